/*
 * Applies one index quote to the snapshot header on the UI thread, after
 * SnapshotTabActivity.onIndex posts it. Only the first quote in the market data is used. HSI fills
 * price, change with percentage, and volume; HSCEI fills price and percentage; any other symbol is
 * ignored.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.format.NumberFormatter;

/**
 * The Class QuoteUpdateRunnable.
 * 
 * @hide
 */
final class QuoteUpdateRunnable implements Runnable  {
	
	private final MarketData marketData;
	final SnapshotTabActivity tab;
	
	/**
	 * Instantiates a new quote update runnable.
	 * 
	 * @param tab
	 *            the tab
	 * @param marketData
	 *            the market data
	 */
	QuoteUpdateRunnable(SnapshotTabActivity tab, MarketData marketData){
		this.tab = tab;
		this.marketData = marketData;
	}

	@Override
	public final void run() {
		QuoteInfo quoteInfo;

		// An empty or null quote list, or a first entry that is not a QuoteInfo, ends the run
		// without touching the views.
		try {
			quoteInfo = ((QuoteInfo) marketData.getQuotes().get(0));
		} catch (Exception e) {
			return;
		}
    	
		if (quoteInfo.getSymbol().equalsIgnoreCase(SnapshotTabActivity.hsiCode)){
		    if (tab.lastPriceView != null) {
                SnapshotTabActivity.setPriceText(tab.lastPriceView, quoteInfo.getLastPrice());
		    }

		    if (tab.changeView != null) {
                SnapshotTabActivity.setChangeText(tab.changeView, quoteInfo, true);
		    }

	        if (tab.volumeView != null){
	            try {
	                // A volume of -1 is shown as empty text, as is any formatting error.
	                if (quoteInfo.getVolume() != -1L) {
	                    tab.volumeView.setText(NumberFormatter.getInstance().formatLongByCode(
	                    		47, quoteInfo.getVolume()));
	                } else {
	                    tab.volumeView.setText("");
	                }
	            } catch (Exception e) {
	            	tab.volumeView.setText("");
	            }
	        }

		} else if (quoteInfo.getSymbol().equalsIgnoreCase(SnapshotTabActivity.hsceiCode)){
            if (tab.hsceiPriceView != null) {
                SnapshotTabActivity.setPriceText(tab.hsceiPriceView, quoteInfo.getLastPrice());
            }
            
            // Passing false shows only the percentage for HSCEI, not the absolute change.
            if (tab.hsceiChangeView != null) {
                SnapshotTabActivity.setChangeText(tab.hsceiChangeView, quoteInfo, false);
            }
		}
	}
}
