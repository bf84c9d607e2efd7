package com.evvevik.chart.data;

import android.graphics.drawable.BitmapDrawable;

/**
 * A chart picture loaded for an index or stock code.
 */
public final class ChartData {

	private final String code;
	private final BitmapDrawable image;

	public ChartData(String code, BitmapDrawable image) {
		this.code = code;
		this.image = image;
	}

	public final String getCode() {
		return code;
	}

	public final BitmapDrawable getImage() {
		return image;
	}
}
