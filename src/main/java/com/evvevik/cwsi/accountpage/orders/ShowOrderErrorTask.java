package com.evvevik.cwsi.accountpage.orders;

import android.widget.Toast;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.TenValueReply;

final class ShowOrderErrorTask implements Runnable {
	final OrderBookPanel orderPage;
	private final TenValueReply orderReply;
	ShowOrderErrorTask(OrderBookPanel orderPage, TenValueReply orderReply) {
		this.orderPage = orderPage;
		this.orderReply = orderReply;
	}
	@Override
	public final void run() {
		// A non-empty fourth value is shown as a long toast with the error format. A null or empty
		// value opens the confirm dialog instead.
		if(orderReply.getFourthValue()!=null&&orderReply.getFourthValue().length()>0)
		Toast.makeText( orderPage.activity, orderPage.activity.getString(R.string.order_error_message, orderReply.getFourthValue()), Toast.LENGTH_LONG).show();
		else OrderBookPanel.showConfirmDialog(orderPage);
	}
}
