/*
 * Applies a stock-name lookup keyed by the owner's orderId. A non-empty name becomes the header,
 * the callback's message is cleared and trade buttons enabled. A null or empty name resets the
 * form and buttons, clears the message and shows a stock-not-found toast.
 */
package com.evvevik.cwsi.tradepage.entry;

import android.content.Context;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.util.common.ConnectionUtil;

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
		
		if(textResult.getStockName(owner.orderId) != null && !"".equals(textResult.getStockName(owner.orderId))) {
			OrderTicket.applyHeader(owner, textResult.getStockName(owner.orderId));
			owner.callback.clear();
			owner.enableTradeButtons();
		}
		else {
			owner.resetOrderForm();
			owner.resetTradeButtons();
			owner.callback.clear();
			ConnectionUtil.showToast((Context) owner.activity, owner.activity.getText(R.string.stockNotFoundMessage).toString());
		}
	}
}
