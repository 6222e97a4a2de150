// Stands in for the annotation library's background executor (ProGuard name org.a.a.a_2).
package org.a.a;

public final class a_2 {
	/** Runs the task's work on a thread of its own, off the UI thread. */
	public static void a(a_3 task) {
		new Thread(task::a).start();
	}

	public abstract static class a_3 {
		/** The id and serial name the task would be grouped by; the callers give none. */
		public a_3(String id, String serial) {
		}

		public abstract void a();
	}
}
