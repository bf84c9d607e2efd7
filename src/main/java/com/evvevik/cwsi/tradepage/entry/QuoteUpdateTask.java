/*
 * Applies a PriceData update to the owning OrderTicket. The last price and last trade are always
 * applied and the change view refreshed. Only when isUpdate is false are the price controls
 * reconfigured. For the side text of code "O" they are cleared and disabled. Otherwise they are
 * enabled and, for a positive orderId, the rows shown and the amount recalculated.
 */
package com.evvevik.cwsi.tradepage.entry;

import android.view.View;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.market.model.response.PriceData;

final class QuoteUpdateTask implements Runnable {

	/** data container */
	private final PriceData data;
	
	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 * 
	 * @param data
	 */
	QuoteUpdateTask (OrderTicket owner, PriceData data) {
		
		this.owner = owner;
		this.data = data;
	}
	
	@Override
	public final void run () {
		
		OrderTicket.applyLastPrice(owner, data);
		owner.lastTrade = data.getLastTrade();
		owner.updateChangeView();
		
		/** reflect prices and quantities */
		if(!data.isUpdate()) {
			
			if(OrderStatus.toSideText(owner.activity, "O").equals(owner.accountSpinner.getSelectedItem().toString())) {
				owner.clearPriceAdapter();
				owner.priceSpinner.setEnabled(false);
				owner.priceSelectButton.setEnabled(false);
				owner.priceRow.setVisibility(View.GONE);
				
				// Here the size row still appears for a positive orderId while the price row stays
				// hidden.
				if(owner.orderId > 0) {
					owner.sizeRow.setVisibility(View.VISIBLE);
				}
				
				owner.amountView.setText("");
				owner.amountView.setEnabled(false);
				owner.priceDownButton.setEnabled(false);
				owner.priceUpButton.setEnabled(false);
			}
			else {
                owner.priceSpinner.setEnabled(true);
                owner.updatePriceButtons();
                owner.priceSelectButton.setEnabled(true);
                
                if(owner.orderId > 0) {
                	owner.priceRow.setVisibility(View.VISIBLE);
                	owner.sizeRow.setVisibility(View.VISIBLE);
                	owner.amountView.setEnabled(true);
                	
                	// applyAmount reads both selections, so both adapters must hold items.
                	if(owner.sizeAdapter.getCount() > 0 && owner.priceAdapter.getCount() > 0) {
                		OrderTicket.applyAmount(owner, owner.getSelectedPrice(), owner.getSelectedSize());
                	}
                }
			}
		}
	}
}
