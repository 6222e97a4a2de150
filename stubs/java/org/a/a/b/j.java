// Stands in for the annotation library's editor applier (ProGuard name org.a.a.b.j).
package org.a.a.b;

import android.content.SharedPreferences;

public final class j {
	public static void a(SharedPreferences.Editor editor) {
		editor.apply();
	}
}
