/*
 * Runnable that writes one connection-status update into the page's status, count and symbol text
 * views; it is meant to be posted to the page's main-thread handler.
 */
package com.evvevik.cwsi.tradepage.activity;

import com.evvevik.cwsi.mtrader.activity.R;

final class SnapshotTradePageUpdater implements Runnable 
{
	final SnapshotTradePage	page;
	private final String	symbol;
	private final boolean	connected;
	private final int		count;

	SnapshotTradePageUpdater(SnapshotTradePage page, String symbol, boolean connected, int count) 
	{
		this.page = page;
		this.symbol = symbol;
		this.connected = connected;
		this.count = count;
	}

	@Override
	public final void run()
	{
		// A null symbol blanks all three views. Otherwise, the disconnected case shows a count of
		// 0 whatever count was passed, while connected with count 5 shows the count label, a space
		// and 5.
		if (symbol != null) 
		{
			if (connected) 
			{
				page.statusView.setText(page.getResources().getText(R.string.status_connected));
				page.countView.setText(page.getText(R.string.count_label).toString() + " " + this.count);
			}
			else
			{
				page.statusView.setText(page.getResources().getText(R.string.status_disconnected));
				page.countView.setText(page.getText(R.string.count_label).toString() + " 0");
			}

			page.symbolView.setText(page.getText(R.string.symbol_label) + this.symbol);
		}
		else 
		{
			page.statusView.setText("");
			page.countView.setText("");
			page.symbolView.setText("");
		}
	}
}
