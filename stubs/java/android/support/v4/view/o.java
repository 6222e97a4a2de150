// Stands in for the support library's PagerAdapter (ProGuard name android.support.v4.view.o).
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class o {
	/** The number of pages. */
	public abstract int a();

	/** Whether the view is the page the key object stands for. */
	public abstract boolean a(View view, Object object);

	/** Adds the page at position to the container; returns its key object. */
	public abstract Object a(ViewGroup container, int position);

	/** Removes the page at position from the container. */
	public abstract void b(ViewGroup container, int position);
}
