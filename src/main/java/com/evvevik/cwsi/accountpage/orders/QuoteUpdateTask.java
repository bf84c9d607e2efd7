package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.model.response.PriceData;

/**
 * Carries one price update to the UI thread; the real-time flag decides whether the row flashes.
 */
final class QuoteUpdateTask
  implements Runnable
{
  final PositionListTab page;
  private final PriceData quote;

  QuoteUpdateTask(PositionListTab paramOrderTab, PriceData paramPriceData)
  {
    this.page = paramOrderTab;
    this.quote = paramPriceData;
  }

  @Override
  public final void run()
  {
    this.page.updatePrice(this.quote.getStockCode(), this.quote.getPrice(), this.quote.isUpdate());
  }
}
