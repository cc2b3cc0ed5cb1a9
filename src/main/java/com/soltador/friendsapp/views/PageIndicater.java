/*
 * Shows one non-clickable radio-button dot per page inside a single horizontal RadioGroup, so
 * checking one dot unchecks the others. setCount rebuilds the dots and checks the first one.
 * setViewPager makes each page change check the dot at that page's position.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.soltador.friendsapp.R;

import java.util.Vector;

public class PageIndicater extends LinearLayout {

	final Vector<RadioButton>	dots	= new Vector<RadioButton>();
	/**
	 * The number of dots; it stays 0 until setCount is called.
	 */
	private int					count	= 0;

	public PageIndicater(Context context) {
		super(context);
	}

	public PageIndicater(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void rebuildDots() {
		// a new count replaces the dots of the previous one
		removeAllViews();
		this.dots.clear();
		setOrientation(LinearLayout.HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		setBackgroundColor(Color.TRANSPARENT);
		RadioGroup group = new RadioGroup(this.getContext());
		group.setOrientation(LinearLayout.HORIZONTAL);
		group.setBackgroundColor(Color.TRANSPARENT);
		addView(group, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		for (int i = 0; i < count; i++) {
			RadioButton rb = new RadioButton(getContext());
			rb.setBackgroundColor(Color.TRANSPARENT);
			rb.setButtonDrawable(R.drawable.pager_indicator);
			rb.setPadding(0, 0, 0, 0);
			rb.setClickable(false);
			dots.add(rb);
			// Each dot is a square sized by the intro_indicator_size dimension.
			int size = getResources().getDimensionPixelSize(R.dimen.intro_indicator_size);
			group.addView(rb, new RadioGroup.LayoutParams(size, size));
		}
		// With a count of 0 there are no dots, and selectDot's size check skips the lookup.
		selectDot(0);
	}

	public void selectDot(int position) {
		// position must be below the dot count. The shared RadioGroup unchecks the previously
		// checked dot.
		if (dots.size() > 0) dots.get(position).setChecked(true);
	}

	public void setCount(int count) {
		this.count = count;
		rebuildDots();
	}

	public void setViewPager(ViewPager viewPager) {
		if (viewPager != null) {
			// This replaces any page-change listener already set on the pager, and only
			// onPageSelected acts.
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrollStateChanged(int state) {
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageSelected(int position) {
					// Assumes the pager has no more pages than the count given to setCount.
					if (dots.size() > 0) dots.get(position).setChecked(true);
				}
			});
		}
	}
}
