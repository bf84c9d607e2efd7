/*
 * Runnable that PortfolioView.onIndex posts to apply one MarketData push to the portfolio rows on
 * the handler's thread. Each quote whose symbol is subscribed and whose code is numeric updates
 * its row's name and price and is stored in quoteByKey. If any quote matched, the push also
 * becomes the owner's quoteData and the update time label changes. The progress dialog is
 * dismissed and cleared whether or not anything matched.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.common.ConnectionUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class PriceUpdateTask
  implements Runnable
{
  final PortfolioView owner;
  private final MarketData quoteData;

  PriceUpdateTask(PortfolioView owner, MarketData quoteData)
  {
    this.owner = owner;
    this.quoteData = quoteData;
  }

  @Override
  public final void run()
  {
    ArrayList quotes = this.quoteData.getQuotes();
    boolean matched = false;
    Iterator iterator = quotes.iterator();

    while (iterator.hasNext())
    {
      QuoteInfo quote = (QuoteInfo)iterator.next();
      // Symbols are compared after ".HK" is removed, so "0005.HK" matches "0005" in symbols. The
      // key must be non-empty, accepted by isNumeric and parse as an integer.
      if ((this.owner.symbols.contains(quote.getSymbol().replace(".HK", ""))) && (quote.getCode() != null) && (quote.getCode().length() > 0) && (ConnectionUtil.isNumeric(quote.getCode())))
      {
        String symbol = quote.getSymbol().replace(".HK", "");
        int code = Integer.parseInt(quote.getCode());
        // symbols holds only numeric symbolIndex keys, so a match meets the need of setLabel and
        // updatePrice for a numeric, indexed symbol.
        this.owner.setLabel(symbol, quote.getName());
        this.owner.updatePrice(symbol, quote.getPrice());
        // Stored under the parsed code field, which a row click looks up using the code shown in
        // that row.
        this.owner.quoteByKey.put(Integer.valueOf(code), quote);
        matched = true;
      }
    }

    if (matched)
    {
      this.owner.quoteData = this.quoteData;

      TextView updateTimeText = (TextView)this.owner.rootView.findViewById(R.id.positionUpdateTime);
      updateTimeText.setText(this.owner.activity.getText(R.string.lastUpdateLabel) + this.quoteData.getUpdateTime());
    }
    // With the field cleared, the next startLoading schedules a timeout and stopLoading skips its
    // cancel.
    ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
    OrderStatus.progressDialog = null;
  }
}
