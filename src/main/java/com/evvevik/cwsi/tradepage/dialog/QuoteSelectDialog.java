/*
 * Dialog that collects an integer quantity through the app's attached keyboard and passes it to a
 * NumericCallback. Confirm either reports the value and dismisses, or shows an error toast and
 * clears the field; cancel just dismisses.
 */
package com.evvevik.cwsi.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.NumericCallback;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.util.common.ConnectionUtil;

public final class QuoteSelectDialog extends Dialog implements
		OnClickListener, OnTouchListener, KeyboardListener {

	private NumericCallback quantityListener = null;
	private Activity activity = null;
	private EditText quantityEdit = null;
	private Button confirmButton = null;
	private Button cancelButton = null;

	public QuoteSelectDialog(Activity activity, NumericCallback quantityListener) {
		super(activity);

		this.quantityListener = quantityListener;
		this.activity = activity;

		setOwnerActivity(activity);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quantity_input_dialog);

		confirmButton = (Button) findViewById(R.id.quantity_confirm_button);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.quantity_cancel_button);
		cancelButton.setOnClickListener(this);

		quantityEdit = (EditText) findViewById(R.id.quantity_edit_text);
		// The field has only a touch listener, so touching it clears the text and reopens the
		// attached keyboard without dismissing the dialog.
		quantityEdit.setOnTouchListener(this);

		KeyboardAttacher.getInstance().show(this, this, quantityEdit,
				(short) 2);
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(confirmButton)) {
			try {
				// Any text that Integer.valueOf cannot parse, such as an empty field, letters,
				// decimals or a value above 2147483647, lands in the catch, which keeps the dialog
				// open.
				int quantity = Integer.valueOf(quantityEdit.getText()
						.toString());

				quantityListener.setQuantity(quantity);
			} catch (Exception ex) {
				ConnectionUtil.showToast(
						(Context) activity,
						activity.getText(
								R.string.invalid_quantity)
								.toString());
				quantityEdit.setText("");
				return;
			}
		}
		// This line is reached after a successful confirm and for any other clicked view, in
		// practice the cancel button.
		dismiss();
	}

	@Override
	public final void onKeyPressed(View view, byte action) {
		// action 15 submits the entered quantity
		if (view.equals(quantityEdit) && action == 15) {
			confirmButton.performClick();
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v.equals(quantityEdit)) {
			quantityEdit.setText("");

			// suppress the system soft keyboard while forwarding the touch
			int intype = quantityEdit.getInputType();
			quantityEdit.setInputType(InputType.TYPE_NULL);
			quantityEdit.onTouchEvent(event);
			quantityEdit.setInputType(intype);
			KeyboardAttacher.getInstance().show(this, this, quantityEdit,
					(short) 2);

			// Consuming the touch keeps the field from handling it a second time after the
			// forwarded event.
			return true;
		}
		return false;
	}
}
