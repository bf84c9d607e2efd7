/*
 * Lifecycle callbacks for start, stop and error, plus onData, which delivers one OrderReply.
 */
package com.evvevik.cwsi.accountpage.listener;

import com.evvevik.trade.reply.OrderReply;

public abstract interface PageListener
{
  public abstract void onData(OrderReply order);

  public abstract void onStart();

  public abstract void onStop();

  public abstract void onError();
}
