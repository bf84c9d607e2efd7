package com.evvevik.cwsi.accountpage.orders;

import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.common.ConnectionUtil;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Applies a batch of quotes: names, prices and the quote cache for the symbols this view holds.
 */
final class PriceUpdateTask
  implements Runnable
{
  final PortfolioView owner;
  private final MarketData quoteData;

  PriceUpdateTask(PortfolioView paramPortfolioView, MarketData paramMarketData)
  {
    this.owner = paramPortfolioView;
    this.quoteData = paramMarketData;
  }

  @Override
  public final void run()
  {
    ArrayList localArrayList = this.quoteData.getQuotes();
    boolean bool = false;
    Iterator localIterator = localArrayList.iterator();

    while (localIterator.hasNext())
    {
      QuoteInfo localQuoteInfo = (QuoteInfo)localIterator.next();
      // Symbols are compared after ".HK" is removed, so "0005.HK" matches "0005" in symbols. The
      // key must be non-empty, accepted by isNumeric and parse as an integer.
      if ((this.owner.symbols.contains(localQuoteInfo.getSymbol().replace(".HK", ""))) && (localQuoteInfo.getCode() != null) && (localQuoteInfo.getCode().length() > 0) && (ConnectionUtil.isNumeric(localQuoteInfo.getCode())))
      {
        String str = localQuoteInfo.getSymbol().replace(".HK", "");
        int i = Integer.parseInt(localQuoteInfo.getCode());
        this.owner.setLabel(str, localQuoteInfo.getName());
        this.owner.updatePrice(str, localQuoteInfo.getPrice());
        this.owner.quoteByKey.put(Integer.valueOf(i), localQuoteInfo);
        bool = true;
      }
    }

    // Stored quote data and the update time change only when at least one quote matched.
    if (bool)
    {
      this.owner.quoteData = this.quoteData;

      TextView localTextView = (TextView)this.owner.rootView.findViewById(R.id.positionUpdateTime);
      localTextView.setText(this.owner.activity.getText(R.string.lastUpdateLabel) + this.quoteData.getUpdateTime());
    }
    // The progress dialog is dismissed and cleared even when nothing matched.
    ConnectionUtil.dismissProgress(OrderStatus.progressDialog);
    OrderStatus.progressDialog = null;
  }
}
