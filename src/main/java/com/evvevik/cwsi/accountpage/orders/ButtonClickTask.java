/*
 * Runnable that, when run, performs a click on an OrderListTab3's refreshButton, firing that
 * button's click listener.
 */
package com.evvevik.cwsi.accountpage.orders;

final class ButtonClickTask implements Runnable
{
  final OrderListTab3 holder;

  ButtonClickTask(OrderListTab3 tab3)
  {
    this.holder = tab3;
  }

  @Override
  public final void run()
  {
    this.holder.refreshButton.performClick();
  }
}
