// Stands in for the annotation library's boolean preference field (ProGuard name org.a.a.b.d_2).
package org.a.a.b;

import android.content.SharedPreferences;

public final class d_2 {
	private final SharedPreferences preferences;
	private final String key;

	d_2(SharedPreferences preferences, String key) {
		this.preferences = preferences;
		this.key = key;
	}

	public boolean a() {
		return preferences.getBoolean(key, false);
	}
}
