package com.ixrilor.dynamicpassword.activity;

import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Answer to the QR-login request. Runs on OkHttp's worker thread, so UI work goes through
 * runOnUiThread. A successful answer marks the user as an OA user and opens the app; any other
 * answer is shown as an alert.
 */
final class QrLoginCallback implements Callback {

    private final BaseMainActivity activity;
    private final AppInfo appInfo;
    private final int position;

    QrLoginCallback(BaseMainActivity activity, AppInfo appInfo, int position) {
        this.activity = activity;
        this.appInfo = appInfo;
        this.position = position;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        UiHelper.showAlertMessage(activity, "二维码登录失败。错误信息：" + e.getMessage(), new Object[0]);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        String text = response.body().string();
        if (response.isSuccessful()) {
            CurrentApplication.getSettings().edit().isOAUser().put(true).apply();
            CompanyDialogListener.openApp(activity, appInfo, position);
        } else {
            UiHelper.showAlertMessage(activity, text, new Object[0]);
        }
    }
}
