package com.evvevik.data.listener;

import com.evvevik.market.response.stock.StockNameResponse;

/**
 * Receives the stock names (101) sent for its listener id.
 */
public interface StockNameListener {

	void onStockName(StockNameResponse response);
}
