/*
 * Runnable that blanks the eight text cells of rows in the activity's stocksTable: name, last
 * price, change, both volumes with their separator, high and low. It reads the table straight from
 * the activity, and because it sets view text it has to run on the thread that owns those views.
 */
package com.evvevik.gui.streamer.watchlist.activity;

import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;

final class ClearRowsTask implements Runnable
{
	final StreamingWatchlistPageActivity activity;
	
	ClearRowsTask(final StreamingWatchlistPageActivity pActivity)
	{
		activity = pActivity;
	}
	public final void run()
	{
		// The bound is getChildCount()-1, so the last child is never cleared. With 5 children,
		// rows 0 to 3 are blanked; an empty table gives -1 and the loop does not run. Each cleared
		// child must be a TableRow holding all eight ids.
		for (int s = 0;s < activity.stocksTable.getChildCount()-1;s++)
		{
			TableRow  lclTr  = (TableRow)activity.stocksTable.getChildAt(s);
			final TextView lclTextView  = (TextView) lclTr.findViewById(R.id.stock_name);
			lclTextView.setText("");
			TextView lclTextViewLP = (TextView) lclTr.findViewById(R.id.last_price);
			lclTextViewLP.setText("");
			TextView lclTextViewChg = (TextView) lclTr.findViewById(R.id.change);
			lclTextViewChg.setText("");
			TextView lclTextViewTV = (TextView) lclTr.findViewById(R.id.primaryVolume);
			lclTextViewTV.setText("");
			TextView lclTextViewTVS = (TextView) lclTr.findViewById(R.id.volumeSeparator);
			lclTextViewTVS.setText("");
			TextView lclTextViewV = (TextView) lclTr.findViewById(R.id.secondaryVolume);
			lclTextViewV.setText("");
			TextView lclTextViewHigh = (TextView)lclTr.findViewById(R.id.high);
			lclTextViewHigh.setText("");
			TextView lclTextViewLow = (TextView) lclTr.findViewById(R.id.low);
			lclTextViewLow.setText("");
		}
	}
}
