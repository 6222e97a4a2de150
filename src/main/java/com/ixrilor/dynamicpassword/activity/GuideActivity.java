/*
 * Runs the first-launch guide: a pager of LinearLayout pages, a runtime-permission check, and on
 * API 26+ a prompt to allow installing unknown apps, before handing over to the main screen.
 * checkPermissions requests the whole permission set as soon as one entry is not granted, and
 * onRequestPermissionsResult checks again until a callback reports every result granted. goToMain
 * records the running version code as the last version, starts MainActivity_ with
 * FLAG_ACTIVITY_CLEAR_TOP and finishes; finishIfConfirmed goes on only when that stored version
 * already equals the running one. GuidePageChangeListener keeps currentPage in step so that a
 * click on the last page proceeds.
 */
package com.ixrilor.dynamicpassword.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ixrilor.system.AppUtils;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends Activity implements View.OnClickListener {

    ViewPager pager;

    CirclePageIndicator pageIndicator;

    /**
     * Index of the page on screen, written by GuidePageChangeListener; onClick compares it with
     * the last index.
     */
    int currentPage = 0;

    List<LinearLayout> pages = new ArrayList<LinearLayout>();
    /**
     * checkPermissions returns true only when every entry is granted; each request asks for the
     * full array under request code 1000.
     */
    private String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_SMS,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE
    };

    private void goToMain() {
        long versionCode = AppUtils.getOwnVersionCode();
        // Storing the version first is what lets finishIfConfirmed skip the guide on a later run
        // of the same version.
        CurrentApplication.getSettings().edit().getLastVersion().put(versionCode).apply();
        MainActivity_.intentBuilder(GuideActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
        finish();
    }

    /**
     * Stops at the first permission not fully granted, after requesting them all, so later entries
     * are not examined in that pass.
     */
    final boolean checkPermissions() {
        for (String perm : permissions) {
            int myPid = android.os.Process.myPid();
            int myUid = android.os.Process.myUid();
            String packageName = getPackageName();
            int status = PackageManager.PERMISSION_DENIED;
            // A permission granted at the manifest level is still checked against its app op,
            // since the op can be switched off on its own.
            if (checkPermission(perm, myPid, myUid) != PackageManager.PERMISSION_DENIED) {
                String op = null;
                // Below API 23 no op is looked up, so a granted permission counts as granted
                // outright.
                if (Build.VERSION.SDK_INT >= 23) {
                    op = AppOpsManager.permissionToOp(perm);
                }
                if (op == null) {
                    status = PackageManager.PERMISSION_GRANTED;
                } else {
                    if (packageName == null) {
                        // The uid lookup runs only when getPackageName returned null, and takes
                        // the first package listed for the uid.
                        String[] packages = getPackageManager().getPackagesForUid(myUid);
                        if (packages != null && packages.length > 0) {
                            packageName = packages[0];
                        }
                    }
                    // without a package name the permission counts as denied
                    if (packageName != null) {
                        int mode = AppOpsManager.MODE_IGNORED;
                        if (Build.VERSION.SDK_INT >= 23) {
                            // The op is noted for this package; any mode other than MODE_ALLOWED,
                            // MODE_IGNORED included, leaves the permission not granted.
                            mode = getSystemService(AppOpsManager.class).noteProxyOpNoThrow(op, packageName);
                        }
                        // -2: denied by the app op
                        status = mode != AppOpsManager.MODE_ALLOWED ? -2 : PackageManager.PERMISSION_GRANTED;
                    }
                }
            }
            if (status != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, permissions, 1000);
                return false;
            }
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1000) {
            boolean bAllAllow = true;
            // One denied result runs checkPermissions again, which asks again, and nothing more
            // happens until a later callback reports all granted. An empty grantResults array
            // counts as all allowed.
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    checkPermissions();
                    bAllAllow = false;
                    break;
                }
            }
            if (!bAllAllow) return;

            // On API 26+ without install permission the guide waits on the settings screen, which
            // UnknownSourceListener starts for a result handled in onActivityResult.
            if (Build.VERSION.SDK_INT >= 26 && !getPackageManager().canRequestPackageInstalls()) {
                new AlertDialog.Builder(this).setTitle("提示").setMessage(
                        Html.fromHtml("终端后续版本更新需要打开<font color='red'>安装未知应用权限</font>，请去设置中开启该权限，以允许安装来自星云分销平台的应用")
                ).setPositiveButton("去设置", new UnknownSourceListener(this))
                        .setCancelable(false).show();
            } else {
                finishIfConfirmed();
            }
        }
    }

    /**
     * Serves the fixed pages list; each LinearLayout is itself the page object, which is why
     * isViewFromObject compares by identity.
     */
    final class PageListAdapter extends PagerAdapter {

        private List<LinearLayout> pages;

        PageListAdapter(List<LinearLayout> pages) {
            this.pages = pages;
        }

        @Override
        public int getCount() {
            return pages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Page views stay in the list and are removed and re-added as the user pages rather
            // than rebuilt.
            container.removeView(pages.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pages.get(position));
            return pages.get(position);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks on any page but the last are ignored; with an empty pages list the last index is
        // -1, so no click proceeds.
        if (currentPage == pages.size() - 1)
            goToMain();
    }

    /**
     * Clears the view's click listener.
     */
    final void RemoveClickListener(View v) {
        v.setOnClickListener(null);
    }

    /**
     * Proceeds only when the version stored by an earlier goToMain equals the running version;
     * otherwise the user stays on the guide.
     */
    final void finishIfConfirmed() {
        long versionCode = AppUtils.getOwnVersionCode();
        if (versionCode == CurrentApplication.getSettings().getLastVersion().get())
            goToMain();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so coming back from the settings screen by any means
        // runs the version check again.
        if (requestCode == UnknownSourceListener.REQUEST_CODE_NEW_VERSION_FOR_UNKNOWN_SOURCE) {
            finishIfConfirmed();
        }
    }
}
