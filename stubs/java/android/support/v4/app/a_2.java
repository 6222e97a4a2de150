// Stands in for the support library's activity helper (ProGuard name android.support.v4.app.a_2).
package android.support.v4.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public final class a_2 {
	/** Asks for the permissions with request code 1000, the code GuideActivity handles. */
	public static void a(Activity activity, String[] permissions) {
		activity.requestPermissions(permissions, 1000);
	}

	public static void a(Activity activity, Intent intent, int requestCode, Bundle options) {
		activity.startActivityForResult(intent, requestCode, options);
	}
}
