/*
 * Binds the phone token to a mobile number: the user enters the number and a six-digit SMS code,
 * and the activity posts them with the IMEI and serial to a server whose answer becomes the stored
 * token key. requestVerification with type "1" computes a fresh timestamp and signature, and with
 * type "2" adds the code as yzm and reuses them. SmsObserver watches the inbox and fills in the
 * code, while uiHandler counts the send button down on ticks from PhoneBindTimerTask. A successful
 * type "2" answer saves the token key, phone and active key to settings and then returns to
 * MainActivity_.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrilor.crypto.OtpGenerator;
import com.ixrilor.system.PhoneUtils;
import com.ixrilor.system.UiHelper;
import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.application.CurrentApplication;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PhoneBindActivity extends Activity {

    final OtpGenerator crypto = new OtpGenerator();

    EditText phoneInput;

    EditText codeInput;

    Button sendCodeButton;

    Button submitButton;

    LinearLayout formLayout;

    TextView statusText;

    String imei;
    String sn;
    String phone = "";
    Timer timer;
    /**
     * After a countdown the send button is enabled again only while this is above zero.
     */
    int maxRetries = 5;
    /**
     * Counts SMS matches; only the first one submits automatically.
     */
    int smsFillCount = 0;
    /**
     * requestSign and now are set by a type "1" request and reused by type "2", so a type "2" sent
     * first carries empty values.
     */
    String requestSign = "";
    String now = "";
    String lastDate = "";
    int countdown = 0;
    /**
     * Bound to the main looper so that ticks sent from the Timer thread can update the button.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                // Each message 1 is one tick; e.g. from countdown 60 the first tick shows "59秒",
                // and the sixtieth cancels the timer and restores the button text.
                countdown--;
                if (countdown <= 0) {
                    // timer must be non-null by the time countdown reaches zero here.
                    timer.cancel();
                    if (maxRetries > 0)
                        sendCodeButton.setEnabled(true);
                    sendCodeButton.setText(R.string.query_valide_code);
                } else {
                    sendCodeButton.setText(countdown + "秒");
                }
            }
        }
    };

    /**
     * Returns the first run of six digits, so "code 12345678" gives "123456"; with no such run it
     * returns an empty string.
     */
    static String extractCode(String sms) {
        Pattern p = Pattern.compile("\\d{6}");
        Matcher m = p.matcher(sms);
        if (m.find()) {
            return m.group();
        }
        return "";
    }

    final class SmsObserver extends ContentObserver {

        public SmsObserver(Handler handler) {
            super(handler);
        }

        /**
         * Queries received messages from the last ten minutes, newest first, and takes the first
         * whose body contains the marker text.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            String[] PROJECTION = new String[]{"address", "body"};
            // 10 * 60 * 1000 is ten minutes in milliseconds; type = 1 selects received messages.
            String WHERE = " type = 1 and date > " + (System.currentTimeMillis() - 10 * 60 * 1000);
            Uri SMS_INBOX = Uri.parse("content://sms/inbox");
            ContentResolver cr = getContentResolver();
            Cursor cur = cr.query(SMS_INBOX, PROJECTION, WHERE, null, "date desc");
            if (cur != null) {
                int iAddress = cur.getColumnIndex("address");
                int iBody = cur.getColumnIndex("body");
                while (cur.moveToNext()) {
                    String body = cur.getString(iBody);
                    int offset = body.indexOf("连凯软件");
                    if (offset >= 0) {
                        String code = extractCode(body);
                        codeInput.setText(code);
                        // Only the first match calls verifyAndRequestCode; later changes still
                        // refill the field but do not submit again.
                        if (smsFillCount == 0) {
                            verifyAndRequestCode();
                        }
                        smsFillCount++;
                        break;
                    }
                }
                cur.close();
            }
        }
    }

    /**
     * Validates only the phone number before submitting with type "2"; the code's length is not
     * checked here.
     */
    final void verifyAndRequestCode() {
        String phoneInputText = phoneInput.getText().toString();
        String codeInputText = codeInput.getText().toString();
        if (!PhoneUtils.isPhoneNumber(phoneInputText)) {
            UiHelper.showAlertDialog(this, "错误！", "您输入的手机号码不正确！", new Object[0]);
            phoneInput.setFocusable(true);
            phoneInput.requestFocus();
        } else {
            requestVerification(phoneInputText, "2", codeInputText);
        }
    }

    /**
     * With no network it resets the countdown and the buttons and returns without sending
     * anything.
     */
    final void requestVerification(final String phoneInput, final String type, String code) {
        if (!UiHelper.isNetworkAvailable()) {
            UiHelper.showAlertMessage(PhoneBindActivity.this,
                    "手机令牌需要联网激活，请先打开WIFI或数据连接，并保证能够正常上网。", new Object[0]);
            submitButton.setEnabled(false);
            countdown = 0;
            sendCodeButton.setEnabled(true);
            return;
        }

        // Only type "1" refreshes now and requestSign, signing IMEI, serial and the local time
        // joined with '|'.
        if ("1".equals(type)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            now = format.format(new Date());
            requestSign = OtpGenerator.encryptText(imei + "|" + sn + "|" + now);
        }

        // The endpoint is kept as hex text and decoded at call time.
        String url = OtpGenerator.decodeHexText("6148523063446F764C325A6C626E68705957387562476C68626D74686153356A6232307651584E35626C4E6C636E5A6C6369394D53305235626D467461574E5159584E7A643239795A464E6C0A636E5A705932557559584E6F65413D3D0A");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("imei", imei);
        params.put("sn", sn);
        params.put("now", now);
        params.put("request", requestSign);
        params.put("phone", phoneInput);
        if ("2".equals(type)) {
            params.put("yzm", code);
        }
        params.put("type", type);

        OkHttpClient httpClient = new OkHttpClient();

        FormBody.Builder formBody = new FormBody.Builder();
        formBody.add("imei", imei);
        formBody.add("sn", sn);
        formBody.add("now", now);
        formBody.add("request", requestSign);
        formBody.add("phone", phoneInput);
        if ("2".equals(type))
            formBody.add("yzm", code);
        formBody.add("type", type);

        Request request = new Request.Builder().post(formBody.build()).url(url).build();
        Call instance = httpClient.newCall(request);
        // The callbacks run on an OkHttp thread, so dialogs and settings writes go through
        // runOnUiThread.
        instance.enqueue(new Callback() {

            @Override
            public void onFailure(Call call, final IOException exception) {
                final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PhoneBindActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Setting countdown to 0 makes the next timer tick take it to -1, which
                        // ends the countdown and restores the button.
                        countdown = 0;
                        dialogBuilder.setTitle("系统提示");
                        dialogBuilder.setMessage("联网请求验证码失败，无法获取数据，请先确认手机是否能正常上网。错误信息：" + exception.getMessage());
                        dialogBuilder.setPositiveButton("确定", null);
                        dialogBuilder.show();
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only type "2" responses are read. The whole body of a successful answer is taken
                // as the token key in UTF-8; an error answer is shown and nothing is stored.
                if ("2".equals(type)) {
                    final String tokenKey = new String(response.body().bytes(), "utf-8");
                    if (!response.isSuccessful()) {
                        UiHelper.showAlertMessage(PhoneBindActivity.this, "联网激活失败，服务器返回：" + response.code() + "\r\n" + tokenKey);
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(PhoneBindActivity.this);
                            // Each value is saved with its own apply; the phone stored here is
                            // what onBackPressed checks.
                            CurrentApplication.getSettings().edit().getTokenKey().put(tokenKey).apply();
                            CurrentApplication.getSettings().edit().getPhone().put(phoneInput).apply();
                            CurrentApplication.getSettings().edit().getActiveKey().put(requestSign).apply();
                            UiHelper.showToastOnUi(PhoneBindActivity.this, "联网激活成功，手机令牌已激活！");
                            // RESULT_OK tells a caller that started this activity for a result
                            // that binding succeeded.
                            setResult(RESULT_OK);
                            dialogBuilder.setTitle("绑定激活成功");
                            dialogBuilder.setMessage("您的手机令牌已与手机号【" + phoneInput + "】绑定成功。如果更换手机，请继续使用该号码进行绑定激活。");
                            dialogBuilder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // FLAG_ACTIVITY_CLEAR_TOP returns to an existing MainActivity_
                                    // and drops the screens above it.
                                    MainActivity_.intentBuilder(PhoneBindActivity.this).flags(Intent.FLAG_ACTIVITY_CLEAR_TOP).start();
                                    finish();
                                }
                            }).setCancelable(false);
                            dialogBuilder.show();
                        }
                    });
                } else {
                    // A type "1" answer is closed without being read, which frees the connection.
                    response.close();
                }
            }
        });
    }

    /**
     * Submit is enabled only for a valid phone number and a code of exactly six characters; e.g.
     * "12345" keeps it disabled.
     */
    public void updateSubmitState() {
        String phoneText = phoneInput.getText().toString();
        String codeText = codeInput.getText().toString();

        boolean isPhoneNumber = PhoneUtils.isPhoneNumber(phoneText);
        boolean isPassCode = codeText.length() == 6;

        if (isPhoneNumber && isPassCode) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }


    @Override
    public void onBackPressed() {
        // An empty stored phone, as before any successful binding, makes back exit the whole app
        // instead of returning to the previous screen.
        if ("".equals(CurrentApplication.getSettings().getPhone().get()))
            CurrentApplication.exitApp();
        else
            finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
