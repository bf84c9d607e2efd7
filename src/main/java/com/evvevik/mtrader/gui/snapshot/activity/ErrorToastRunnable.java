/*
 * Runs on the UI thread when a password-change reply arrives. It closes the loading dialog opened
 * by ShowProgressRunnable. It then toasts success when the reply is flagged, or toasts the failure
 * with the reply text and reopens the input dialog so the user can try again.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.dialog.InputDialog;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.FlaggedTextReply;

final class ErrorToastRunnable implements Runnable  {
	
	private final FlaggedTextReply error;
	private final Context context;
	private final InputListener listener;
	final SnapshotTabActivity tab;

	ErrorToastRunnable(SnapshotTabActivity tab, FlaggedTextReply error, Context context, InputListener listener){
		this.tab = tab;
		this.error = error;
	    this.context = context;
	    this.listener = listener;
	}

	@Override
	public final void run() {

        // Nulling the field after dismiss lets ShowProgressRunnable open a fresh dialog on the
        // next submit.
        if (tab.loadingDialog != null) {
            tab.loadingDialog.dismiss();
            tab.loadingDialog = null;
        }

	    if (error.getFlagged()) {
	        Toast.makeText(context,  context.getText(R.string.update_success),
	                Toast.LENGTH_LONG).show();	
	    } else {
	        Toast.makeText(context,  context.getText(R.string.update_failed) + "(" + error.getText() +")", 
	                Toast.LENGTH_LONG).show();	 
	        
	        // Show the dialog asking the user to reinput
	        new InputDialog(context, listener).show();
	    }
	}
}
