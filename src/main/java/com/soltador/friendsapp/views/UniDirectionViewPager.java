package com.soltador.friendsapp.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager whose touch paging can be switched off. Pages can still be changed in code.
 */
public class UniDirectionViewPager extends ViewPager {

	boolean	scrollLocked	= false;

	public UniDirectionViewPager(Context context) {
		super(context);
	}

	
	public UniDirectionViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// While locked, touch events are declined instead of reaching ViewPager's paging.
		return scrollLocked ? false : super.onTouchEvent(event);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// A swipe that starts on a page's child would otherwise be taken here and page anyway.
		return scrollLocked ? false : super.onInterceptTouchEvent(event);
	}

	public void setScrollLock(boolean lock) {
		this.scrollLocked = lock;
	}

}
