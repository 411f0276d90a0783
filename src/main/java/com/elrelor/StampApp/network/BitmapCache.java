/*
 * Keeps downloaded bitmaps in memory for Volley's ImageLoader, keyed by URL. Least-recently-used
 * entries are evicted once the summed byte sizes pass the limit.
 */
package com.elrelor.StampApp.network;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存
 */
public class BitmapCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	public BitmapCache() {
		// 以字节计，最多缓存10M
		mCache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Counts bytes rather than entries. For example, 320 row bytes times 60 rows
				// counts as 19,200 toward the limit.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
