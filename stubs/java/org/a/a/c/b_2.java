// Stands in for the view-injection library's listener, told once the views exist (ProGuard name org.a.a.c.b_2).
package org.a.a.c;

public interface b_2 {
	void a(a_2 finder);
}
