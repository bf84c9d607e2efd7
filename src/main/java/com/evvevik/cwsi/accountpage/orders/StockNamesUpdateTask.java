package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.response.stock.StockNameResponse;

/**
 * Carries a stock-name reply to the UI thread, where names are shown and per-code subscriptions
 * start.
 */
final class StockNamesUpdateTask
  implements Runnable
{
  final PositionListTab page;
  private final StockNameResponse response;

  StockNamesUpdateTask(PositionListTab paramOrderTab, StockNameResponse paramStockNameResponse)
  {
    this.page = paramOrderTab;
    this.response = paramStockNameResponse;
  }

  @Override
  public final void run()
  {
    PositionListTab.applyStockNames(this.page, this.response);
  }
}
