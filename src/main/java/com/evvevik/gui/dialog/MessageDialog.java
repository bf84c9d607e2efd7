/*
 * Full-screen, light-themed message dialog with two modes, chosen by whether a DialogCallback was
 * passed: with one it shows yes and no buttons and calls onConfirm only for yes; without one it
 * shows a single OK button. show fills in the title and message after the views are created, and
 * every click dismisses the dialog.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.listener.DialogCallback;

public final class MessageDialog extends Dialog implements View.OnClickListener {

	private Button okButton = null;
	private Button cancelButton = null;

	private TextView titleView = null;
	private TextView messageView = null;

	private Context context = null;

	private DialogCallback listener = null;
	
	public MessageDialog(final Context context) {
		super(context, android.R.style.Theme_Light);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.listener = null;
		this.context = context;
	}

	@SuppressWarnings("hiding")
	public MessageDialog(final Context context, final DialogCallback listener) {
		super(context, android.R.style.Theme_Light);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		this.listener = listener;
		this.context = context;
	}
	
	@Override
	protected void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		setContentView(R.layout.messageDialog);

		// An exception while finding or setting up the views ends onCreate early and leaves the
		// remaining fields unset.
		try {
			titleView = (TextView) findViewById(R.id.messageTitle);
			messageView = (TextView) findViewById(R.id.messageText);
			messageView.setText(R.string.message);
			okButton = (Button) findViewById(R.id.messageOkButton);
			okButton.setOnClickListener(this);
			cancelButton = (Button) findViewById(R.id.messageCancelButton);

			if (listener != null) {
				okButton.setText(R.string.yes);
				cancelButton.setText(R.string.no);
				// The no button needs no action of its own; onClick just dismisses for it because
				// it is not okButton.
				cancelButton.setOnClickListener(this);
			} else {
				cancelButton.setVisibility(View.GONE);
				okButton.setText(R.string.ok);
			}
		
		} catch (final Exception e) {
			return;
		}
	}
	
	public final void show() {
		// super.show runs onCreate the first time, so the text views exist before they are filled.
		super.show();
		titleView.setText(R.string.messageTitle);
		messageView.setText(R.string.message);
		
	}
	
	@Override
	public final void onClick(final View v) {
		
		if (listener != null) {
			if (v.equals(okButton)) {
				listener.onConfirm();
			} 
		} 
		
		dismiss();
	}

}
