/*
 * Scroll view that takes over a touch stream only when its gesture listener judges the drag to be
 * more vertical than horizontal. It also draws no fading edges.
 */
package com.soltador.crosssellingwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class CustomScrollView extends ScrollView{
	 private GestureDetector gestureDetector;

	    public CustomScrollView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	        gestureDetector = new GestureDetector(context, new ScrollGestureListener(this));
	        setFadingEdgeLength(0);
	    }

	    @Override
	    public boolean onInterceptTouchEvent(MotionEvent ev) {
	        // Because && short-circuits, the detector only receives events that the superclass
	        // would already intercept.
	        return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	    }
}
