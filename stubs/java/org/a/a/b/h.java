// Stands in for the annotation library's long editor field (ProGuard name org.a.a.b.h).
package org.a.a.b;

public final class h<T> {
	private final e<T> editor;
	private final String key;

	h(e<T> editor, String key) {
		this.editor = editor;
		this.key = key;
	}

	/** Puts the value into the editor and returns the editor helper. */
	public e<T> a(long value) {
		editor.a.putLong(key, value);
		return editor;
	}
}
