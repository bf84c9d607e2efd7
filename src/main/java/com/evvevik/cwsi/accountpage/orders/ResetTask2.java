/*
 * Runnable posted by onMarketOpen that cancels subscriptions, clears cached data and then removes
 * the table rows.
 */
package com.evvevik.cwsi.accountpage.orders;

final class ResetTask2
  implements Runnable
{
  final PositionListTab page;

  ResetTask2(PositionListTab page)
  {
    this.page = page;
  }

  @Override
  public final void run()
  {
    this.page.clearData();
    this.page.clearTable();
  }
}
