/*
 * Dialog that collects a price through the app's attached keyboard rather than the system one and
 * passes a validated value to a NumericCallback. Confirm either reports the price and dismisses,
 * or shows an error toast and clears the field; cancel just dismisses.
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

import java.math.BigDecimal;

public final class PriceSelectDialog extends Dialog implements
		OnClickListener, OnTouchListener, KeyboardListener {

	private NumericCallback priceListener = null;
	private Activity activity = null;
	private EditText priceEdit = null;
	private Button confirmButton = null;
	private Button cancelButton = null;

	public PriceSelectDialog(Activity activity, NumericCallback priceListener) {
		super(activity);

		this.priceListener = priceListener;
		this.activity = activity;

		setOwnerActivity(activity);
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.price_input_dialog);

		confirmButton = (Button) findViewById(R.id.price_confirm_button);
		confirmButton.setOnClickListener(this);

		cancelButton = (Button) findViewById(R.id.price_cancel_button);
		cancelButton.setOnClickListener(this);

		priceEdit = (EditText) findViewById(R.id.price_edit_text);
		// Clicks and touches on the field both clear it; a click returns before dismiss, so the
		// dialog stays open.
		priceEdit.setOnClickListener(this);
		priceEdit.setOnTouchListener(this);

		KeyboardAttacher.getInstance().show(this, this, priceEdit,
				(short) 3);
	}

	@Override
	public final void onClick(View v) {
		if (v.equals(confirmButton)) {
			KeyboardAttacher.getInstance().hide();

			try {
				BigDecimal price = new BigDecimal(priceEdit.getText()
						.toString());

				// setScale(3) without a rounding mode throws if more than three decimals were
				// typed, so "12.3456" is rejected while "12.5" becomes 12.5.
				Float p = Float.valueOf(price.setScale(3).toPlainString());
				// The accepted range is 0.01 to 9995 inclusive; out-of-range values land in the
				// same handler as parse errors, as does an empty field.
				if (p > 9995 || price.floatValue() < 0.01f) {
					throw new Exception();
				}

				priceListener.setPrice(p.floatValue());
			} catch (Exception ex) {
				ConnectionUtil.showToast(
						(Context) activity,
						activity.getText(
								R.string.invalid_price)
								.toString());
				priceEdit.setText("");
				return;
			}
		} else if (v.equals(priceEdit)) {
			priceEdit.setText("");
			return;
		}

		// This line is reached after a valid confirm and for the cancel button.
		dismiss();
	}

	@Override
	public final void onKeyPressed(View view, byte action) {
		// action 15 submits the entered price
		if (view.equals(priceEdit) && action == 15) {
			confirmButton.performClick();
		}
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		if (v.equals(priceEdit)) {
			priceEdit.setText("");

			// suppress the system soft keyboard while forwarding the touch
			int intype = priceEdit.getInputType();
			priceEdit.setInputType(InputType.TYPE_NULL);
			priceEdit.onTouchEvent(event);
			priceEdit.setInputType(intype);
			KeyboardAttacher.getInstance().show(this, this, priceEdit,
					(short) 3);

			// Returning true consumes the touch so the field does not also handle it in the usual
			// way.
			return true;
		}
		return false;
	}
}
