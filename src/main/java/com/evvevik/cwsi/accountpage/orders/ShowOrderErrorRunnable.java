package com.evvevik.cwsi.accountpage.orders;

import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.TenValueReply;

/**
 * Runnable class that shows the error text of an order reply in a toast, or lets the panel handle a reply without one
 */
final class ShowOrderErrorRunnable implements Runnable
{
  final OrderPanel tab;

  private final TenValueReply error;
  
  ShowOrderErrorRunnable(OrderPanel tab, TenValueReply error)
  {
    this.tab = tab;
    this.error = error;
  }

  @Override
  public final void run()
  {
    // A non-empty fourth value is treated as the error text. Null or empty counts as success and
    // opens the confirm dialog.
    if ((error.getFourthValue() != null) && (error.getFourthValue().length() > 0))
    {
      // The error text fills the format argument of the message resource. The toast uses the long
      // duration.
      Toast.makeText(tab.activity, tab.activity.getString(R.string.order_error_message, new Object[] { error.getFourthValue() }), Toast.LENGTH_LONG).show();
    }
    else
    {
      OrderPanel.showOrderDialog(tab);
    }
  }
}
