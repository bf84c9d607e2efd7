/*
 * Modal dialog with two buttons that reports clicks for one OrderDetailReply to a ConfirmListener.
 * The listener and the selection are fixed in the constructor. The buttons are bound in onCreate,
 * which Dialog runs when the dialog is first shown.
 */
package com.evvevik.cwsi.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.accountpage.listener.ConfirmListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.OrderDetailReply;

public final class ActionDialog extends Dialog
												implements View.OnClickListener{
	private Button primaryButton = null;
	private Button secondaryButton = null;
	private ConfirmListener listener;
	private OrderDetailReply selection;
	
	protected ActionDialog(Activity activity, ConfirmListener listener, OrderDetailReply selection){
		super(activity);
		this.listener = listener;
		this.selection = selection;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView, because the window rejects feature
		// requests once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.actionDialog);
		
		primaryButton = (Button)findViewById(R.id.actionPrimaryButton);
		secondaryButton = (Button)findViewById(R.id.actionSecondaryButton);
		
		primaryButton.setOnClickListener(this);
		secondaryButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(View view) 
	{
		// onAccept fires only for the primary button, and only when a selection was given; a null
		// selection skips it.
		if(view.equals(primaryButton)){
			if(selection != null){
				listener.onAccept();
			}
		}else if(view.equals(secondaryButton)){
			//Only the reject callback below applies
		}
		
		// onReject runs after every click, including one that already called onAccept. The dialog
		// is not dismissed here.
		listener.onReject();
	}
}
