package com.evvevik.util.listener;

import android.graphics.drawable.BitmapDrawable;

/**
 * Receives a loaded chart image.
 */
public interface ImageLoadListener {

	public void onImageLoaded(BitmapDrawable image);
}
