/*
 * Non-cancelable credential entry dialog with name, password and code fields, spanning the full
 * width and two fifths of the screen height. Submit passes the three texts to the InputListener's
 * onSubmit and cancel calls onCancel; in both cases the callback runs before the dialog dismisses
 * itself.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.listener.InputListener;

public final class InputDialog extends Dialog implements View.OnClickListener {

	private Button submitButton = null;
	private Button cancelButton = null;

	private EditText nameField = null;
	private EditText passwordField = null;
	private EditText codeField = null;
	
	private InputListener callback = null;

	public InputDialog(final Context context, final InputListener callback) {
		
		super(context);
		// The back key cannot close it, so the dialog is left through its two buttons.
		this.setCancelable(false);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.inputDialog);
		this.getWindow().setLayout(LayoutParams.FILL_PARENT, 
				context.getResources().getDisplayMetrics().heightPixels * 2 / 5);
		
		this.callback = callback;
		submitButton = (Button) this.findViewById(R.id.inputSubmitButton);
		cancelButton = (Button) this.findViewById(R.id.inputCancelButton);
		submitButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		nameField = (EditText) this.findViewById(R.id.inputNameField);
		passwordField = (EditText) this.findViewById(R.id.inputPasswordField);
		codeField = (EditText) this.findViewById(R.id.inputCodeField);
	}
	
	@Override
	public final void onClick(final View v) {

		if (v.equals(submitButton)) {
			// The fields are read as plain strings that may be empty; nothing is checked here, so
			// the listener must handle blank input.
			callback.onSubmit(nameField.getText().toString(), passwordField.getText().toString(),
					codeField.getText().toString());
		} else if (v.equals(cancelButton)){
			callback.onCancel();
		}
		
		dismiss();
	}

}
