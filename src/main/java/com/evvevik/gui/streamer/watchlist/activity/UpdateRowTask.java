/*
 * Runnable that redraws one watchlist row from a PriceData quote. It finds the row through
 * stockIndex and rewrites the last price, high, low and change cells. It flashes the row through
 * RowHighlighter when the quote has flash enabled and any of those texts differ from what was
 * shown. The change is measured against the previous close kept in the activity's quotes map.
 * Failures after the row lookup are swallowed, so a bad update can leave the row partly written.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.data.streaming.response.StockQuote;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.util.format.NumberFormatter;

final class UpdateRowTask implements Runnable
{
	private final PriceData quote;
	private final Context context;
	final StreamingWatchlistPageActivity activity;

	UpdateRowTask(final StreamingWatchlistPageActivity pActivity, final PriceData q, final Context c)
	{
		activity = pActivity;
		quote = q;
		context = c;
	}

	public final void run()
	{
		// The quote's code must already be in stockIndex, because this unboxing sits outside the
		// try.
		final int stockIdx = (Integer) activity.stockIndex.get(quote.getStockCode());
		if (activity.stocksTable != null && activity.stocksTable.getChildCount() > 0)
		{
			try
			{
				final View stockRow = activity.stocksTable.getChildAt(stockIdx);

				// Each cell compares its new text with the old one before setText, since after the
				// set they would always match. One difference is enough to set the flag.
				boolean isChanged = false;

				TextView priceText = (TextView) stockRow.findViewById(R.id.last_price);
				final NumberFormatter priceFormatter = NumberFormatter.getInstance();
				String newPriceText = priceFormatter.formatFloat(2, quote.getPrice());
				if (priceText.getText() == null || !newPriceText.equals(priceText.getText().toString()))
					isChanged = true;
				priceText.setText(newPriceText);
				priceText.setTextColor(Color.parseColor("#99D9FF"));

				TextView highText = (TextView) stockRow.findViewById(R.id.high);
				final NumberFormatter highFormatter = NumberFormatter.getInstance();
				String newHighText = highFormatter.formatFloat(6, quote.getHigh());
				if (highText.getText() == null || !newHighText.equals(highText.getText().toString()))
					isChanged = true;
				highText.setText(newHighText);

				TextView lowText = (TextView) stockRow.findViewById(R.id.low);
				final NumberFormatter lowFormatter = NumberFormatter.getInstance();
				String newLowText = lowFormatter.formatFloat(5, quote.getLow());
				if (lowText.getText() == null || !newLowText.equals(lowText.getText().toString()))
					isChanged = true;
				lowText.setText(newLowText);

				TextView changeText = (TextView) stockRow.findViewById(R.id.change);

				try
				{
					// If quotes has no entry for the code, or the entry is not a StockQuote, the
					// exception goes to the inner catch. That catch writes the zero text but
					// neither recolours the cell nor sets isChanged.
					final float prevClose = ((StockQuote) activity.quotes.get(quote.getStockCode())).getPreviousClose();
					// A previous close of zero or less gives 0 for both values, which avoids
					// dividing by zero. For example, a previous close of 10.00 and a price of
					// 10.50 give a change of 0.50 and 5.0 percent, with the percent shown in
					// brackets.
					final float change = prevClose > 0.0F ? quote.getPrice() - prevClose : 0.0F;
					final float changePct = prevClose > 0.0F ? (change / prevClose) * 100F : 0.0F;

					final NumberFormatter changeFormatter = NumberFormatter.getInstance();
					String newChangeText = changeFormatter.formatFloat(3, change) + "(" + changeFormatter.formatFloat(4, changePct) + "%)";
					if (changeText.getText() == null || !newChangeText.equals(changeText.getText().toString()))
						isChanged = true;

					changeText.setText(newChangeText);

					if (change > 0.0F)
					{
						changeText.setTextColor(Color.parseColor(ColorScheme.positiveColor));
					}
					else if(change < 0.0F)
					{
						changeText.setTextColor(Color.parseColor(ColorScheme.negativeColor));
					}
					else
					{
						changeText.setTextColor(Color.parseColor("#FFFFFF"));
					}
				}
				catch (Exception e1)
				{
					changeText.setText("0.000(0.00%)");
				}

				// Flash the row in its stripe colour when any shown value changed
				if (quote.isFlashEnabled())
				{
					if (isChanged)
					{
						// The index parity picks the colour: row 3 gets the first colour and row 4
						// the second.
						if (stockIdx % 2 != 0)
						{
							RowHighlighter.getInstance().highlight(stockRow, Color.parseColor("#334053"));
						}
						else
						{
							RowHighlighter.getInstance().highlight(stockRow, Color.parseColor("#161E2D"));
						}
					}
				}
			}
			catch (Exception e1) {}
		}
	}
}
