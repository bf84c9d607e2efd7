/*
 * Posted by hideProgress: closes the dialog held in OrderStatus.progressDialog if present and
 * nulls it, so ShowProgressTask and showProgress treat the next request as a fresh one.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.util.common.ConnectionUtil;

final class DismissProgressTask implements Runnable
{
	final TransactionHistoryTab owner;
	
	DismissProgressTask (TransactionHistoryTab tab)
	{
		this.owner = tab;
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
		catch ( Exception e )
		{
			
		}
	}
}
