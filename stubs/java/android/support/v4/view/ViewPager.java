// Stands in for the support library's ViewPager: a small pager that shows the adapter's current
// page and changes it on a horizontal swipe or setCurrentItem.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;

	private final List<OnPageChangeListener> listeners = new ArrayList<>();
	private final int touchSlop;
	private o adapter;
	private int current;
	private float downX;
	private boolean dragging;

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
	}

	public void setAdapter(o adapter) {
		this.adapter = adapter;
		current = 0;
		if (adapter.a() > 0)
			adapter.a(this, 0);
	}

	public o getAdapter() {
		return adapter;
	}

	public int getCurrentItem() {
		return current;
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		listeners.add(listener);
	}

	/** Shows the page at item, in place of the current one, and tells the listeners. */
	public void setCurrentItem(int item) {
		if (adapter == null || item < 0 || item >= adapter.a() || item == current)
			return;
		adapter.b(this, current);
		current = item;
		adapter.a(this, item);
		for (OnPageChangeListener listener : listeners)
			listener.onPageSelected(item);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Once a drag starts, the events leave the page's children and come to onTouchEvent.
		return track(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		track(event);
		return true;
	}

	/**
	 * Follows a horizontal drag; one past a quarter of the width (at least the paging touch slop)
	 * turns to the next page leftwards, the previous one rightwards. Returns whether a drag is on.
	 */
	private boolean track(MotionEvent event) {
		float dx = event.getX() - downX;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > touchSlop) {
				dragging = true;
				for (OnPageChangeListener listener : listeners)
					listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				if (event.getActionMasked() == MotionEvent.ACTION_UP
						&& Math.abs(dx) > Math.max(touchSlop, getWidth() / 4))
					setCurrentItem(dx < 0 ? current + 1 : current - 1);
				for (OnPageChangeListener listener : listeners) {
					listener.onPageScrolled(current, 0f, 0);
					listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
				}
			}
			break;
		}
		return dragging;
	}
}
