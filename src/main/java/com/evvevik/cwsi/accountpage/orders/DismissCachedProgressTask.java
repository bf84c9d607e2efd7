/*
 * Closes the progress dialog shared through OrderStatus, if one is showing, and clears the static
 * reference so a later showProgress can open a new one; any failure is swallowed.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class DismissCachedProgressTask implements Runnable
{
	final AccountView owner;
	
	DismissCachedProgressTask (AccountView view)
	{
		this.owner = view;
	}
	
	@Override
	public final void run ()
	{
		try
		{
			if ( OrderStatus.progressDialog != null )
			{
				ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
				OrderStatus.progressDialog = null;
			}
		}
		catch ( Exception p )
		{
			
		}
	}
}
