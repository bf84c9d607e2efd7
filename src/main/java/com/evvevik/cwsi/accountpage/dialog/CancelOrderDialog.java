package com.evvevik.cwsi.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.accountpage.listener.Callback;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MoneyListener;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.util.common.RequestIdProvider;

/**
 * Order Cancel Dialog
 * 
 * 
 */
public final class CancelOrderDialog extends Dialog implements View.OnClickListener, MoneyListener, ClientListener {

	/** Record order no. */
	private String orderNo = null;

	/** Record the status of limit order */
	private boolean isLimit = false;

	/** Record order reference */
	private String orderRef;

	/** Record the share quantity */
	private int quantity = -1;

	/** Record the share price */
	private String price = null;

	/** Record the account */
	private String account = null;

	/** Button to execute cancel order quest */
	private Button okButton = null;

	/** Button to quit this dialog */
	private Button cancelButton = null;

	/** Record the request id */
	private byte requestId = -1;

	/** Order cancel callback method */
	private Callback orderHandle = null;

	/** UI Handler */
	private Handler uiHandler = new Handler();

	/**
	 * The request id is not acquired here but in onCreate, so it stays -1 until the dialog is
	 * shown.
	 */
	public CancelOrderDialog(Activity activity, Callback handle, String orderNo, boolean isLimit, String orderRef, int quantity, String price, String account) {
		super(activity);
		this.orderNo = orderNo;
		this.isLimit = isLimit;
		this.orderRef = orderRef;
		this.quantity = quantity;
		this.price = price;
		this.account = account;

		this.orderHandle = handle;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The window feature must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.cancel_order_dialog);

		//Initialize necessary resources of UI
		okButton = (Button) this.findViewById(R.id.ok_button);
		okButton.setOnClickListener(this);

		cancelButton = (Button) this.findViewById(R.id.cancel_button);
		cancelButton.setOnClickListener(this);

		TextView txtOrder = (TextView) this.findViewById(R.id.order_no_text);
		txtOrder.setText(orderNo);

		// Record the send cancel order request and it's id
		requestId = RequestIdProvider.getInstance().nextId();
	}

	/**
	 * Respond the user's select
	 */
	@Override
	public final void onClick(View v) {
		// If the user select confirm to remove this order
		if (v.equals(okButton)) {
			// Register the listeners
			ResponseDispatcher.getInstance().addMoneyListener(requestId, this);
			// Listeners are registered before the request is sent, so a reply that arrives right
			// away is still delivered.
			ResponseDispatcher.getInstance().addClientListener(requestId, this);

			try {
				// Send command to server to cancel the order
				MiddlewareSender.getInstance().sendCancelOrderCheck(orderNo, isLimit, orderRef, quantity, price, account);
			} catch (Exception ex) {
				ex.printStackTrace();

				// If error happened, remove the listeners
				ResponseDispatcher.getInstance().removeMoneyListener(requestId);
				ResponseDispatcher.getInstance().removeClientListener(requestId);
				// When the send fails, the id is released, a new one is taken and the dialog stays
				// open for another try.
				RequestIdProvider.getInstance().release(requestId);
				requestId = RequestIdProvider.getInstance().nextId();
			}
		}

		// If the user select to quit this dialog
		else if (v.equals(cancelButton)) {
			// This releases the id acquired in onCreate when the user backs out without sending.
			RequestIdProvider.getInstance().release(requestId);

			this.dismiss();
		}
	}

	/**
	 * Implements on money response, to response the cancel order request
	 */
	@Override
	public final void onOrderCheck(TenValueReply money) {
		// The money listener is removed on the first money reply, whatever that reply holds.
		ResponseDispatcher.getInstance().removeMoneyListener(requestId);

		// Deal with the error message
		if (money.getFourthValue() != null && money.getFourthValue().length() > 0) {
			// A non-empty fourth value is taken as the error text. The toast is posted through the
			// handler created with this dialog, and the dialog closes at once.
			uiHandler.post(new ErrorToastRunner(this, money));

			ResponseDispatcher.getInstance().removeClientListener(requestId);
			RequestIdProvider.getInstance().release(requestId);

			this.dismiss();
		}

		// If the request cancel order is accepted by server
		else if ("Cancel".equals(money.getFirstValue()) && orderNo.equals(money.getSecondValue())) {
			// The cancel was accepted for this order, so the confirm follows. The client
			// listener stays registered and waits for the completion in onOrderStateUpdate. If the confirm
			// fails, the listener and id are released and the dialog closes.
			try {
				MiddlewareSender.getInstance().confirmCancelOrder(orderNo, isLimit, quantity, price, account, orderRef);
			} catch (Exception ex) {
				ex.printStackTrace();

				ResponseDispatcher.getInstance().removeClientListener(requestId);
				RequestIdProvider.getInstance().release(requestId);

				orderHandle.onComplete();

				this.dismiss();
			}
		}

	}

	/**
	 * Implements on client response, to response the cancel order request
	 */
	@Override
	public final void onOrderStateUpdate(ExtendedOrderReply order) {
		// If the request cancel order is compeleted 
		if ("Cancel".equals(order.getFirst()) && orderNo.equals(order.getSecond())) {
			// Replies for other orders or actions are ignored. Cleanup and the callback happen
			// only for the matching cancel.
			ResponseDispatcher.getInstance().removeClientListener(requestId);

			RequestIdProvider.getInstance().release(requestId);

			// The caller is notified before the dialog closes.
			orderHandle.onComplete();

			this.dismiss();
		}

	}

}
