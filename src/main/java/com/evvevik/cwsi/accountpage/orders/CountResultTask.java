/*
 * Runs on the tab's handler when a trade history reply ends and moves the query on: after a count
 * it sets up paging and loads the first page, and after a page it requests stock names.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.cwsi.mtrader.activity.R;

final class CountResultTask implements Runnable
{
	final TransactionHistoryTab owner;
	
	CountResultTask (TransactionHistoryTab tab)
	{
		this.owner = tab;
	}
	
	@Override
	public final void run ()
	{
		if ( this.owner.queryPending )
		{
			if ( this.owner.totalRecords > 0 )
			{
				// Twenty records per page
				this.owner.currentPage = 1;
				// For example, 45 records give 45 / 20 = 2 with remainder 5, so 3 pages; 40
				// records give exactly 2.
				this.owner.pageCount = ( ( this.owner.totalRecords % 20 ) > 0 ) ? ( ( this.owner.totalRecords / 20 ) + 1 ) : ( this.owner.totalRecords / 20 );
				this.owner.pageLabel.setText("");
				this.owner.loadPage();
			}
			else
			{
				this.owner.hideProgress();
				this.owner.currentPage = 1;
				this.owner.pageCount = 1;
				this.owner.resetView();
				this.owner.pageLabel.setText(String.format(this.owner.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), 
						new Object[] { Integer.valueOf(this.owner.currentPage), Integer.valueOf(this.owner.pageCount) }));
			}
		}
		else
		{
			this.owner.requestOrderDetails();
		}
	}
}
