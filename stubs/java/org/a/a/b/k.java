// Stands in for the annotation library's typed SharedPreferences base (ProGuard name org.a.a.b.k).
package org.a.a.b;

import android.content.SharedPreferences;

public abstract class k {
	public final SharedPreferences a;

	public k(SharedPreferences preferences) {
		a = preferences;
	}

	/** A string preference with its default. */
	protected final m a(String key, String defaultValue) {
		return new m(a, key, defaultValue);
	}

	/** A long preference, 0 by default. */
	protected final i b(String key) {
		return new i(a, key);
	}

	/** A boolean preference, false by default. */
	protected final d_2 a(String key) {
		return new d_2(a, key);
	}
}
