/*
 * Builds one intro page whose title, description, background and icon depend on the "key" string
 * argument. Only "page1", "page2" and "page6" fill in content, and "page6" also shows a caution
 * line. Any other key, or no arguments, leaves the layout's own content, with only the fonts
 * applied.
 */
package com.soltador.friendsapp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.soltador.friendsapp.R;
import com.soltador.friendsapp.RefreshCallback;
import com.soltador.friendsapp.helpers.Fonts;

public class IntroPageFragment extends Fragment implements RefreshCallback {


	/**
	 * The refresh callback needs no action on intro pages.
	 */
	@Override
	public void onComplete() {
	}

	public IntroPageFragment() {
		super();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_intro_pages, container,
				false);
		Bundle args = getArguments();
		// Starts empty so that a missing bundle or key matches none of the pages below.
		String pageNum = "";
		if (args != null && args.containsKey("key")) {
			pageNum = args.getString("key");
		}

		TextView tv = (TextView) v.findViewById(R.id.intro_title);
		tv.setTypeface(Fonts.regularFont);

		TextView descTv = (TextView) v.findViewById(R.id.intro_desc);
		descTv.setTypeface(Fonts.lightFont);

		ImageView iv = (ImageView) v.findViewById(R.id.intro_bg_image);
		ImageView icon = (ImageView) v.findViewById(R.id.intro_icon);

		if (pageNum.equals("page1")) {
			tv.setText(R.string.intro_page1_title);
			descTv.setText(R.string.intro_page1_desc);
			iv.setImageResource(R.drawable.intro_bg_04);
			icon.setImageResource(R.drawable.intro_icon1);
		} else if (pageNum.equals("page2")) {
			tv.setText(R.string.intro_page2_title);
			descTv.setText(R.string.intro_page2_desc);
			iv.setImageResource(R.drawable.intro_bg_01);
			icon.setImageResource(R.drawable.intro_icon2);
		} else if (pageNum.equals("page6")) {
			tv.setText(R.string.intro_page6_title);
			descTv.setText(R.string.intro_page6_desc);
			iv.setImageResource(R.drawable.intro_bg_02);
			icon.setImageResource(R.drawable.intro_icon_popular);
			// The title variable is reused for the caution view; the title text was already set,
			// so the lines after this affect only the caution text.
			tv = (TextView) v.findViewById(R.id.intro_desc_caution);
			tv.setTypeface(Fonts.regularFont);
			tv.setVisibility(View.VISIBLE);
			tv.setText(R.string.intro_page6_desc_caution);
		}
		return v;
	}

}
