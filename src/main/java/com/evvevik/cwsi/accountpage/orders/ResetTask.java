package com.evvevik.cwsi.accountpage.orders;

/**
 * Drops all cached data and then recycles the table views.
 */
final class ResetTask
  implements Runnable
{
  final PortfolioView owner;

  ResetTask(PortfolioView paramPortfolioView)
  {
    this.owner = paramPortfolioView;
  }

  @Override
  public final void run()
  {
    this.owner.clearAll();
    this.owner.releaseMemory();
  }
}
