/*
 * Runnable that writes names from a StockNameResponse into the name cells of the watchlist rows.
 * For each code in the activity's stockCodes it finds the row through stockIndex, sets the name,
 * and then calls onStockNameUpdated for that code.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.response.stock.StockNameResponse;

final class UpdatePriceTask implements Runnable
{
	private final StockNameResponse quoteSource;
	final StreamingWatchlistPageActivity activity;

	UpdatePriceTask(final StreamingWatchlistPageActivity pActivity, final StockNameResponse stockName)
	{
		activity = pActivity;
		quoteSource = stockName;
	}
	
	public final void run()
	{
		// stockCodes holds boxed Integers, and codes with no entry in stockIndex are skipped.
		for (Object code : activity.stockCodes)
		{
			final int stockCode = (Integer) code;
			if (activity.stockIndex.containsKey(stockCode))
			{
				final int stockIdx = (Integer) activity.stockIndex.get(stockCode);

				if (activity.stocksTable != null && activity.stocksTable.getChildCount() != 0)
				{
					// A failure for one row, such as an index with no child, skips that code only,
					// and the loop goes on.
					try
					{
						final View stockRow = activity.stocksTable.getChildAt(stockIdx);
						final TextView quoteNameText = (TextView) stockRow.findViewById(R.id.stock_name);

						// A failing name lookup leaves the cell blank rather than stale, and
						// onStockNameUpdated is still called.
						try
						{
							quoteNameText.setText(quoteSource.getStockName(stockCode));
						}
						catch (Exception e2)
						{
							quoteNameText.setText("");
						}

						activity.onStockNameUpdated(stockCode);
					}
					catch (Exception e3) {}
				}
			}
		}
	}
}
