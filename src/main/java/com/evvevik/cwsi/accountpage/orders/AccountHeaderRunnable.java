package com.evvevik.cwsi.accountpage.orders;

/**
 * Runnable class that shows the first entry of the tab's symbol list in its title view
 */
final class AccountHeaderRunnable implements Runnable
{
  final AccountView tab;

  AccountHeaderRunnable(AccountView tab)
  {
    this.tab = tab;
  }

  @Override
  public final void run()
  {
    // The symbols list must hold at least one entry when this runs. An empty list throws
    // IndexOutOfBoundsException.
    tab.titleText.setText((CharSequence)tab.symbols.get(0));
  }
}
