/*
 * Title-less dialog with one close button that does not dismiss itself but hands the click to the
 * ActionListener given at construction, so the caller decides what closing means.
 */
package com.evvevik.gui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.listener.ActionListener;

public final class ContactDialog extends BaseDialog implements View.OnClickListener  {

	private Button closeButton = null;
	
	private ActionListener callback = null;
	
	public ContactDialog(final Context context, final ActionListener callback) {
		
		super(context);
		this.callback = callback;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.contactDialog);

		closeButton = (Button) this.findViewById(R.id.contactCloseButton);
		closeButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {
		
		if (v.equals(closeButton)) {
			// callback must be non-null here; nothing in this class dismisses the dialog.
			callback.onAction();
		}
	}

	/**
	 * The layout is static, so there is nothing to refresh on start.
	 */
	@Override
	protected final void updateContent() {
		
	}
	
}
