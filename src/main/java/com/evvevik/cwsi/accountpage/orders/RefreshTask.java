/*
 * Runnable that redraws the portfolio and subscribes to quotes when positions exist, and otherwise
 * just ends loading.
 */
package com.evvevik.cwsi.accountpage.orders;

final class RefreshTask
  implements Runnable
{
  final PortfolioView owner;

  RefreshTask(PortfolioView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    if (this.owner.positions.size() > 0)
    {
      // Rows are drawn before quotes are requested, because updatePrice returns early when a row
      // is missing.
      this.owner.renderRows();
      this.owner.requestQuotes();
    }
    else
    {
      this.owner.stopLoading();
    }
  }
}
