/*
 * Draws a filled circle, a ring, or both, with a diameter fixed at construction, and always lays
 * itself out as a diameter-sized square. Parents call setStroke and setBackgroundColor, add it
 * with addView, and then use getPlaceHolder to size the content placed inside the ring.
 */
package com.soltador.friendsapp.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ImageOutline extends View {

	Paint				strokePaint;
	Paint				bgPaint;
	RectF				arcRect;
	int					bgColor;

	boolean				hasBackground	= false;
	OutlineStyle			style			= OutlineStyle.FB;
	/**
	 * Set only by the radius constructor. The other two constructors leave it at 0, so nothing is
	 * drawn.
	 */
	private int			diameter;
	boolean				hasStroke		= false;

	public ImageOutline(Context context) {
		super(context);
	}

	@SuppressWarnings("unused")
	public ImageOutline(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageOutline(Context context, int radius) {
		this(context);
		this.diameter = radius * 2;
	}

	public void setStroke(float strokeWidth, OutlineStyle style) {
		// The arc rectangle is inset by half the stroke so the ring stays inside the view. For
		// diameter 80 and stroke 4 it is (2, 2, 78, 78).
		float top = strokeWidth / 2;
		float bottom = diameter - top;
		arcRect = new RectF(top, top, bottom, bottom);

		strokePaint = new Paint();
		strokePaint.setAntiAlias(true);
		strokePaint.setStrokeWidth(strokeWidth);
		strokePaint.setStyle(Paint.Style.STROKE);
		this.style = style;
		// BOTH and CUSTOM both fall to the else branch; BOTH is recoloured half by half in onDraw.
		if (style == OutlineStyle.FB) {
			strokePaint.setColor(OutlineStyle.FB.getColor());
		}
		else if (style == OutlineStyle.TW) {
			strokePaint.setColor(OutlineStyle.TW.getColor());
		}
		else {
			strokePaint.setColor(OutlineStyle.CUSTOM.getColor());
		}
		hasStroke = true;
		invalidate();
	}

	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		// Because a new square of the diameter is always returned, addView(outline) with no params
		// sizes the view to exactly the circle.
		return new FrameLayout.LayoutParams(diameter, diameter);
	}

	public Rect getPlaceHolder() {
		// With diameter 80 and stroke 4 the rectangle is (8, 8, 72, 72), 64 wide. With a
		// background only it is (2, 2, 76, 76), 74 wide.
		Rect rect = new Rect(0, 0, diameter, diameter);
		if (hasStroke) {
			int sw = (int) strokePaint.getStrokeWidth();
			rect.top = sw + 4;
			rect.left = sw + 4;
			rect.right = diameter - sw * 2;
			rect.bottom = diameter - sw * 2;
		}
		else if (hasBackground) rect.set(2, 2, diameter - 4, diameter - 4);

		return rect;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The centre and radius use integer halves of the diameter.
		if (hasBackground) canvas.drawCircle(diameter / 2, diameter / 2, diameter / 2, bgPaint);

		if (hasStroke) {
			// BOTH draws the left half in the FB colour and the right half in the TW colour
			if (style == OutlineStyle.BOTH) {
				strokePaint.setColor(OutlineStyle.FB.getColor());
				canvas.drawArc(arcRect, 90f, 180f, false, strokePaint);
				strokePaint.setColor(OutlineStyle.TW.getColor());
				canvas.drawArc(arcRect, 270f, 180f, false, strokePaint);
			}
			else
				canvas.drawCircle(arcRect.centerX(), arcRect.centerY(), arcRect.width() / 2, strokePaint);
		}
	}

	@Override
	public void setBackgroundColor(int color) {
		// Does not call super, so the view's own background is left alone and the colour is
		// painted only as the circle in onDraw.
		bgColor = color;
		hasBackground = true;
		bgPaint = new Paint();
		bgPaint.setColor(color);
		bgPaint.setAntiAlias(true);
		invalidate();
	}
}
