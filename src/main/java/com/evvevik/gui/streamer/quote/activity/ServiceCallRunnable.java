/*
 * Sends a request through the OrderSender singleton, passing true, then the stored type, first and
 * second values in that order.
 */
package com.evvevik.gui.streamer.quote.activity;

import com.evvevik.trade.order.OrderSender;

final class ServiceCallRunnable
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final int first;
  private final String key;
  private final int second;
  private final int type;

  /**
   * The constructor takes type, key, first and second, but send receives only type, first and
   * second.
   */
  ServiceCallRunnable(StreamingQuotePageActivity activity, int type, String key, int first, int second)
  {
    this.activity = activity;
    this.type = type;
    this.key = key;
    this.first = first;
    this.second = second;
  }

  @Override
  public final void run()
  {
	OrderSender sender = OrderSender.getInstance();
    StreamingQuotePageActivity page = this.activity;
    page.getApplicationContext();
    int callType = this.type;
    String callKey = this.key;
    int firstValue = this.first;
    int secondValue = this.second;
    sender.send(true, callType, firstValue, secondValue);
  }
}
