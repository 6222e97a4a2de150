/*
 * An activity with no behaviour of its own; everything comes from Activity.
 */
package com.ixrilor.dynamicpassword.activity;

import android.app.Activity;

public class BlankActivity extends Activity {
}
