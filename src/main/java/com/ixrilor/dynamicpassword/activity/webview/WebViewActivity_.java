/*
 * Activity that shows the webview_main layout and lets the androidannotations notifier bind views
 * to it. onCreate routes listener registration to this activity's own notifier, then sets the
 * content view, and each setContentView overload fires that notifier once the views exist.
 */
package com.ixrilor.dynamicpassword.activity.webview;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixrilor.dynamicpassword.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Final activity showing webview_main. Every setContentView variant calls
 * injector.notifyViewChanged(this) after the super call, once the content view is in place.
 */
public final  class WebViewActivity_ extends BaseWebViewActivity
        implements HasViews
{

    /**
     * Collects the listeners registered while super.onCreate runs; they are told about view
     * changes through internalFindViewById.
     */
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();


    @SuppressWarnings("unchecked")
    public final <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked: asking for a type that does not match the view with that id fails
        // at the caller with ClassCastException.
        return (T)findViewById(id);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier in around super.onCreate sends any listener registration made
        // there to injector, and restoring the previous one afterwards keeps other components from
        // registering here.
        OnViewChangedNotifier state = OnViewChangedNotifier.replaceNotifier(injector);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(state);
		// Runs after the notifier is restored, and the overload below then notifies listeners that
		// the views are ready.
		setContentView (R.layout.webview_main);
    }

    public final void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        injector.notifyViewChanged(this);
    }

    public final void setContentView(View view) {
        super.setContentView(view);
        injector.notifyViewChanged(this);
    }

    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        injector.notifyViewChanged(this);
    }


}
