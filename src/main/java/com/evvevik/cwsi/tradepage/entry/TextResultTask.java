package com.evvevik.cwsi.tradepage.entry;

import android.content.Context;
import com.evvevik.cwsi.tradepage.activity.TradePageResources;
import com.evvevik.feed.quote.response.StockNameResponse;
import com.evvevik.util.common.ConnectionUtil;

/**
 * Applies a stock name reply to the ticket, looked up by orderId.
 */
final class TextResultTask implements Runnable {

	/** data container */
	private final StockNameResponse textResult;
	
	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 * 
	 * @param textResult
	 */
	TextResultTask (OrderTicket owner, StockNameResponse textResult) {
		
		this.owner = owner;
		this.textResult = textResult;
	}
	
	@Override
	public final void run () {
		
		// A null or empty name counts as not found: the ticket is cleared, trade buttons are reset
		// and a message is shown.
		if(textResult.getStockName(owner.orderId) != null && !"".equals(textResult.getStockName(owner.orderId))) {
			owner.setTitleName(textResult.getStockName(owner.orderId));
			owner.onStockResolved();
			owner.enableTradeButtons();
		}
		else {
			owner.clearStockInfo();
			owner.resetTradeButtons();
			owner.callback.clear();
			ConnectionUtil.showMessage((Context) owner.activity, owner.activity.getText(TradePageResources.ResourceIds.stockNotFoundMessage).toString());
		}
	}
}
