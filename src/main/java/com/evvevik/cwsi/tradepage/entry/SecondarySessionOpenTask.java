/*
 * Shows a loading progress dialog on the owning OrderTicket's activity only when the static
 * OrderStatus.progressDialog slot is empty, then stores it there. Repeated runs therefore show one
 * dialog. A failure is swallowed and leaves the slot null.
 */
package com.evvevik.cwsi.tradepage.entry;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class SecondarySessionOpenTask implements Runnable {

	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 */
	SecondarySessionOpenTask (OrderTicket owner) {
		
		this.owner = owner;
	}
	
	@Override
	public final void run () {
		
		if (OrderStatus.progressDialog == null) {
			
			try {
				OrderStatus.progressDialog = ConnectionUtil.showProgress(owner.activity, owner.activity.getText(R.string.loadingMessage).toString());
			}
			catch (Exception ex) {
				//bypass
			}
		}
	}
}
