/*
 * Non-cancelable confirmation step that either opens the credential input dialog or ends the app:
 * cancel calls the app manager's exit, confirm creates an InputDialog that shares this dialog's
 * context and InputListener, and either way this dialog then dismisses itself. The window spans
 * the full width and two fifths of the screen height.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.util.common.AppManager;

public final class ConfirmDialog extends Dialog implements View.OnClickListener {

	private Button confirmButton = null;
	private Button cancelButton = null;

	private Context context = null;
	
	private InputListener callback = null;
	
	public ConfirmDialog(final Context context, final InputListener callback) {

		super(context);
		this.context = context;
		this.callback = callback;		

		this.setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.confirmDialog);
		// Example: on a display 1920 pixels tall the height is 1920 * 2 / 5 = 768 pixels; integer
		// division drops any fraction.
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, 
				context.getResources().getDisplayMetrics().heightPixels * 2 / 5);
		
		confirmButton = (Button) this.findViewById(R.id.confirmButton);
		cancelButton = (Button) this.findViewById(R.id.confirmCancelButton);
		// The layout also holds the account page's OK button, which this dialog does not use.
		this.findViewById(R.id.confirmOkButton).setVisibility(View.GONE);
		confirmButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}
	
	@Override
	public final void onClick(final View v) {

		if (v.equals(cancelButton)) {
			AppManager.getInstance().exitApp();
		} else if (v.equals(confirmButton)) {
			final InputDialog dialog = new InputDialog(context, callback);
			dialog.show();
		}
		
		dismiss();
		
	}
}
