package com.evvevik.cwsi.tradepage.entry;

import com.evvevik.data.streaming.response.BookResponse;

final class StatusDispatchTask implements Runnable {

	private final BookResponse status;
	
	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 * 
	 * @param status
	 */
	StatusDispatchTask (OrderTicket owner, BookResponse status) {
		
		this.owner = owner;
		this.status = status;
	}
	
	@Override
	public final void run () {
		
		// Bid responses go to the bid view, and all other responses to the ask view.
		if(status.isBid()) {
			OrderTicket.applyBidQuote(owner, status);
		}
		else {
			OrderTicket.applyAskQuote(owner, status);
		}
	}
}
