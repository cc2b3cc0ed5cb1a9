/*
 * Volley NetworkImageView that rounds each non-null bitmap with IconUtils, using cornerRadius,
 * before showing it; resources are decoded and sent down the same path. The radius is read only
 * when a bitmap arrives, so it must be set beforehand to affect that image.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;
import com.soltador.friendsapp.helpers.IconUtils;

class RoundedNetworkImageView extends NetworkImageView {
	private int	cornerRadius	= 25;

	public RoundedNetworkImageView(Context context) {
		super(context);
	}

	public RoundedNetworkImageView(Context context, int cornerRadius) {
		super(context);
		this.cornerRadius = cornerRadius;
	}

	public RoundedNetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCornerRadius(int cornerRadius) {
		this.cornerRadius = cornerRadius;
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		if (bm != null)
			super.setImageBitmap(IconUtils.toRoundBitmap(bm, cornerRadius));
		else
			super.setImageBitmap(bm);
	}

	@Override
	public void setImageResource(int resId) {
		// decodeResource returns null for resources it cannot decode as a bitmap, and a null
		// reaches the super call unrounded.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), resId);
		setImageBitmap(bm);
	}
}
