/*
 * An empty Activity subclass that WebViewActivity_ builds on to show the web view layout.
 */
package com.ixrilor.dynamicpassword.activity.webview;

import android.app.Activity;

public class BaseWebViewActivity extends Activity {

}
