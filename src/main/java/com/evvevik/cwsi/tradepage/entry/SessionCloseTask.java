/*
 * Dismisses the progress dialog held in the static OrderStatus.progressDialog, if any, and empties
 * that slot. The slot is shared with the other session tasks. Any exception is swallowed; if
 * dismissal throws, the slot keeps its old value.
 */
package com.evvevik.cwsi.tradepage.entry;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class SessionCloseTask implements Runnable {

	/** The owning ticket */
	final TradeEntryView owner;
	
	/**
	 * constructor
	 */
	SessionCloseTask (TradeEntryView owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run () {
	
		try {
			
			if(OrderStatus.progressDialog != null) {
				
				ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
				OrderStatus.progressDialog = null;
			} 
		} 
		/** something went wrong */
		catch (Exception ex) {
			//bypass
		}
	}
}
