/*
 * Draws a round outline and, once a bitmap is given, a rounded copy of that bitmap centred inside
 * it. setBitmap is the only entry point: it sizes the outline from the bitmap's width and rebuilds
 * both children.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.soltador.friendsapp.helpers.IconUtils;

public class CircularImage extends FrameLayout {

	boolean				hasBackground	= false;
	boolean				hasOutline		= false;
	private float			strokeWidth		= 2f;
	private OutlineStyle	outlineStyle	= OutlineStyle.BOTH;
	private int			bgColor;
	private Bitmap		bitmap			= null;
	private int			radius			= 24;

	public CircularImage(Context context) {
		super(context);
	}

	public CircularImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void rebuild() {
		// Each rebuild discards the previous outline and image.
		removeAllViews();

		ImageOutline outline = new ImageOutline(getContext(), radius);
		if (hasBackground) outline.setBackgroundColor(bgColor);
		if (hasOutline) {
			outline.setStroke(strokeWidth, outlineStyle);
		}
		addView(outline);

		if (bitmap != null) {
			final Rect placeHolder = outline.getPlaceHolder();
			ImageView avatar = new ImageView(getContext());
			// For a 100 px wide bitmap, the radius is 50 and the outline is 100 px across. With no
			// stroke or background the placeholder is 100×100, so toDrawable gets 50 and the image
			// view is 100×100.
			avatar.setImageDrawable(IconUtils.toDrawable(getContext(), bitmap, placeHolder.width() / 2));
			addView(avatar, new FrameLayout.LayoutParams(placeHolder.width(), placeHolder.height(), Gravity.CENTER));
		}
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// Integer division, so an odd width loses a pixel: a width of 101 gives a radius of 50.
		radius = bitmap.getWidth() / 2;
		rebuild();

	}

}
