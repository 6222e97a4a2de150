/*
 * Binds one AppInfo to a grid cell and decides what a tap on that cell does. bind reuses a
 * recycled view or creates and inflates an InflatedGridItemView, then attaches a click listener
 * that looks the app up by position in the hosting BaseMainActivity's list at tap time. Depending
 * on appId and availability, a tap opens the built-in app, launches an available app, asks for a
 * company code through an InputDialog, posts a QR-login request over OkHttp, or requests the app.
 * The rest of bind sets the title, icon, overlay container and progress bar from the AppInfo.
 */
package com.ixrilor.dynamicpassword.activity;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.application.CurrentApplication;
import com.ixrilor.dynamicpassword.dialog.InputDialog;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class GridItemView extends ItemView {

    /**
     * Holds the appId of the last bound AppInfo; stays empty until bind runs with a non-null
     * appInfo.
     */
    public String code = "";
    TextView titleText;
    ImageView icon;
    ProgressBar progressBar;
    RelativeLayout container;

    public GridItemView(Context context) {
        super(context);
    }

    /**
     * The context must be a BaseMainActivity because it is cast without a check, and a non-null
     * view must be a GridItemView. The listener does not use the appInfo parameter: it reads
     * activity.apps at position afresh, so a tap acts on whatever app sits there when clicked.
     */
    public static GridItemView bind(Context context, View view, final AppInfo appInfo, final int position) {
        GridItemView grid;
        if (view == null) {
            grid = new InflatedGridItemView(context);
            // onFinishInflate is called by hand because the view is built in code rather than by a
            // layout inflater; it inflates the layout and fills the child fields used below.
            grid.onFinishInflate();
        } else {
            grid = (GridItemView) view;
        }
        final BaseMainActivity activity = (BaseMainActivity) context;
        grid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A position past the end of the current list, e.g. after the list shrank, makes
                // the tap do nothing.
                if (position < activity.apps.size()) {
                    AppInfo appInfo = activity.apps.get(position);
                    if (appInfo.appId.equals("LKLPFX")) {
                        activity.openBuiltInApp();
                    } else {
                        if (appInfo.isAvailable()) {//已经开通，执行打开
                            appInfo.launch(activity);
                        } else {//未开通
                            if (appInfo.appId.equals("6021e93d-fafb-4636-851c-5e1a0348808d")
                                    || appInfo.appId.equals("0fea79ed-3cb4-400d-bf0c-a41d00da96d0")
                                    || appInfo.appId.equals("f1eb4033-2eee-4dca-80b7-a3aa00f0aba2")) {
                                //询问用户公司编码
                                InputDialog editTextDialog = InputDialog.newInstance();
                                editTextDialog.listener = new CompanyDialogListener(activity, appInfo, position);
                                editTextDialog.show(activity.getFragmentManager(), "CompanyDialog");
                            } else if (appInfo.appId.equals("4aca7436-3693-44af-aa72-5fa9c42d221c")
                                    || appInfo.appId.equals("3fcfcfb7-dd6e-4880-a9a8-a3b100b1d766")) {
                                //二维码登录
                                if (!UiHelper.isNetworkAvailable()) {
                                    UiHelper.showAlertMessage(activity, "二维码登录需要手机上网，请先打开WIFI或数据连接，并保证能够正常上网。", new Object[0]);
                                    return;
                                }
                                // The QR-login URL is kept hex-encoded on the activity and decoded
                                // only when the request is built.
                                String url = OtpGenerator.decodeHexText(activity.qrLoginUrl);
                                String phone = CurrentApplication.getSettings().getPhone().get();
                                String tokenKey = CurrentApplication.getSettings().getActiveKey().get();
                                OkHttpClient httpClient = new OkHttpClient();
                                FormBody.Builder formBody = new FormBody.Builder();
                                formBody.add("type", "1");
                                // The request field is the MD5 hex digest of device id, IMEI,
                                // serial, stored phone and active key joined with '|' in that
                                // order; changing the order or separator changes the digest the
                                // server receives.
                                formBody.add("request",
                                        OtpGenerator.md5Hex(String.format("%s|%s|%s|%s|%s",
                                                OtpGenerator.getDeviceId(),
                                                activity.imei,
                                                activity.sn,
                                                phone,
                                                tokenKey)));

                                Request request = new Request.Builder().post(formBody.build()).url(url).build();
                                // The call runs asynchronously; QrLoginCallback gets the activity,
                                // app and position so it can handle the answer on OkHttp's thread.
                                httpClient.newCall(request).enqueue(new QrLoginCallback(activity, appInfo, position));
                            } else {
                                // Any other unavailable app goes through UiHelper.requestApp with
                                // the entry currently at position.
                                UiHelper.requestApp(activity.apps.get(position), position);
                            }
                        }
                    }
                }
            }
        });
        if (appInfo != null) {
            grid.code = appInfo.appId;
            // A zero index leaves the icon untouched, so a recycled cell keeps the previous app's
            // icon.
            if (appInfo.index > 0) {
                grid.icon.setImageResource(appInfo.index);
            }
            grid.titleText.setText(appInfo.name);
            // The overlay container is hidden for available apps and for the built-in one, and
            // shown for the rest.
            if (appInfo.isAvailable() || appInfo.appId.equals("LKLPFX")) {
                grid.container.setVisibility(View.GONE);
            } else {
                grid.container.setVisibility(View.VISIBLE);
            }
            // A non-zero order is shown as progress and always hides the overlay, overriding the
            // choice above; e.g. order 40 shows a bar at 40 with no overlay.
            if (appInfo.order == 0) {
                grid.progressBar.setVisibility(View.GONE);
            } else {
                grid.progressBar.setVisibility(View.VISIBLE);
                grid.progressBar.setProgress(appInfo.order);
                grid.container.setVisibility(View.GONE);
            }
        }
        return grid;
    }

}
