/*
 * Title-less dialog whose single close button dismisses it; the layout and listener are set up in
 * the constructor, so the button exists as soon as the object is built.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;

public final class CloseDialog extends Dialog implements View.OnClickListener  {

	private Button closeButton = null;
	
	public CloseDialog(final Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.closeDialog);
		
		closeButton = (Button) this.findViewById(R.id.closeDialogButton);
		closeButton.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(final View v) {
		if (v.equals(closeButton)) {
			this.dismiss();
		}
	}

}
