package com.evvevik.cwsi.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.accountpage.listener.PageListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.OrderReply;

/**
 * Order action dialog
 * 
 * 
 */
public final class OrderActionDialog extends Dialog implements View.OnClickListener {

	/** Modify Order button */
	private Button modifyButton = null;

	/** Cancel Order button (view_button; it opens the cancel dialog) */
	private Button viewButton = null;

	/** Order Details button (delete_button; it opens the detail tab) */
	private Button deleteButton = null;

	/** Close button */
	private Button closeButton = null;

	/** Record order data */
	private OrderReply order = null;

	/** Page listener */
	private PageListener listener = null;

	public OrderActionDialog(Activity activity, PageListener listener, OrderReply order) {
		super(activity);

		this.listener = listener;
		this.order = order;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.order_action_dialog);

		modifyButton = (Button) this.findViewById(R.id.modify_button);
		viewButton = (Button) this.findViewById(R.id.view_button);
		deleteButton = (Button) this.findViewById(R.id.delete_button);
		closeButton = (Button) this.findViewById(R.id.action_close_button);

		modifyButton.setOnClickListener(this);
		viewButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);

		// A null or empty status leaves the modify and view buttons as the layout defines them.
		String status = order.getStatus();

		// The modify and cancel buttons are hidden at those status
		if (status == null || "".equals(status)) {
		} else if ("Cancel".equalsIgnoreCase(status) || "Approval Rejected".equalsIgnoreCase(status) || "Filled".equalsIgnoreCase(status)
				|| "Market Close Cancel".equalsIgnoreCase(status) || "Reject New".equalsIgnoreCase(status)) {
			// Orders in these final statuses can only show their details or close, so modify and
			// cancel are hidden.
			modifyButton.setEnabled(false);
			modifyButton.setVisibility(View.GONE);
			viewButton.setEnabled(false);
			viewButton.setVisibility(View.GONE);
		} else {
			modifyButton.setEnabled(true);
			modifyButton.setVisibility(View.VISIBLE);
			viewButton.setEnabled(true);
			viewButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The button-to-callback mapping is view to onData, modify to onStop and delete to onStart.
	 */
	@Override
	public final void onClick(View view) {
		if (view.equals(viewButton)) {
			if (this.order != null) {
				listener.onData(order);
			}
		} else if (view.equals(modifyButton)) {
			listener.onStop();
		} else if (view.equals(deleteButton)) {
			if (this.order != null) {
				listener.onStart();
			}
		} else if (view.equals(closeButton)) {
			// Do nothing
		}

		// onError runs after every click, the close button included.
		listener.onError();
	}

	/** Back, or a tap outside, closes the dialog as the close button does. */
	@Override
	public final void cancel() {
		listener.onError();
	}

}
