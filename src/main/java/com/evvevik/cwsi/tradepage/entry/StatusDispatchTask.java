package com.evvevik.cwsi.tradepage.entry;

import com.evvevik.feed.quote.response.BookResponse;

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
		
		// Update responses go to onUpdate, and all other responses go to onResult.
		if(status.isUpdate()) {
			owner.onUpdate(status);
		}
		else {
			owner.onResult(status);
		}
	}
}
