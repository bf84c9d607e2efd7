package com.evvevik.chart.listener;

import com.evvevik.chart.data.ChartData;

/**
 * Receives the charts ChartManager hands on, on the loader's thread.
 */
public interface ChartListener {

	void onQuoteUpdate(ChartData chart);
}
