// Stands in for the annotation library's string preference field (ProGuard name org.a.a.b.m).
package org.a.a.b;

import android.content.SharedPreferences;

public final class m {
	private final SharedPreferences preferences;
	private final String key;
	private final String defaultValue;

	m(SharedPreferences preferences, String key, String defaultValue) {
		this.preferences = preferences;
		this.key = key;
		this.defaultValue = defaultValue;
	}

	public String a() {
		return preferences.getString(key, defaultValue);
	}
}
