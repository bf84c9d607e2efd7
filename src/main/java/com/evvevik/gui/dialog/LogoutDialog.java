/*
 * Non-cancelable logout confirmation: the logout button asks the app manager to exit the app and
 * then dismisses, while the close button only dismisses. The layout and buttons are set up in
 * onCreate, on first show.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.AppManager;

public final class LogoutDialog extends Dialog implements View.OnClickListener {

	private Button logoutButton = null;
	private Button closeButton = null;
	
	public LogoutDialog(final Context context) {
		// The false argument makes the dialog non-cancelable, so the back key does not close it;
		// no cancel listener is attached.
		super(context, false, (DialogInterface.OnCancelListener) null);		
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.logoutDialog);
		
		logoutButton = (Button) this.findViewById(R.id.logoutButton);
		logoutButton.setOnClickListener(this);
		closeButton = (Button) this.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
		
	}
	
	@Override
	public final void onClick(final View v) {
		if (v.equals(logoutButton)) {
			AppManager.getInstance().exitApp();
			this.dismiss();
		} else if (v.equals(closeButton)) {
			this.dismiss();
		}
	}

}
