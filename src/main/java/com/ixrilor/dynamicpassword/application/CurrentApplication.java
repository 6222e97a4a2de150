/*
 * Application subclass that keeps a process-wide instance and shared preferences, plus static
 * helpers for tinting the status bar and ending the process. onCreate stores the running
 * application as the instance, getSettings builds AppPreferences lazily from it, and exitApp uses
 * it to reach the ActivityManager. The status-bar helpers only act on API 19 and above.
 */
package com.ixrilor.dynamicpassword.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrilor.common.system.StatusBar;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.preferences.AppPreferences;

/**
 * 重写Application类
 */
public class CurrentApplication extends Application{


    /**
     * Set by onCreate to the running application; volatile lets the double-checked lazy path in
     * getInstance see a fully built object.
     */
    private static volatile CurrentApplication instance;

    /**
     * 单例：获得上下文环境
     */
    public static CurrentApplication getInstance() {
        // Normally onCreate has already filled instance; the synchronized recheck makes the lazy
        // construction happen at most once when several threads get here together.
        if (instance == null) {
            synchronized (CurrentApplication.class) {
                if (instance == null) {
                    instance = new CurrentApplication();
                }
            }
        }
        return instance;
    }
    static AppPreferences settings;
    public static AppPreferences getSettings(){
		// Built on the first call and reused afterwards; instance must already be set by onCreate,
		// since the preferences are created from it.
		if (settings == null) {
			settings = new AppPreferences(instance);
		}
		return settings;
    }
    /**
     * 把状态栏的颜色和当前 Activity 统一
     *
     */
    public static void setDefaultStatusBarColor(Activity activity){
    	// Uses the app's green_color resource as the default tint.
    	setStatusBarColor(activity, R.color.green_color);
    }
    
    /**
     * 把状态栏的颜色和当前 Activity 统一
     *
     */
    public static void setStatusBarColor(Activity activity, int colorResId){
    	// FLAG_TRANSLUCENT_STATUS exists from API 19, so older devices keep their system status
    	// bar unchanged.
    	if (Build.VERSION.SDK_INT >= 19) {

            Window window = activity.getWindow();

            WindowManager.LayoutParams layoutParams = window.getAttributes();

            // 透明状态栏
            layoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | layoutParams.flags);

            window.setAttributes(layoutParams);

            // The tint views are made visible only where the helper reports the bar available, but
            // only the status bar tint gets the color below.
            StatusBar statusBarView=new StatusBar(activity);

            statusBarView.statusBarTintEnabled=true;
            if(statusBarView.statusBarAvailable){
            	statusBarView.statusBarTintView.setVisibility(View.VISIBLE);
            }

            statusBarView.navBarTintEnabled=true;
            if(statusBarView.navBarAvailable){
            	statusBarView.navBarTintView.setVisibility(View.VISIBLE);
            }

            // Resolves the resource id to an ARGB color value before it is applied.
            int color =activity.getResources().getColor(colorResId);

            if(statusBarView.statusBarAvailable){
            	statusBarView.statusBarTintView.setBackgroundColor(color);
            }
        }
    }
    

    /**
     * Ends the app in stages: first background processes of this package, then a package restart
     * request, then this process by its own pid, with System.exit as the last step.
     */
    public static void exitApp(){
    	  ActivityManager activityManager = (ActivityManager)CurrentApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
    	  String packageName = CurrentApplication.getInstance().getPackageName();
          activityManager.killBackgroundProcesses(packageName);
          
    	  activityManager.restartPackage(CurrentApplication.getInstance().getPackageName());
          Process.killProcess(Process.myPid());
          System.exit(0);
    }
    
    
    @Override
    public void onCreate() {
        super.onCreate();
        
        
        // From here on getInstance and getSettings work from the real application object.
        instance = this;
    }


    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTerminate() {
        // 程序终止的时候执行
        super.onTerminate();
        // Ends the process on termination through the same path as exitApp.
        exitApp();
    }
}
