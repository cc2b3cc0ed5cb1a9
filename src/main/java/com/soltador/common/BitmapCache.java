/*
 * Volley image cache kept in memory with LRU eviction, sized in kilobytes so sizeOf and the limit
 * use the same unit.
 */
package com.soltador.common;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader.ImageCache;

public class BitmapCache extends LruCache<String, Bitmap> implements
		ImageCache {

	public BitmapCache() {
		this(defaultCacheSizeKb());
	}


	public BitmapCache(int maxSizeKb) {
		super(maxSizeKb);

	}

	public static int defaultCacheSizeKb() {
		final int maxMemKb = (int) (Runtime.getRuntime().maxMemory() / 1024);

		// Use 1/8 of the available memory for this memory cache.
		return maxMemKb / 8;
	}

	@Override
	protected int sizeOf(String url, Bitmap bitmap) {

		// E.g. a 100x100 ARGB_8888 bitmap: 400 row bytes × 100 / 1024 = 39 KB; integer division
		// counts tiny bitmaps as 0.
		return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
	}

	@Override
	public Bitmap getBitmap(final String key) {
		return get(key);
	}

	@Override
	public void putBitmap(final String key, final Bitmap bitmap) {
		put(key, bitmap);
	}

}
