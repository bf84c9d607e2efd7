package com.evvevik.market.data;

import android.graphics.drawable.BitmapDrawable;

/**
 * The chart of one index or stock, as OrderSender.requestChart loaded it.
 */
public final class Quote {
    private final String code;
    private final BitmapDrawable chart;

    public Quote(String code, BitmapDrawable chart) {
        this.code = code;
        this.chart = chart;
    }

    public final String getCode() {
        return code;
    }

    public final BitmapDrawable getChart() {
        return chart;
    }
}
