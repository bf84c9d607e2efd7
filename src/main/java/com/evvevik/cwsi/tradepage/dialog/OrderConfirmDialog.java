/*
 * Modal dialog that shows an order's details and reports the user's choice to an ActionListener.
 * The constructor only stores the values; onCreate fills the views and colours the header blue for
 * a buy and red for a sell. Status "O" hides the price, fill and amount parts. Other statuses show
 * the filled quantity over the total quantity and an amount of price times quantity. The dialog
 * never dismisses itself: each button only calls the listener, and Back is swallowed.
 */
package com.evvevik.cwsi.tradepage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ActionListener;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;

public final class OrderConfirmDialog extends Dialog implements OnClickListener {

	private ActionListener listener = null;
	private Activity activity;
	
	private boolean isBuy = true;
	private String quantityText = null;
	private String descriptionText = null;
	private String status = null;
	private float price = -1;
	private long quantity = -1;
	private int count = -1;
	private float totalQuantity = -1;
	private float filledQuantity = -1;
	
	private Button confirmButton = null;
	private Button resetButton = null;
	private Button cancelButton = null;

	public OrderConfirmDialog(Activity activity, ActionListener listener, boolean isBuy, String quantityText, String descriptionText, String status, float price, long quantity, int count, float totalQuantity, float filledQuantity) {
		super(activity);
		this.activity = activity; 
		this.listener = listener;
		this.isBuy = isBuy;
		this.totalQuantity = totalQuantity;
		this.filledQuantity = filledQuantity;
		this.count = count;
		this.descriptionText = descriptionText;
		this.quantityText = quantityText;
		this.status = status;
		this.price = price;
		this.quantity = quantity;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.order_confirm_dialog);

		confirmButton = (Button) findViewById(R.id.confirm_buy_button);
		confirmButton.setOnClickListener(this);
		
		// The button with id confirm_sell_button is the one that onClick wires to onResetOrder.
		resetButton = (Button) findViewById(R.id.confirm_sell_button);
		resetButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.confirm_cancel_button);
		cancelButton.setOnClickListener(this);
		
		RelativeLayout relativeLayout = (RelativeLayout) this.findViewById(R.id.confirm_header_layout);
		
		relativeLayout.setBackgroundColor(isBuy?Color.BLUE:Color.RED);
		
		String quantitySide = isBuy? activity.getText(R.string.buy).toString() : activity.getText(R.string.sell).toString() ;
		TextView textView = (TextView) this.findViewById(R.id.confirm_user_name); 
		textView.setText(UserSession.getInstance().getUserName());
		
		textView = (TextView) this.findViewById(R.id.confirm_side);
		textView.setText(quantitySide);
		
		try{
			textView = (TextView) this.findViewById(R.id.confirm_quantity_text);
			// Parses quantityText as an int so it can be formatted; if parsing fails, for example
			// on non-numeric or null text, the raw text is shown instead.
			textView.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(this.quantityText)));
		}catch(Exception e){
			textView = (TextView) this.findViewById(R.id.confirm_quantity_text);
			textView.setText(this.quantityText);
		}
		textView = (TextView) this.findViewById(R.id.confirm_description);
		textView.setText(descriptionText);
		
		textView = (TextView) this.findViewById(R.id.confirm_status);
		textView.setText(OrderStatus.toSideText(activity, status));

		textView = (TextView) this.findViewById(R.id.confirm_price);
		// status must be non-null, since equals is called on it here and again below.
		textView.setText(status.equals("O")?"":NumberFormatter.getInstance().formatCurrency(price));
		
		textView = (TextView) this.findViewById(R.id.confirm_quantity);
		textView.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(quantity)));
	
		textView = (TextView) this.findViewById(R.id.confirm_count);
		// With count 3, this reads "(3/", then the order_count_total text, then ")".
		textView.setText("("+String.valueOf(count)+"/"+activity.getText(R.string.order_count_total).toString()+")");

		
		if(status.equals("O"))
		{
			((TableRow) this.findViewById(R.id.confirm_detail_row)).setVisibility(View.GONE);
			
			((TextView) this.findViewById(R.id.confirm_filled_label)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.confirm_amount_text)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.confirm_amount_label)).setVisibility(View.GONE);
			((TextView) this.findViewById(R.id.confirm_filled_text)).setVisibility(View.GONE);
		}
		else
		{
			textView = (TextView) this.findViewById(R.id.confirm_filled_text);
			textView.setText( "("+NumberFormatter.getInstance().formatFloat(53, filledQuantity) + "/"+ NumberFormatter.getInstance().formatFloat(53, totalQuantity)+")");
		
			// Both factors go through their decimal string form, so a price of 10.1f becomes
			// exactly 10.1 rather than the float's binary expansion; with quantity 200, the amount
			// is 2020.0.
			BigDecimal value = new BigDecimal(String.valueOf(this.price)).multiply(new BigDecimal(String.valueOf(this.quantity)));
			textView = (TextView) this.findViewById(R.id.confirm_amount_text);
			textView.setText(NumberFormatter.getInstance().formatDecimal(value));	
		
		}

	}

	@Override
	public final void onClick(View v) {
		if (v.equals(confirmButton)) {
			// Each button only notifies the listener, which must be non-null; closing the dialog
			// is left to the listener.
			listener.onConfirmOrder();
			
		} else if(v.equals(resetButton)){
			listener.onResetOrder();
			
		} else if(v.equals(cancelButton)){
			listener.onCancel();
			
		}
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Returning true consumes Back so the dialog cannot be closed with it; other keys are
			// reported as unhandled.
			return true;
		}
		return false;
	}
}
