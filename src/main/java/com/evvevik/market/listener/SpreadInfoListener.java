package com.evvevik.market.listener;

import com.evvevik.market.model.response.AccountData;

/**
 * Receives the static data (lot size, spread type; 103) sent for its listener id.
 */
public interface SpreadInfoListener {

	void onSpreadInfo(AccountData data);
}
