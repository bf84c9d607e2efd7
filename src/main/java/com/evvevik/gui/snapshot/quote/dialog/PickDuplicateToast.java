/*
 * Runnable that PortfolioPickerDialog posts when PortfolioHoldings.loadHoldings returns false; it
 * shows the portfolio_load_failed string as a long toast on the context registered under
 * TAB_ACTIVITY_CONTEXT.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class PickDuplicateToast implements Runnable
{
	final PortfolioPickerDialog dialog;
	
	PickDuplicateToast(PortfolioPickerDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + this.dialog.getContext().getText(R.string.portfolio_load_failed), Toast.LENGTH_LONG).show();
	}
}
