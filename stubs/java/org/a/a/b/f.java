// Stands in for the annotation library's int editor field (ProGuard name org.a.a.b.f).
package org.a.a.b;

public final class f<T> {
	private final e<T> editor;
	private final String key;

	public f(e<T> editor, String key) {
		this.editor = editor;
		this.key = key;
	}

	/** Puts the value into the editor and returns the editor helper. */
	public e<T> a(int value) {
		editor.a.putInt(key, value);
		return editor;
	}
}
