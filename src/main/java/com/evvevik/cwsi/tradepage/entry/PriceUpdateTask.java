/*
 * Applies an AccountData update to the owning OrderTicket. It stores the ladder id and tick size,
 * labels the price and trigger fields with the currency, rebuilds the size ladder, refreshes price
 * fields and shows the lot unit.
 */
package com.evvevik.cwsi.tradepage.entry;

import com.evvevik.market.model.response.AccountData;

final class PriceUpdateTask implements Runnable {

	/** account data object */
	private final AccountData accountUpdate;
	
	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 * 
	 * @param accountUpdate
	 */
	PriceUpdateTask (OrderTicket owner, AccountData accountUpdate) {
		
		this.owner = owner;
		this.accountUpdate = accountUpdate;
	}
	
	@Override
	public final void run () {
		
		owner.ladderId = accountUpdate.getLadderId();
		owner.tickSize = accountUpdate.getTickSize();
		owner.priceLabel.setText("(" + accountUpdate.getCurrency() + ")");
		owner.triggerLabel.setText("(" + accountUpdate.getCurrency() + ")");
		
		// A positive lot size drives the ladder; otherwise the tick size just stored is used.
		if(owner.lotSize > 0) {
			OrderTicket.applySizeLadder(owner, owner.lotSize);
		}
		else {
			OrderTicket.applySizeLadder(owner, owner.tickSize);
		}
		
		owner.updatePriceFields();
		OrderTicket.showLotUnit(owner, accountUpdate.getTickSize());
	}
}
