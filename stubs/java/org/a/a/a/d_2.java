// Stands in for the annotation library's handle on a started activity (ProGuard name org.a.a.a.d_2);
// the callers only create it, so it holds nothing.
package org.a.a.a;

import android.content.Context;

public final class d_2 {
	public d_2(Context context) {
	}
}
