/*
 * Runnable that shows the add_success string, looked up through the dialog's context, as a long
 * toast on the context stored under TAB_ACTIVITY_CONTEXT; AddToPortfolioDialog posts it from
 * onHoldingsRefreshed through its handler.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class AddSuccessToast implements Runnable
{
	final AddToPortfolioDialog dialog;
	
	AddSuccessToast(AddToPortfolioDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), this.dialog.getContext().getText(R.string.add_success), Toast.LENGTH_LONG).show();
	}
}
