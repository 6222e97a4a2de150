package com.ixrilor.dynamicpassword.activity;

import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.dialog.InputDialog;

/**
 * Off the UI thread it checks that http://name.vendor.example/ answers; if so the company (service
 * domain) name is stored, guanjia's address follows it, and the app is marked usable and opened.
 * An empty or refused name gives an alert and leaves the stored name as it was.
 */
final class CompanyDialogListener implements InputDialog.InputListener {

    private final BaseMainActivity activity;
    private final AppInfo appInfo;
    private final int position;

    CompanyDialogListener(BaseMainActivity activity, AppInfo appInfo, int position) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.position = position;
    }

    @Override
    public void onInput(final String name) {
        if (name.length() == 0) {
            UiHelper.showAlertMessage(activity, "请输入服务域名！", new Object[0]);
            return;
        }
        new Thread(() -> {
            if (UiHelper.downloadText("http://" + name + ".vendor.example/").length() > 0) {
                CurrentApplication.getSettings().edit().getCompanyName().put(name).apply();
                CurrentApplication.getSettings().edit().isCustomerDnsOK().put(true).apply();
                activity.companyNameChanged();
                openApp(activity, appInfo, position);
            } else {
                UiHelper.showAlertMessage(activity, "服务域名【" + name + "】无效，请确认后重新输入。", new Object[0]);
            }
        }).start();
    }

    /**
     * On the UI thread: opens the app when it is available, else requests (installs or downloads) it.
     */
    static void openApp(final BaseMainActivity activity, final AppInfo appInfo, final int position) {
        activity.runOnUiThread(() -> {
            if (appInfo.isAvailable()) {
                appInfo.launch(activity);
            } else {
                UiHelper.requestApp(appInfo, position);
            }
        });
    }
}
