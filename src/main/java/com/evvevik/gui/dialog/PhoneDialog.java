/*
 * Prompt dialog that offers to open the dialer prefilled with a fixed number, started from the
 * activity kept by BaseDialog. Buttons are wired in onCreate and relabelled in updateContent on
 * each start, and both buttons dismiss the dialog.
 */
package com.evvevik.gui.dialog;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.cwsi.mtrader.activity.R;

public final class PhoneDialog extends BaseDialog implements View.OnClickListener {

	private Button callButton = null;
	private Button closeButton = null;

	public PhoneDialog(final Context context, final MTActivity activity) {
		super(context, activity);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.phoneDialog);

		callButton = (Button) this.findViewById(R.id.actionButton);
		callButton.setOnClickListener(this);
		closeButton = (Button) this.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);

	}

	@Override
	public final void onClick(final View v) {

		if (v == callButton) {
			final Uri number = Uri.parse("tel:55501234");
			// ACTION_DIAL only fills in the dialer and does not place the call, so no call
			// permission is needed.
			final Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(number);
			// resolveActivity returns null when no app handles dialing, and the intent is then
			// skipped rather than started.
			if (intent.resolveActivity(activity.getPackageManager()) != null) {
				activity.startActivity(intent);
			}
			
		}
		this.dismiss();
	}

	@Override
	protected final void updateContent() {
		final TextView textview = (TextView) findViewById(R.id.phoneText);
		
		textview.setText(R.string.phonePrompt);
		if (callButton != null) {
			callButton.setText(R.string.ok);
		}
		if (closeButton != null) {
			closeButton.setText(R.string.cancel);
		}
	}	
}
