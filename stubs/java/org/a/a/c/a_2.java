// Stands in for the view-injection library's view finder (ProGuard name org.a.a.c.a_2).
package org.a.a.c;

import android.view.View;

public interface a_2 {
	<T extends View> T a(int id);
}
