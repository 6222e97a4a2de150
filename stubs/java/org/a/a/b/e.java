// Stands in for the annotation library's typed SharedPreferences editor helper (ProGuard name org.a.a.b.e).
package org.a.a.b;

import android.content.SharedPreferences;

public abstract class e<T> {
	public final SharedPreferences.Editor a;

	public e(SharedPreferences preferences) {
		a = preferences.edit();
	}

	protected final l<T> a(String key) {
		return new l<>(this, key);
	}

	protected final c_2<T> b(String key) {
		return new c_2<>(this, key);
	}

	protected final h<T> c(String key) {
		return new h<>(this, key);
	}
}
