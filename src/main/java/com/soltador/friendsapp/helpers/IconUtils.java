/*
 * Turns installed app icons and other bitmaps into Bitmaps or round Drawables. getAppIcon reads an
 * icon at a chosen density and draws it onto a bitmap when it is not one already. toDrawable makes
 * a circular image of a given radius through toRoundBitmap, and scaleBitmap is a thin wrapper
 * around Bitmap.createScaledBitmap.
 */
package com.soltador.friendsapp.helpers;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.soltador.logging.Logger;

/**
 * Bitmap helpers for app icons and round avatars.
 */
public class IconUtils {

	/**
	 * The installed app's icon at the given screen density, or null when it can't be read.
	 */
	public static Bitmap getAppIcon(PackageManager pm, String packageName, int density) {
		try {
			ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
			Drawable icon = pm.getResourcesForApplication(info).getDrawableForDensity(info.icon, density);
			// A BitmapDrawable's own bitmap is returned as it is.
			if (icon instanceof BitmapDrawable)
				return ((BitmapDrawable) icon).getBitmap();
			// Any other drawable is drawn onto a new ARGB_8888 bitmap at its intrinsic size. A
			// drawable with no intrinsic size (-1) makes createBitmap throw, and the method then
			// returns null.
			Bitmap bitmap = Bitmap.createBitmap(icon.getIntrinsicWidth(), icon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			icon.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			icon.draw(canvas);
			return bitmap;
		} catch (Exception e) {
			Logger.logException(e);
			return null;
		}
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * The bitmap scaled to size x size and cut to the circle inside it.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap, int size) {
		Bitmap round = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(round);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The opaque circle is drawn first; SRC_IN then keeps the bitmap's pixels only inside the
		// circle and leaves the corners transparent.
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		// A null source rect with a size x size destination scales the whole bitmap to fit,
		// stretching it if it is not square.
		canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
		return round;
	}

	public static Drawable toDrawable(Context context, Bitmap bitmap, int radius) {
		// The radius is doubled into a diameter; for example, radius 24 gives a 48x48 bitmap.
		return new BitmapDrawable(context.getResources(), toRoundBitmap(bitmap, radius * 2));
	}
}
