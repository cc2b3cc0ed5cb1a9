/*
 * Gesture listener that reports a scroll as handled only when its vertical movement exceeds its
 * horizontal movement.
 */
package com.soltador.crosssellingwidget;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ScrollGestureListener extends  GestureDetector.SimpleOnGestureListener {
    final CustomScrollView scrollView;

    ScrollGestureListener(CustomScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // For example, distanceY 10 with distanceX 4 gives true, while equal magnitudes such as 5
        // and -5 give false.
        return Math.abs(distanceY) > Math.abs(distanceX);
    }
}
