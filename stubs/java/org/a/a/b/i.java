// Stands in for the annotation library's long preference field (ProGuard name org.a.a.b.i).
package org.a.a.b;

import android.content.SharedPreferences;

public final class i {
	private final SharedPreferences preferences;
	private final String key;

	i(SharedPreferences preferences, String key) {
		this.preferences = preferences;
		this.key = key;
	}

	public long a() {
		return preferences.getLong(key, 0L);
	}
}
