/*
 * Builds a column of 28 rows, "@", A to Z and "#", each a 28th of the view's height and placed by
 * top margin. Touches map their y to a row, and the listener is told the letter only when it
 * differs from the last one reported. Because the height is 0 at construction, reset must run
 * again after layout to size the rows.
 */
package com.soltador.friendsapp.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.friendsapp.R;
import com.soltador.logging.Logger;

public class ScrollerView extends FrameLayout {

	private LetterSelectListener	listener;
	private SparseArray<String>		letters;
	/**
	 * Starts empty, so the first letter touched is always reported.
	 */
	private String					lastLetter	= "";
	private int						itemHeight;
	int								textSize;

	public ScrollerView(Context context) {
		super(context);
		setUp();
	}

	public ScrollerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	/**
	 * Records index→letter for the touch lookup and places a row at itemHeight × index.
	 */
	private void addLetter(String c, int index) {
		letters.put(index, c);
		TextView tv;
		tv = new TextView(getContext());
		tv.setTextColor(Color.BLACK);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		tv.setGravity(Gravity.CENTER);
		tv.setText(c);
		tv.setTextColor(0x80393939);
		tv.setBackgroundColor(Color.WHITE);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, itemHeight);
		lparams.topMargin = itemHeight * index;
		addView(tv, lparams);
		// "@" is shown as a search icon instead of text
		if (c.equals("@")) {
			tv.setText("");
			ImageView searchIcon = new ImageView(getContext());
			searchIcon.setImageResource(R.drawable.search_large);
			searchIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			// The 24×24 search icon is laid over row 0, 10 px from the top.
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(24, 24);
			lp.topMargin = 10;
			addView(searchIcon, lp);
		}
	}

	private void setUp() {
		setClickable(true);
		setFocusable(true);
		setFocusableInTouchMode(true);
		textSize = (int) getResources().getDimension(R.dimen.frndlist_scroller_textsize);
		removeAllViews();
		letters = new SparseArray<String>();
		LayoutParams lp = (LayoutParams) getLayoutParams();
		// Only applies once layout params exist, that is, after the view has been added to a
		// parent.
		if (lp != null) lp.width = 30;

		Logger.info("" + getHeight());
		// 28 rows: "@", A-Z and "#"
		this.itemHeight = getHeight();
		// For a height of 560 the rows are 20 px each, with "A" at 20 and "#" at 540. Before
		// layout the height is 0, and the rows fall back to WRAP_CONTENT.
		if (itemHeight != 0)
			itemHeight = getHeight() / 28;
		else
			itemHeight = LayoutParams.WRAP_CONTENT;

		addLetter("@", 0);
		for (int pos = 0; pos < 26; pos++) {
			addLetter(String.valueOf((char) ('A' + pos)), pos + 1);
		}
		addLetter("#", 27);
	}

	public void reset() {
		setUp();
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean consumed = false;
		if (event.getAction() != MotionEvent.ACTION_OUTSIDE) {
			float y = event.getY();
			if (y > -1) {
				// With 20 px rows, y = 45 gives index 2, which is "B". An index with no letter
				// returns lastLetter, so no callback fires.
				String letter = this.letters.get((int) (y / itemHeight), lastLetter);
				if (listener != null && !lastLetter.equals(letter)) {
					lastLetter = letter;
					Logger.info("Selected Letter: " + letter);
					listener.onLetterSelected(letter);
				}
				// Every in-range touch is consumed, so the rest of the drag keeps coming to this
				// view.
				consumed = true;
			}
		}
		return consumed;
	}

	public void setOnCharSelected(LetterSelectListener listener) {
		this.listener = listener;
	}
}
