/*
 * Shows a circular outline with a network-loaded, rounded avatar centred on it. The setters only
 * store settings; refresh or the first setAvatar call rebuilds the views. The avatar view is
 * created once and reused across rebuilds, so an image that has already loaded stays in place.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.soltador.friendsapp.AppManager;

public class RoundedImage extends FrameLayout {

	boolean				hasOutline	= false, hasBgColor = false;
	int					bgColor;
	int					strokeWidth	= 4;
	OutlineStyle			outlineStyle;
	private ImageOutline	outline;

	private RoundedNetworkImageView	avatar;
	/**
	 * Twice the value passed to setRadius, or the constructor value as given. rebuild halves it,
	 * so setRadius(30) stores 60 and yields a 60 px circle.
	 */
	private int			radius;

	public RoundedImage(Context context) {
		super(context);
	}

	public RoundedImage(Context context, int radius) {
		super(context);
		this.radius = radius;
	}

	public RoundedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void rebuild() {
		removeAllViews();
		outline = new ImageOutline(getContext(), radius / 2);
		if (hasOutline) {
			outline.setStroke(strokeWidth, outlineStyle);
		}
		if (hasBgColor) outline.setBackgroundColor(bgColor);
		// Both children are disabled so that touches reach this frame.
		outline.setEnabled(false);
		if (avatar == null) {
			avatar = new RoundedNetworkImageView(getContext());
			avatar.setEnabled(false);
			// The corner radius is taken only when the avatar is first created, from that first
			// outline's placeholder.
			avatar.setCornerRadius(this.outline.getPlaceHolder().width());
		}

		addView(outline);
		FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		addView(avatar, lparams);

	}

	public void refresh() {
		rebuild();
	}

	public void setOutlineColor(int strokeWidth, int strokeColor) {
		this.strokeWidth = strokeWidth;
		// The colour goes on the shared CUSTOM style, so a later fromColor call elsewhere
		// recolours this outline at its next rebuild.
		this.outlineStyle = OutlineStyle.fromColor(strokeColor);
		hasOutline = true;
	}

	public void setOutlineStyle(int strokeWidth, OutlineStyle style) {
		this.strokeWidth = strokeWidth;
		this.outlineStyle = style;
		hasOutline = true;
	}

	public void setAvatar(String url) {
		if (avatar == null) {
			rebuild();
		}

		// Volley fetches the picture through the app's shared image loader.
		avatar.setImageUrl(url, AppManager.getRequestManager().getImageLoader());
	}

	public void setBgColor(int colorInt) {
		this.bgColor = colorInt;
		this.hasBgColor = true;
	}

	public void setRadius(int radius) {
		this.radius = radius * 2;
	}

}
