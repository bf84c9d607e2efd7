/*
 * Runnable posted by onStockName that hands one name reply to the tab on the UI handler's thread,
 * where the names are stored and shown and their data feeds subscribed.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.response.stock.StockNameResponse;

final class StockNamesUpdateTask
  implements Runnable
{
  final PositionListTab page;
  private final StockNameResponse response;

  StockNamesUpdateTask(PositionListTab page, StockNameResponse response)
  {
    this.page = page;
    this.response = response;
  }

  @Override
  public final void run()
  {
    PositionListTab.applyStockNames(this.page, this.response);
  }
}
