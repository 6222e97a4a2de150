// Stands in for the barcode library's scan result (ProGuard name com.a.b.q): the decoded text.
package com.a.b;

public final class q {
	public final String a;

	public q(String text) {
		this.a = text;
	}
}
