/*
 * Shows the error text from a cancel-order reply's fourth value as a long toast; CancelOrderDialog
 * posts it to its Handler and then dismisses itself.
 */
package com.evvevik.cwsi.accountpage.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.util.common.ContextRegistry;

/**
 * Runner to show error response toast
 * 
 * 
 */
final class ErrorToastRunner implements Runnable {
	private final TenValueReply response;
	
	final CancelOrderDialog owner;
	

	ErrorToastRunner(CancelOrderDialog owner, TenValueReply response) {
		this.owner = owner;
		this.response = response;
	}


	@Override
	public final void run() {
		// The toast uses the context registered as TAB_ACTIVITY_CONTEXT, not the dialog, because
		// the owner dismisses itself right after posting; the owner only resolves the string.
		Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), owner.getContext().getString(R.string.cancel_order_error, response.getFourthValue()), Toast.LENGTH_LONG).show();
		
	}
}
