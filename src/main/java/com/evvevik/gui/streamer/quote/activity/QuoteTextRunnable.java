/*
 * Handles the result of a stock-name lookup for the watched code. A non-empty name unlocks the
 * options table and gestures, shows the name as the title, loads the stock's details and rewrites
 * the code field in formatted form. A null or empty name shows the not-found title, closes any
 * progress dialog and returns the page to its empty state.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.util.format.NumberFormatter;

final class QuoteTextRunnable implements Runnable {
	final StreamingQuotePageActivity activity;
	private final StockNameResponse result;

	QuoteTextRunnable(StreamingQuotePageActivity activity, StockNameResponse result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void run() {
		String stockName = this.result.getStockName(this.activity.stockId);
		// Null and empty names both take the not-found path below.
		if ((stockName != null) && (!"".equals(stockName))) {
			this.activity.optionsTable.setEnabled(true);
			this.activity.optionsTable.setVisibility(View.VISIBLE);
			this.activity.gestureDisabled = false;
			TextView titleText = this.activity.titleView;
			StockNameResponse response = this.result;
			StreamingQuotePageActivity page = this.activity;
			titleText.setText(response.getStockName(page.stockId));
			StreamingQuotePageActivity.loadStockDetails(this.activity, this.activity.stockId);
			EditText codeEdit = this.activity.stockCodeEdit;
			NumberFormatter.getInstance();
			int stockId = this.activity.stockId;
			codeEdit.setText(NumberFormatter.formatInt(1, stockId));
			return;
		}
		// No name for the code: reset the page to its empty state
		this.activity.titleView.setText(R.string.stockNotFound);
		// Failures while dismissing are swallowed, so the reset steps below always run.
		try {
			if ((StreamingQuotePageActivity.progressDialog != null)
					&& (StreamingQuotePageActivity.progressDialog.isShowing())) {
				StreamingQuotePageActivity.progressDialog.dismiss();
			}
		} catch (Exception e) {
		}
		this.activity.clearAllViews();
		this.activity.optionsTable.setEnabled(false);
		this.activity.optionsTable.setVisibility(View.GONE);
		// This mirrors the false set in the found branch, so the two paths toggle the same flag.
		this.activity.gestureDisabled = true;
		this.activity.clearQuoteFields();
		StreamingQuotePageActivity.clearWatchedCodes();
	}
}
