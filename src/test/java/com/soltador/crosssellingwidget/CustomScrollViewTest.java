/*
 * Checks that the custom scroll view intercepts a drag only when it moves mostly vertically, by
 * feeding one down event and four move events straight into onInterceptTouchEvent on a view that
 * has been measured and laid out with content taller than itself.
 */
package com.soltador.crosssellingwidget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CustomScrollViewTest {

	@Test
	public void takesOverMainlyVerticalDragsOnly() {
		// Each step moves 2 across and 20 down, so after four steps the finger is 8 pixels right
		// and 80 lower, a steep drag the view must take over.
		assertTrue(drag(2, 20));
		// Here the finger ends 120 pixels across but only 40 down, so the view must leave the
		// gesture to its children.
		assertFalse(drag(30, 10));
	}

	/** Drags from (50, 20) in four equal steps, and tells whether the view took the touch over. */
	private static boolean drag(int stepX, int stepY) {
		CustomScrollView scrollView = new CustomScrollView(RuntimeEnvironment.getApplication(), null);
		View tallChild = new View(RuntimeEnvironment.getApplication());
		// A 2000-pixel child inside the 100-pixel viewport gives the view something to scroll.
		tallChild.setMinimumHeight(2000);
		scrollView.addView(tallChild);
		scrollView.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		scrollView.layout(0, 0, 100, 100);
		long downTime = SystemClock.uptimeMillis();
		boolean intercepted = scrollView.onInterceptTouchEvent(
				MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, 50, 20, 0));
		for (int step = 1; step <= 4; step++) {
			// The |= keeps a true from any earlier event, so the result says whether any event of
			// the gesture was intercepted, not just the last.
			intercepted |= scrollView.onInterceptTouchEvent(MotionEvent.obtain(downTime, downTime + step * 10,
					MotionEvent.ACTION_MOVE, 50 + step * stepX, 20 + step * stepY, 0));
		}
		return intercepted;
	}
}
