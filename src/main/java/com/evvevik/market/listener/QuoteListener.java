package com.evvevik.market.listener;

import android.graphics.drawable.BitmapDrawable;

import com.evvevik.market.data.Quote;

/**
 * Receives the chart images asked for with OrderSender.requestChart: the image itself, and the
 * index quote that ties it to its code.
 */
public interface QuoteListener {

	public abstract void onQuoteUpdate(Quote quote);

	public abstract void onImageLoaded(BitmapDrawable image);
}
