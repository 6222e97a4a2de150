// Stands in for the annotation library's UI-thread executor (ProGuard name org.a.a.b_2).
package org.a.a;

import android.os.Handler;
import android.os.Looper;

public final class b_2 {
	/** Runs the runnable on the main looper: at once when already there, else posted to it. */
	public static void a(String id, Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper())
			runnable.run();
		else
			new Handler(Looper.getMainLooper()).post(runnable);
	}
}
