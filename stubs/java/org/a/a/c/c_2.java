// Stands in for the view-injection library's view-changed notifier (ProGuard name org.a.a.c.c_2).
package org.a.a.c;

import java.util.ArrayList;
import java.util.List;

public final class c_2 {
	private static c_2 current;

	private final List<b_2> listeners = new ArrayList<>();

	/** Makes the given notifier current and returns the one that was. */
	public static c_2 a(c_2 notifier) {
		c_2 previous = current;
		current = notifier;
		return previous;
	}

	/** Registers the listener on the current notifier, if there is one. */
	public static void a(b_2 listener) {
		if (current != null)
			current.listeners.add(listener);
	}

	/** Tells this notifier's listeners that the finder's views exist. */
	public void a(a_2 finder) {
		for (b_2 listener : listeners)
			listener.a(finder);
	}
}
