/*
 * Serves a web page's JavaScript alert, confirm and prompt calls with native AlertDialogs, drives
 * the activity's progress bar from load progress, and starts a system file picker when a page asks
 * to upload. Every handler works through the BaseMainActivity passed in at construction: dialogs
 * use it as their context, progress updates go to its progressBar, and upload requests store the
 * WebView's callback in one of its fields before launching the chooser. Each dialog handler
 * returns true, so the page's script waits until the dialog settles its JsResult.
 */
package com.ixrilor.dynamicpassword.activity.webview;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrilor.dynamicpassword.R;
import com.ixrilor.dynamicpassword.activity.BaseMainActivity;

public class MWebChromeClient extends WebChromeClient{
	/**
	 * Owner activity; it supplies the dialog context, the progress bar and the fields that hold
	 * upload callbacks.
	 */
	private BaseMainActivity activity;
	public MWebChromeClient(BaseMainActivity act) {
		activity = act;
	}
	// 处理alert弹出框
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			final JsResult result) {

		// The page stays blocked until result is settled, so both the OK button and a cancel (back
		// key or outside touch) call confirm; an alert has no other outcome.
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog,
							int which) {
						result.confirm();
						dialog.dismiss();
					}

				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public final void onCancel(DialogInterface dialog) {
				result.confirm();
				dialog.dismiss();
			}
		});
		builder.show();
		return true;
	}
	// 处理confirm弹出框
	@Override
	public boolean onJsConfirm(WebView view, String url, String message,
			final JsResult result) {
		// OK maps to confirm (the script's confirm() yields true) and the neutral Cancel button
		// maps to cancel (false).
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setMessage(message);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which){
						result.confirm();
						dialog.dismiss();
					}

				});
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog,int which)
					{
						result.cancel();
						dialog.dismiss();
					}

				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public final void onCancel(DialogInterface dialog){
				result.cancel();
				dialog.dismiss();
			}
		});
		// With the dialog not cancelable, back key and outside touch do not close it, so the
		// answer normally comes from one of the two buttons.
		builder.setCancelable(false);
		builder.create();
		builder.show();
		return true;
	}

	// 处理提示框
	public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, final JsPromptResult result) {
		// The prompt uses a custom layout so it can show the message above an editable field
		// pre-filled with the page's default value.
		LayoutInflater factory = LayoutInflater.from(activity);
		final View promptView = factory.inflate(R.layout.prompt_dialog, null);
		// 提示信息
		((TextView) promptView.findViewById(R.id.dialogText)).setText(message);
		// 设置输入的默认值
		((EditText) promptView.findViewById(R.id.editText)).setText(defaultValue);
		// 对将弹出的提示框进行设置
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("提示");
		builder.setView(promptView);
		builder.setPositiveButton(R.string.ok,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog,int which) {
						// The field is read at click time, so the page gets what the user typed
						// rather than the default; for example default "abc" edited to "abcd"
						// returns "abcd".
						String value = ((EditText) promptView.findViewById(R.id.editText)).getText().toString();
						result.confirm(value);
						dialog.dismiss();
					}
				});
		builder.setNeutralButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public final void onClick(DialogInterface dialog, int which)
					{
						result.cancel();
						dialog.dismiss();
					}
				});
		builder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public final void onCancel(DialogInterface dialog) {
				result.cancel();
				dialog.dismiss();
			}
		});

		builder.create();
		builder.show();
		return true;
	}
	// 设置网页加载的进度条
	public void onProgressChanged(WebView view, int newProgress) {
		// Progress runs 0 to 100; the bar stays visible for any value below 100 and is hidden once
		// loading reports 100.
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
		super.onProgressChanged(view, newProgress);
	}
	
	//扩展浏览器上传文件
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
    	// Handles the single-Uri upload request; request code 2 tells this path apart from the
    	// Uri[] path below, which uses 3.
    	activity.fileCallback = uploadMsg;
    	Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    	i.addCategory(Intent.CATEGORY_OPENABLE);
    	i.setType("*/*");
    	activity.startActivityForResult( Intent.createChooser( i, "选择上传文件" ), 2 );
	}
    	  		
    	/**
    	 * Returning true tells the WebView this client owns filePathCallback and will answer it
    	 * later; the callback is parked in the activity's filesCallback until the chooser started
    	 * with request code 3 returns.
    	 */
    	public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
    			WebChromeClient.FileChooserParams fileChooserParams) {
    		activity.filesCallback = filePathCallback;
    		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
    		i.addCategory(Intent.CATEGORY_OPENABLE);
    		i.setType("*/*");
    		activity.startActivityForResult(
    				Intent.createChooser(i, "选择上传文件"),
    				3);
    		return true;
    	}
    	
       		  		
	}
