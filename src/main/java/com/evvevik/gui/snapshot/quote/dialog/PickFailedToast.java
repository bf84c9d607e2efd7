/*
 * Runnable that PortfolioPickerDialog posts when containsPosition reports the current page as
 * already held; it shows the position_already_held string as a long toast on the
 * TAB_ACTIVITY_CONTEXT context.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class PickFailedToast implements Runnable
{
	final PortfolioPickerDialog dialog;
	
	PickFailedToast(PortfolioPickerDialog dialog)
	{
		this.dialog = dialog;
	}
	
	@Override
	public final void run()
	{
		Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + this.dialog.getContext().getText(R.string.position_already_held), Toast.LENGTH_LONG).show();
	}
}
