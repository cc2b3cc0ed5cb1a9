/*
 * Builds a vertical, clickable invite tile: a circular outline with a network-loaded avatar on
 * top, an invite badge below it, and a white label of up to two lines. setData rebuilds the tile
 * and loads the friend's name and picture through the app's image loader. setRadius sets the size
 * and then re-runs setData, so the size should be set before data arrives or be re-applied after
 * it. setBgColor only stores the colour, which takes effect on the next rebuild.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soltador.friendsapp.AppManager;
import com.soltador.friendsapp.R;
import com.soltador.friendsapp.helpers.Fonts;
import com.soltador.friendsapp.data.Friend;

public class FBinviteButton extends LinearLayout {
	int					strokeWidth	= 4;
	Friend				data;
	boolean				hasOutline	= false, hasBgColor = false;
	int					bgColor;
	OutlineStyle		outlineStyle;
	private TextView		label;

	private int			diameter;

	private ImageOutline	outline;

	private RoundedNetworkImageView	avatar;

	int					radius;

	public FBinviteButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void rebuild() {
		removeAllViews();
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);

		// The tile itself takes focus and clicks, and a first tap clicks it. The avatar and badge
		// below are disabled so touches reach the tile.
		setFocusable(true);
		setClickable(true);
		setFocusableInTouchMode(false);

		FrameLayout container = new FrameLayout(getContext());
		// The outline is sized from diameter, which stays 0 until setRadius runs, so a tile built
		// earlier has a zero-size circle.
		outline = new ImageOutline(getContext(), diameter / 2);
		if (hasOutline) {
			outline.setStroke(strokeWidth, outlineStyle);
		}
		if (hasBgColor) outline.setBackgroundColor(bgColor);
		avatar = new RoundedNetworkImageView(getContext());
		avatar.setEnabled(false);
		// The corner radius is the placeholder's full width. For radius 40 (diameter 80) with a
		// background and no stroke, the placeholder spans 2..76, so the corner radius is 74.
		avatar.setCornerRadius(this.outline.getPlaceHolder().width());
		ImageView btn = new ImageView(getContext());
		btn.setImageResource(R.drawable.invite_btn);
		btn.setEnabled(false);

		FrameLayout imgContainer = new FrameLayout(getContext());
		imgContainer.addView(outline);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		imgContainer.addView(avatar, lparams);

		lparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP
				| Gravity.CENTER_HORIZONTAL);
		lparams.bottomMargin = com.soltador.analytics.AppInfo.isPhone ? 15 : 10;
		container.addView(imgContainer, lparams);
		lparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
				| Gravity.CENTER_HORIZONTAL);
		container.addView(btn, lparams);

		label = new TextView(getContext());
		label.setTypeface(Fonts.lightFont);
		label.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
		label.setTextColor(Color.WHITE);
		label.setGravity(Gravity.CENTER);
		label.setMaxLines(2);
		if (!com.soltador.analytics.AppInfo.isPhone) {
			label.setPadding(0, 5, 0, 0);
		}

		addView(container);
		// The label is as wide as the avatar circle, so long names wrap to two lines within it.
		addView(label, new LinearLayout.LayoutParams(diameter, LayoutParams.WRAP_CONTENT));
	}

	public Friend getData() {
		return data;
	}

	public RoundedNetworkImageView getNetworkImageview() {
		// Builds the tile on demand so that a caller always gets a non-null avatar view.
		if (avatar == null) rebuild();
		return avatar;
	}

	public void setBgColor(int colorInt) {
		this.bgColor = colorInt;
		this.hasBgColor = true;
	}

	public void setData(Friend another) {
		this.data = another;
		// A null Friend is stored but leaves the current views as they are.
		if (another != null) {
			rebuild();
			label.setText(another.name);
			avatar.setImageUrl(another.pictureUrl, AppManager.getRequestManager().getImageLoader());
		}
	}

	public void setRadius(int radius) {
		this.diameter = radius * 2;
		this.radius = radius;
		// Re-applies the current data so the tile rebuilds at the new size; with no data yet it
		// only records the size.
		setData(data);
	}

	public void setText(String text) {
		// Builds the tile lazily so that the label exists before its text is set.
		if (label == null) rebuild();
		label.setText(text);
	}
}
