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
   * Arguments arrive as (activity, type, key, first, second); the fields are assigned in that
   * order, not in declaration order.
   */
  ServiceCallRunnable(StreamingQuotePageActivity paramStreamingQuotePageActivity, int paramInt1, String paramString, int paramInt2, int paramInt3)
  {
    this.activity = paramStreamingQuotePageActivity;
    this.type = paramInt1;
    this.key = paramString;
    this.first = paramInt2;
    this.second = paramInt3;
  }

  @Override
  public final void run()
  {
	OrderSender localOrderSender = OrderSender.getInstance();
    StreamingQuotePageActivity localStreamingQuotePageActivity = this.activity;
    localStreamingQuotePageActivity.getApplicationContext();
    int i = this.type;
    String str = this.key;
    int j = this.first;
    int k = this.second;
    // send receives the fixed flag true, then type, first and second.
    localOrderSender.send(true, i, j, k);
  }
}
