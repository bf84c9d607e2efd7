/*
 * Runnable that empties the portfolio's stored data and then removes its table rows.
 */
package com.evvevik.cwsi.accountpage.orders;

final class ResetTask
  implements Runnable
{
  final PortfolioView owner;

  ResetTask(PortfolioView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    this.owner.clearAll();
    this.owner.releaseMemory();
  }
}
