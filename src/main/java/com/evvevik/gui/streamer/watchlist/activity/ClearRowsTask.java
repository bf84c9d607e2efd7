package com.evvevik.gui.streamer.watchlist.activity;

import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.gui.resources.values.Ids;

/**
 * Blanks the text cells of the rows in the stocks table.
 */
final class ClearRowsTask implements Runnable
{
	final StreamingWatchlistPageActivity activity;
	
	ClearRowsTask(final StreamingWatchlistPageActivity pActivity)
	{
		activity = pActivity;
	}
	public final void run()
	{
		// The loop stops one short of getChildCount, so the last child is not cleared. Each
		// cleared child must be a TableRow that holds all eight cells, or the cast or setText
		// fails.
		for (int s = 0;s < activity.stocksTable.getChildCount()-1;s++)
		{
			TableRow  lclTr  = (TableRow)activity.stocksTable.getChildAt(s);
			final TextView lclTextView  = (TextView) lclTr.findViewById(Ids.stockName);
			lclTextView.setText("");
			TextView lclTextViewLP = (TextView) lclTr.findViewById(Ids.lastPrice);
			lclTextViewLP.setText("");
			TextView lclTextViewChg = (TextView) lclTr.findViewById(Ids.priceChange);
			lclTextViewChg.setText("");
			TextView lclTextViewTV = (TextView) lclTr.findViewById(Ids.primaryVolume);
			lclTextViewTV.setText("");
			TextView lclTextViewTVS = (TextView) lclTr.findViewById(Ids.volumeSeparator);
			lclTextViewTVS.setText("");
			TextView lclTextViewV = (TextView) lclTr.findViewById(Ids.secondaryVolume);
			lclTextViewV.setText("");
			TextView lclTextViewHigh = (TextView)lclTr.findViewById(Ids.highPrice);
			lclTextViewHigh.setText("");
			TextView lclTextViewLow = (TextView) lclTr.findViewById(Ids.lowPrice);
			lclTextViewLow.setText("");
		}
	}
}
