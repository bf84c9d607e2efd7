package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.trade.reply.MarketResponse;

/**
 * Adds one received position on the UI thread; its row appears only when RefreshTask2 builds rows.
 */
final class AddPositionTask
  implements Runnable
{
  final PositionListTab page;
  private final MarketResponse position;

  AddPositionTask(PositionListTab paramOrderTab, MarketResponse paramMarketResponse)
  {
    this.page = paramOrderTab;
    this.position = paramMarketResponse;
  }

  @Override
  public final void run()
  {
    PositionListTab.applyPosition(this.page, this.position);
  }
}
