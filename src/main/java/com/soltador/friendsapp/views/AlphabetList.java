/*
 * Shows a white frame with a full-size ListView of friends and a 30 px letter column pinned over
 * its right edge. Touching a letter scrolls the list to the position the FriendListAdapter gives
 * for that letter. Tapping a row passes the row's view, position and Friend to the registered
 * ItemClickListener. setArrayList builds a FriendListAdapter on its first call and reuses it after
 * that, while setAdapter replaces whatever adapter the list has.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.soltador.friendsapp.adapters.FriendListAdapter;
import com.soltador.friendsapp.data.Friend;

import java.util.ArrayList;

public class AlphabetList extends FrameLayout {

	ListView					listView;
	ScrollerView				scroller;
	ItemClickListener			itemClickListener;
	/**
	 * Holds the list's adapter only when it is a FriendListAdapter, and null otherwise; a null
	 * here also makes the next setArrayList build a fresh one.
	 */
	FriendListAdapter			listAdapter;

	public AlphabetList(Context context) {
		super(context);
		setUp();
	}

	public AlphabetList(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	private void setUp() {
		// Clears any children so that setUp always starts from an empty frame.
		removeAllViews();
		setBackgroundColor(Color.WHITE);

		listView = new ListView(getContext());
		listView.setFastScrollEnabled(true);
		listView.setDivider(null);
		scroller = new ScrollerView(getContext());
		scroller.setOnCharSelected(new LetterSelectListener() {
			@Override
			public void onLetterSelected(String character) {
				// Only a FriendListAdapter, like the one setArrayList installs, knows the letters.
				if (!(listView.getAdapter() instanceof FriendListAdapter))
					return;
				FriendListAdapter adapter = (FriendListAdapter) listView.getAdapter();
				listView.setSelection(adapter.positionForLetter(character));
			}
		});

		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(listView, lparams);
		// The letter column is a fixed 30 px wide, spans the full height and is added after the
		// list so it sits on top.
		lparams = new FrameLayout.LayoutParams(30, LayoutParams.MATCH_PARENT);
		lparams.gravity = Gravity.RIGHT;
		addView(scroller, lparams);

		// rebuild the letter column once the view has been measured
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				scroller.reset();
			}
		}, 100);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are looked up in the list's FriendListAdapter. No listener, or another kind
				// of adapter, means the click is ignored.
				if (itemClickListener != null && listAdapter != null)
					itemClickListener.onItemSelected(view, position, (Friend) listAdapter.getRow(position));
			}
		});
	}

	public ListView getListView() {
		return listView;
	}

	public void setAdapter(ListAdapter listAdapter) {
		// Expects setOnItemClickListener to have been called first; this check only runs when Java
		// assertions are enabled.
		assert (itemClickListener != null);
		this.listAdapter = listAdapter instanceof FriendListAdapter ? (FriendListAdapter) listAdapter : null;
		listView.setAdapter(listAdapter);
	}

	public void setArrayList(ArrayList<Friend> list) {
		// On the first call, creates the adapter, installs it and rebuilds the letter column.
		// Later calls only swap the data.
		if (listAdapter == null) {
			this.listAdapter = new FriendListAdapter(getContext());
			listView.setAdapter(this.listAdapter);
			scroller.reset();
		}
		listAdapter.setFriends(list);
		// Tells the ListView to re-read the adapter so the new friends are drawn.
		listAdapter.notifyDataSetChanged();
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}
}
