/*
 * Title-less dialog with one close button that dismisses it; unlike CloseDialog, the layout is
 * inflated in onCreate, so the button is looked up only when the dialog is first shown.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;

public final class InfoDialog extends Dialog implements View.OnClickListener {

	private Button closeButton = null;
	
	public InfoDialog(final Context context) { 
		super(context);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The feature request comes before setContentView, as the window requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.setContentView(R.layout.infoDialog);
		
		closeButton = (Button) this.findViewById(R.id.infoCloseButton);
		closeButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {

		if (v == closeButton) {
			dismiss();
		}
		
	}

}
