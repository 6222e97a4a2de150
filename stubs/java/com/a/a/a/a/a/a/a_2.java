// Stands in for the outside library's stack trace printer (ProGuard name com.a.a.a.a.a.a.a_2).
package com.a.a.a.a.a.a;

public final class a_2 {
	public static void a(Throwable throwable) {
		throwable.printStackTrace();
	}
}
