// Stands in for the annotation library's string editor field (ProGuard name org.a.a.b.l).
package org.a.a.b;

public final class l<T> {
	private final e<T> editor;
	private final String key;

	l(e<T> editor, String key) {
		this.editor = editor;
		this.key = key;
	}

	/** Puts the value into the editor and returns the editor helper. */
	public e<T> a(String value) {
		editor.a.putString(key, value);
		return editor;
	}
}
