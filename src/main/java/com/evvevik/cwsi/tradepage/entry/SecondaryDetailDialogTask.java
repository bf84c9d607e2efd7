/*
 * Builds a ConfirmDialog on the owning OrderTicket's activity with the stored DialogListener and
 * shows it; each run creates and shows a fresh dialog, with no check for one already open.
 */
package com.evvevik.cwsi.tradepage.entry;

import com.evvevik.cwsi.accountpage.dialog.ConfirmDialog;
import com.evvevik.cwsi.accountpage.listener.DialogListener;

final class SecondaryDetailDialogTask implements Runnable {

	/** account data object */
	private final DialogListener account;
	
	/** The owning ticket */
	final OrderTicket owner;
	
	/**
	 * constructor
	 * 
	 * @param account
	 */
	SecondaryDetailDialogTask (OrderTicket owner, DialogListener account) {
		
		this.owner = owner;
		this.account = account;
	}
		
	@Override
	public final void run () {
		
        ConfirmDialog cd = new ConfirmDialog(owner.activity, account);
		cd.show();
	}
}
