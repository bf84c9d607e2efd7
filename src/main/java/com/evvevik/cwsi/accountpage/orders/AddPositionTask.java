/*
 * Runnable that PositionListTab.onMarket posts to its UI handler; it appends one position reply to
 * the tab's list and its code-to-row map.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.trade.reply.MarketResponse;

final class AddPositionTask
  implements Runnable
{
  final PositionListTab page;
  private final MarketResponse position;

  AddPositionTask(PositionListTab page, MarketResponse position)
  {
    this.page = page;
    this.position = position;
  }

  @Override
  public final void run()
  {
    PositionListTab.applyPosition(this.page, this.position);
  }
}
