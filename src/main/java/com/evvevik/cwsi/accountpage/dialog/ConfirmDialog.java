/*
 * Yes/no dialog that passes an OK or Cancel click to a DialogListener and then closes itself. It
 * overrides the back key so that the key does not close it.
 */
package com.evvevik.cwsi.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.accountpage.listener.DialogListener;
import com.evvevik.cwsi.mtrader.activity.R;

public final class ConfirmDialog extends Dialog implements View.OnClickListener{
	private DialogListener listener = null;
	private Button okButton = null;
	private Button cancelButton = null;

	public ConfirmDialog(Activity activity, DialogListener listener){
		super(activity);
		this.listener = listener;
	}
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// This must come before setContentView, since the window rejects feature requests after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.confirmDialog);
		
		okButton = (Button)findViewById(R.id.confirmOkButton);
		okButton.setOnClickListener(this);
		cancelButton = (Button)findViewById(R.id.confirmCancelButton);
		cancelButton.setOnClickListener(this);
		// The shared layout also holds the other ConfirmDialog's button.
		findViewById(R.id.confirmButton).setVisibility(View.GONE);
	}
	
	@Override
	public final void onClick(View view) 
	{
		if(view.equals(okButton))
			listener.onConfirm();
		else if(view.equals(cancelButton)){
			listener.onCancel();
		}
		
		// dismiss runs after the listener callback for either button, so the dialog is still
		// showing while the listener runs.
		dismiss(); 
	}

	//The back key is consumed so the dialog stays open
	@Override
	public final boolean onKeyDown ( int keyCode, KeyEvent event )
	{
		// Other keys return false without calling Dialog's own onKeyDown, so they get none of the
		// default dialog key handling here.
		if( keyCode == KeyEvent.KEYCODE_BACK )
		{
			return true;
		}
		return false;
	}
}
