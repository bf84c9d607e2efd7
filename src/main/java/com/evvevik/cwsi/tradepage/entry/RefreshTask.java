package com.evvevik.cwsi.tradepage.entry;

/**
 * Runs updateChangeView on the ticket and carries no data of its own.
 */
final class RefreshTask implements Runnable {

	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 */
	RefreshTask (OrderTicket owner) {
		
		this.owner = owner;
	}
	
	@Override
	public final void run () {
		
		owner.updateChangeView();
	}
}
