/*
 * Applies one market data packet to the modify order panel. Each quote whose numeric code equals
 * the panel's orderNumber updates its low, high and last prices and the change text in askView.
 * The packet's title flag, status text and pending count are copied, and the labels are redrawn,
 * only when at least one quote matched.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.graphics.Color;

import com.evvevik.gui.common.ColorScheme;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.format.NumberFormatter;

/**
 * Runnable class that updates the modify order panel with a new market data packet
 */
final class OrderStatusUpdateRunnable implements Runnable
{
  final OrderPanel tab;

  private final MarketData result;
  
  OrderStatusUpdateRunnable(OrderPanel tab, MarketData result)
  {
    this.tab = tab;
    this.result = result;
  }

  @Override
  public final void run()
  {
    // Set by any matching quote, so refreshLabels runs once per packet however many quotes match;
    // a later match overwrites the prices from an earlier one.
    boolean needs_refresh = false;
    
    for (QuoteInfo quote : this.result.getQuotes())
    {
      if (quote.getCode() != null)
      {
        // Codes that isNumeric rejects are skipped, which keeps non-digit text away from parseInt.
        if (ConnectionUtil.isNumeric(quote.getCode()))
        {
          if (Integer.parseInt(quote.getCode()) == tab.orderNumber)
          {
            tab.setLowPrice(quote.getLowPrice());
            tab.setHighPrice(quote.getHighPrice());
            tab.setLastPrice(quote.getLastPrice());
            
            String valueText = NumberFormatter.getInstance().formatFloat(3, quote.getChange());
            String percentText = NumberFormatter.getInstance().formatFloat(4, quote.getChangePercent());
            
            // Both texts must be non-empty. With "0.5" and "1.2" the view reads "0.5(1.2%)" in the
            // positive color, while a missing part blanks the view and uses the neutral color.
            if ((valueText != null) && (percentText != null) && (!"".equals(valueText)) && (!"".equals(percentText)))
            {
              tab.askView.setText(valueText + "(" + percentText + "%" + ")");
              
              if (quote.getChange() > 0.0F)
              {
                tab.askView.setTextColor(Color.parseColor(ColorScheme.positiveColor));
              }
              else if (quote.getChange() < 0.0F)
              {
                tab.askView.setTextColor(Color.parseColor(ColorScheme.negativeColor));
              }
              else
              {
                tab.askView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
              }
            }
            else
            {
              tab.askView.setText("");
              tab.askView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
            }
            
            needs_refresh = true;
          }
        }
      }
    }
   
    if (needs_refresh)
    {
      tab.useAlternateTitle = result.useAlternateTitle();
      tab.statusText = result.getStatusText();
      tab.pendingCount = result.getPendingCount();
      tab.refreshLabels();
    }
  }
}
