/*
 * Looks the text up through the picker dialog's context when it runs, and shows it as a long toast
 * on the context that ContextRegistry holds under TAB_ACTIVITY_CONTEXT.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

/**
 * Runnable posted from onWatchlistSaved; shows the add-success text.
 */
final class PickSuccessToast implements Runnable
{
	final PortfolioPickerDialog dialog;
	
	PickSuccessToast(PortfolioPickerDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + this.dialog.getContext().getText(R.string.add_success), Toast.LENGTH_LONG).show();
	}
}
