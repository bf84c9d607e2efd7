/*
 * Applies account data for the watched stock. It stores the data, refreshes the buttons, quote
 * views and stock info, then loads a quote for stockId. When the type is not 1, it also shows the
 * underlying code's name and may switch underlyingId.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.market.model.response.AccountData;
import com.evvevik.data.stock.Stock;

final class StockUpdateRunnable implements Runnable {
	final StreamingQuotePageActivity activity;
	private final AccountData stock;

	StockUpdateRunnable(StreamingQuotePageActivity activity, AccountData stock) {
		this.activity = activity;
		this.stock = stock;
	}

	@Override
	public final void run() {
		this.activity.stockInfo = this.stock;
		this.activity.updateQuoteButtons();
		StreamingQuotePageActivity.updateQuoteViews(this.activity, false, true, false, false);
		StreamingQuotePageActivity.refreshStockInfo(this.activity);
		StreamingQuotePageActivity.loadQuoteForStock(this.activity, this.activity.stockId);
		// Type 1 skips all handling of the underlying code.
		if (this.stock.getType() != 1) {
			this.activity.showStockName(this.stock.getUnderlyingCode());
			if (this.activity.stockNames != null) {
				Stock underlying = (Stock) this.activity.stockNames.get(this.stock.getUnderlyingCode());
				// Only an underlying whose stored name is non-null and equal to the empty string
				// is unsubscribed and recorded as underlyingId. A null stockNames map or a missing
				// entry leaves underlyingId unchanged.
				if ((underlying != null) && (underlying.getName() != null)
						&& ("".equals(underlying.getName()))) {
					this.activity.unsubscribeQuote(this.stock.getUnderlyingCode());
					this.activity.underlyingId = this.stock.getUnderlyingCode();
				}
			}
		}
	}
}
