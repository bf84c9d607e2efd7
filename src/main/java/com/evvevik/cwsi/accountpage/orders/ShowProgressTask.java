/*
 * Posted by showProgress: opens the loading dialog through ConnectionUtil with the shared cancel
 * listener and keeps it in OrderStatus.progressDialog.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class ShowProgressTask implements Runnable
{
	final TransactionHistoryTab owner;
	
	ShowProgressTask (TransactionHistoryTab tab)
	{
		this.owner = tab;
	}
	
	@Override
	public final void run ()
	{
		// Checked again here because several show requests may be queued; only the first one to
		// run opens a dialog.
		if ( OrderStatus.progressDialog == null )
		{
			try
			{
				OrderStatus.progressDialog = ConnectionUtil.showProgress(this.owner.activity, 
						this.owner.activity.getText(R.string.loadingMessage).toString(), 
						OrderStatus.cancelListener);
			}
			catch ( Exception e )
			{
				
			}
		}
	}
}
