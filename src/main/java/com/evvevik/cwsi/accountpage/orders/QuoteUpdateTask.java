/*
 * Runnable posted by onPrice; on the UI handler's thread it passes one quote's code, price and
 * update flag to updatePrice.
 */
package com.evvevik.cwsi.accountpage.orders;

import com.evvevik.market.model.response.PriceData;

final class QuoteUpdateTask
  implements Runnable
{
  final PositionListTab page;
  private final PriceData quote;

  QuoteUpdateTask(PositionListTab page, PriceData quote)
  {
    this.page = page;
    this.quote = quote;
  }

  @Override
  public final void run()
  {
    this.page.updatePrice(this.quote.getStockCode(), this.quote.getPrice(), this.quote.isUpdate());
  }
}
