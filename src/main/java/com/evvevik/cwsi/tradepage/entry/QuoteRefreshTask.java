/*
 * Applies a MarketData snapshot to the owning TradeEntryView. Each quote whose symbol equals the
 * owner's quantity plus ".HK" is handled. With a non-empty numeric status it sets the name, band,
 * lot size, prices, currency hints and change text. It also switches price entry by account,
 * recalculates the amount and forwards the snapshot's result to priceListener. Any other status
 * resets the view and shows a stock-not-found toast. Other symbols are ignored, so a snapshot with
 * no match changes nothing.
 */
package com.evvevik.cwsi.tradepage.entry;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.format.NumberFormatter;

final class QuoteRefreshTask implements Runnable {

	/** data container */
	private final MarketData quotes;
	
	/** The owning ticket */
	final TradeEntryView owner;
	
	/**
	 * constructor
	 * 
	 * @param quotes
	 */
	QuoteRefreshTask (TradeEntryView owner, MarketData quotes) {
		
		this.owner = owner;
		this.quotes = quotes;
	}
	
	@Override
	public final void run () {
		
		int size = quotes.getQuotes().size();
		
		for(int i=0; i<size; ++i) {
			
			QuoteInfo nextQuote = (QuoteInfo) quotes.getQuotes().get(i);
			
			// Example: quantity 5 matches symbol "5.HK"; the loop keeps scanning after a match.
			if(nextQuote.getSymbol().equals(Integer.toString(owner.quantity) + ".HK")) {
				
				if(nextQuote.getStatus() != null && nextQuote.getStatus().length() > 0 && ConnectionUtil.isNumeric(nextQuote.getStatus())) {
					owner.setOrderDetails(nextQuote.getName());
					owner.listener.clear();
					
					/** cache the price band and lot size */
					owner.priceBand = nextQuote.getPriceBand();
					owner.lotSize = nextQuote.getLotSize();
					owner.setQuantityLadder(owner.lotSize);
					
					owner.savedPrice = nextQuote.getLastPrice();
					owner.setLastPrice(nextQuote.getLastPrice());
					owner.onBuyPriceUpdate(nextQuote.getBidPrice());
					owner.onSellPriceUpdate(nextQuote.getAskPrice());
					
					// For the side text of code "O", price input is cleared and disabled, the
					// quantity row hidden and the total blanked; the amount row appears only for a
					// positive quantity.
					if(OrderStatus.toSideText(owner.activity, "O").equals(owner.accountSpinner.getSelectedItem().toString())) {
						owner.clearPriceAdapter();
						owner.priceSpinner.setEnabled(false);
						owner.priceDialogButton.setEnabled(false);
						owner.quantityRow.setVisibility(View.GONE);
						
						if(owner.quantity > 0) {
							owner.amountRow.setVisibility(View.VISIBLE);
						}
						
						owner.totalText.setText("");
						owner.totalText.setEnabled(false);
						owner.pricePlusButton.setEnabled(false);
						owner.priceMinusButton.setEnabled(false);
					}
					else {
	                    owner.priceSpinner.setEnabled(true);
	                    owner.updatePriceButtons();
	                    owner.priceDialogButton.setEnabled(true);
	                    
	                    if(owner.quantity > 0) {
	                    	owner.quantityRow.setVisibility(View.VISIBLE);
	                    	owner.amountRow.setVisibility(View.VISIBLE);
	                    	owner.totalText.setEnabled(true);
	                    	
	                    	// updateAmount reads both selections, so both adapters must hold
	                    	// items.
	                    	if(owner.quantityAdapter.getCount() > 0 && owner.priceAdapter.getCount() > 0) {
	                    		owner.updateAmount(owner.getSelectedPrice(), owner.getSelectedQuantity());
	                    	}
	                    }
	                }
					
					owner.buyHintText.setText("(" + nextQuote.getCurrency() + ")");
					owner.sellHintText.setText("(" + nextQuote.getCurrency() + ")");
					
					// The returned instance is discarded; formatting goes through the static
					// formatFloat, with 3 for change and 4 for percent as first argument.
					NumberFormatter.getInstance();
					String change = NumberFormatter.formatFloat(3, nextQuote.getChange());
					
					NumberFormatter.getInstance();
					String percentage = NumberFormatter.formatFloat(4, nextQuote.getChangePercent());
					
					// Both strings must be non-null and non-empty, or the text is blanked in
					// neutral colour; colour follows the raw change's sign, with zero neutral.
					if(change != null && percentage != null && !"".equals(change) && !"".equals(percentage)) {
						owner.changeText.setText(change + "(" + percentage + "%)");
						
						if(nextQuote.getChange() > 0) {
							owner.changeText.setTextColor(Color.parseColor(ColorScheme.positiveColor));
						}
						else if(nextQuote.getChange() < 0) {
							owner.changeText.setTextColor(Color.parseColor(ColorScheme.negativeColor));
						}
						else {
							owner.changeText.setTextColor(Color.parseColor(ColorScheme.neutralColor));
						}
					}
					else {
						owner.changeText.setText("");
						owner.changeText.setTextColor(Color.parseColor(ColorScheme.neutralColor));
					}
					
					if(owner.lotSize > 0) {
						owner.showLotRatio(owner.lotSize);
					}
					
					// Runs for every account type, after the lot ratio is shown.
					if(owner.quantityAdapter.getCount() > 0 && owner.priceAdapter.getCount() > 0) {
                    	owner.updateAmount(owner.getSelectedPrice(), owner.getSelectedQuantity());
                    }
					
					owner.priceListener.onResult(quotes.isSuccess(), quotes.getResultCode(), quotes.getMessage());
				}
				else {
					owner.reset();
					owner.listener.clear();
					ConnectionUtil.showToast((Context) owner.activity, owner.activity.getText(R.string.stockNotFoundMessage).toString());
				}
			}
		}
	}
}
