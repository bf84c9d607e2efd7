/*
 * Handles an order reply for the owning TradeEntryView. It first posts a refresh of the owner. If
 * the reply's fourth value carries text, that text is shown as an error toast. Otherwise, and only
 * while the static TradeEntryView.dialog slot is empty, it builds an OrderConfirmDialog from the
 * owner's current side, code, name, price, quantity and lot size, stores it in that slot and shows
 * it. A second reply while a dialog is stored therefore opens nothing.
 */
package com.evvevik.cwsi.tradepage.entry;

import android.widget.Toast;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ActionListener;
import com.evvevik.cwsi.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.trade.reply.TenValueReply;

final class OrderDialogTask implements Runnable {

	/** callback */
	private final ActionListener callback;
	
	/** order reply */
	private final TenValueReply result;
	
	/** The owning ticket */
	final TradeEntryView owner;
	
	/**
	 * constructor
	 * 
	 * @param result
	 * @param callback
	 */
	OrderDialogTask (TradeEntryView owner, TenValueReply result, ActionListener callback) {
		
		this.owner = owner;
		this.result = result;
		this.callback = callback;
	}
	
	@Override
	public final void run () {
		
		// Minus one marks both bounds as unset; they stay so for account code "O", which skips the
		// spread step.
		float upper = -1;
		float lower = -1;
		
		TradeEntryView.postRefreshTask(owner);
		
		if(result.getFourthValue() != null && result.getFourthValue().length() > 0) {
			Toast.makeText(owner.activity, owner.activity.getString(R.string.orderErrorMessage, result.getFourthValue()), Toast.LENGTH_LONG).show();
		}
		else if(TradeEntryView.dialog == null) {
			
			if(!"O".equals(owner.getAccountCode())) {
				// The spread is looked up at the selected price in the cached price band's step
				// table; the bounds are the step values one spread above and below.
				float spread = owner.priceStepMap.get(owner.priceBand).getSpreadValue(owner.getSelectedPrice(), false);
				upper = owner.priceStepMap.get(owner.priceBand).getSpreadValue(owner.getSelectedPrice() + spread, false);
				lower = owner.priceStepMap.get(owner.priceBand).getSpreadValue(owner.getSelectedPrice() - spread, false);
			}
			
			TradeEntryView.dialog = new OrderConfirmDialog(owner.activity, callback, owner.buyRadio.isChecked(), String.valueOf(owner.quantity),
				owner.nameText.getText().toString(), owner.getAccountCode(), owner.getSelectedPrice(), owner.getSelectedQuantity(), owner.lotSize, upper, lower);
			TradeEntryView.dialog.show();
		}
	}
}
