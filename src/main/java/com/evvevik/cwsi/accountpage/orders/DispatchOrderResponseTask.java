/*
 * Runnable that sends one book response to the panel, choosing the handler by the response's side.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.data.streaming.response.BookResponse;

final class DispatchOrderResponseTask implements Runnable {
	final OrderBookPanel orderPage;
	private final BookResponse orderUpdate;
	DispatchOrderResponseTask(OrderBookPanel orderPage, BookResponse orderUpdate) {
		this.orderPage = orderPage;
		this.orderUpdate = orderUpdate;
	}
	@Override
	public final void run() {
		// When isBid is true the response goes to applyBidPrice; every other response goes to
		// applyAskPrice.
		if(orderUpdate.isBid())
			OrderBookPanel.applyBidPrice(orderPage, orderUpdate);
		else
			OrderBookPanel.applyAskPrice(orderPage, orderUpdate);
	}
}
