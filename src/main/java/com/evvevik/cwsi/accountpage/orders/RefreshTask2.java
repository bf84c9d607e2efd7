/*
 * Runnable posted by onMarketHalt: it builds rows and requests names when positions arrived, and
 * otherwise only stops the loading dialog.
 */
package com.evvevik.cwsi.accountpage.orders;

final class RefreshTask2
  implements Runnable
{
  final PositionListTab page;

  RefreshTask2(PositionListTab page)
  {
    this.page = page;
  }

  @Override
  public final void run()
  {
    if (this.page.positions.size() > 0)
    {
      this.page.buildRows();
      this.page.requestPositionNames();
    }
    else
    {
      this.page.stopLoading();
    }
  }
}
