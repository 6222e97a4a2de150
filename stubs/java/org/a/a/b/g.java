// Stands in for the annotation library's int preference field (ProGuard name org.a.a.b.g).
package org.a.a.b;

import android.content.SharedPreferences;

public final class g {
	private final SharedPreferences preferences;
	private final String key;
	private final int defaultValue;

	public g(SharedPreferences preferences, String key, int defaultValue) {
		this.preferences = preferences;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public int a() {
		return preferences.getInt(key, defaultValue);
	}
}
