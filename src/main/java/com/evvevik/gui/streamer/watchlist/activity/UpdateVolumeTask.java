/*
 * Runnable that writes one book volume into its watchlist row. The quote's primary flag decides
 * which of the two volume cells takes the new text, and the separator is then set from both cells.
 * The row flashes through RowHighlighter when flash is enabled and that cell's text changed. Codes
 * missing from stockIndex, and a null table, are ignored.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.util.format.NumberFormatter;

final class UpdateVolumeTask implements Runnable
{
	private final BookResponse quote;
	private final Context context;
	final StreamingWatchlistPageActivity activity;

	UpdateVolumeTask(final StreamingWatchlistPageActivity pActivity, final BookResponse book, final Context c)
	{
		activity = pActivity;
		quote = book;
		context = c;
	}

	public final void run()
	{
		if (activity.stockIndex.containsKey(quote.getStockCode()))
		{
			final int stockIdx = (Integer) activity.stockIndex.get(quote.getStockCode());
			if (activity.stocksTable != null)
			{
				final int stockCount = activity.stocksTable.getChildCount();

				// A row index beyond the table gives a null row. The resulting exception, like any
				// other here, is swallowed and ends the update silently.
				try
				{
					if (stockCount > 0)
					{
						final View stockRow = activity.stocksTable.getChildAt(stockIdx);

						TextView volumeTextT = (TextView) stockRow.findViewById(R.id.primaryVolume);
						TextView volumeText = (TextView) stockRow.findViewById(R.id.secondaryVolume);
						TextView volumeTextSlash = (TextView) stockRow.findViewById(R.id.volumeSeparator);

						boolean isChanged = false;

						final NumberFormatter volumeFormatter = NumberFormatter.getInstance();
						String newVolumeText = volumeFormatter.formatLongByCode(7, quote.getVolume());

						// Only one cell is set per call, so a row needs both a primary and a
						// secondary update before the separator appears.
						if (quote.isPrimary())
						{
							if (volumeTextT.getText() == null || !newVolumeText.equals(volumeTextT.getText().toString()))
								isChanged = true;

							volumeTextT.setText(newVolumeText);
						}
						else
						{
							if (volumeText.getText() == null || !newVolumeText.equals(volumeText.getText().toString()))
								isChanged = true;

							volumeText.setText(newVolumeText);
						}

						// The separator is shown only when both values are present
						if ("".equalsIgnoreCase(volumeTextT.getText().toString()) || "".equalsIgnoreCase(volumeText.getText().toString()))
						{
							// The test reads both cells after the set above, so it sees the new
							// value. For example, a first primary update with the secondary cell
							// still empty leaves the separator blank.
							volumeTextSlash.setText("");
						}
						else
						{
							volumeTextSlash.setText("/");
						}

						if (quote.isFlashEnabled())
						{
							if (isChanged)
							{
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
				}
				catch (Exception e1) {}
			}
		}
	}
}
