// Stands in for the annotation library's boolean editor field (ProGuard name org.a.a.b.c_2).
package org.a.a.b;

public final class c_2<T> {
	private final e<T> editor;
	private final String key;

	c_2(e<T> editor, String key) {
		this.editor = editor;
		this.key = key;
	}

	/** Puts the value into the editor and returns the editor helper. */
	public e<T> a(boolean value) {
		editor.a.putBoolean(key, value);
		return editor;
	}
}
