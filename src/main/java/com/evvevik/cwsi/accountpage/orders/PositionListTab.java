/*
 * Builds the stock-position table for one account and keeps it updated from market data. refresh
 * shows a loading dialog and sends a stock query. Each position reply then arrives through
 * onMarket and is appended to positions, with its code mapped to its row index. onMarketHalt
 * builds the rows and requests stock names, and onMarketOpen wipes both the data and the rows.
 * Name replies fill the name column and open price, spread-info and book feeds per code; quotes
 * fill price and market value, and spread info lets a row click hand the position to the trade
 * tab. Listener callbacks only update maps or post Runnable tasks to uiHandler, which runs them on
 * the looper of the thread that constructed the tab.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.exception.DataException;
import com.evvevik.market.listener.BookListener;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.market.listener.SpreadInfoListener;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.listener.MarketListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.MarketResponse;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.common.ConnectionUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class PositionListTab
  implements View.OnClickListener, TabHost.TabContentFactory, TimeoutCallback, MarketListener, PriceListener, StockNameListener, BookListener, SpreadInfoListener
{
  /**
   * Both handlers are created with no looper argument, so each posts to the looper of the thread
   * that constructed the tab; uiHandler carries the data and row tasks, backgroundHandler only the
   * loading-dialog tasks.
   */
  private Handler uiHandler = null;
  private Handler backgroundHandler = null;
  /**
   * Feed language passed to stock-name requests and cancels; setFeedLanguage replaces it.
   */
  private byte feedLanguage = 2;
  /**
   * Position replies in arrival order; index i is row i of rowsTable and also the value
   * rowIndexByCode holds for that code, and updatePrice reads quantities back through that index.
   */
  ArrayList<MarketResponse> positions = null;
  /**
   * Keys are the stock code printed back from Integer, e.g. "007" is stored as "7", so lookups
   * with String.valueOf(int) match; codes that do not parse are kept as sent.
   */
  private ConcurrentHashMap<String, Integer> rowIndexByCode = null;
  /**
   * Lot size per code, written by onSpreadInfo.
   */
  private ConcurrentHashMap<Integer, Integer> quantityByCode = null;
  /**
   * Latest bid-side book price per code, written by onBook.
   */
  private ConcurrentHashMap<Integer, Float> bidPriceByCode = null;
  /**
   * Latest ask-side book price per code, written by onBook.
   */
  private ConcurrentHashMap<Integer, Float> askPriceByCode = null;
  /**
   * Last quoted price per code, written by onPrice before the posted row update runs; a row click
   * sends it to the trade tab, or -1 when no quote has arrived.
   */
  private ConcurrentHashMap<Integer, Float> lastPriceByCode = null;
  /**
   * Names from name replies, keyed by numeric code.
   */
  private ConcurrentHashMap<Integer, String> stockNameByCode = null;
  /**
   * Spread type per code from onSpreadInfo; a row click is ignored until its code has an entry
   * here.
   */
  private ConcurrentHashMap<Integer, Byte> flagByCode = null;
  /**
   * Numeric codes gathered by requestPositionNames; only clearData empties it, so each call
   * appends to what is already there.
   */
  private ArrayList<Integer> stockIds = null;
  /**
   * Key for every listener registration and every data request this tab makes.
   */
  private byte accountIndex = -1;
  private ParentTab mainFrame;
  private Button helpButton = null;
  private ImageButton refreshButton = null;
  Activity activity = null;
  private LayoutInflater inflater = null;
  private View rootView = null;
  private TableLayout rowsTable = null;
  private ImageView settingsButton = null;

  /**
   * Inflates position_list once; createTabContent hands out this same view. On a new instance the
   * button fields start null, so every null check below passes and each header button gets this
   * tab as its click listener.
   */
  public PositionListTab(Activity activity, ParentTab mainFrame, byte accountIndex)
  {
    this.activity = activity;
    this.mainFrame = mainFrame;
    this.accountIndex = accountIndex;
    this.stockIds = new ArrayList();
    this.rowIndexByCode = new ConcurrentHashMap();
    this.quantityByCode = new ConcurrentHashMap();
    this.bidPriceByCode = new ConcurrentHashMap();
    this.askPriceByCode = new ConcurrentHashMap();
    this.lastPriceByCode = new ConcurrentHashMap();
    this.stockNameByCode = new ConcurrentHashMap();
    this.flagByCode = new ConcurrentHashMap();
    this.positions = new ArrayList();
    this.backgroundHandler = new Handler();
    this.uiHandler = new Handler();
    this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    this.rootView = this.inflater.inflate(R.layout.position_list, null);
    if (this.helpButton == null)
    {
      this.helpButton = ((Button)this.rootView.findViewById(R.id.positionHelpButton));
      this.helpButton.setOnClickListener(this);
    }
    if (this.settingsButton == null)
    {
      this.settingsButton = ((ImageView)this.rootView.findViewById(R.id.positionSettingsButton));
      this.settingsButton.setOnClickListener(this);
    }
    if (this.refreshButton == null)
    {
      this.refreshButton = ((ImageButton)this.rootView.findViewById(R.id.positionRefreshButton));
      this.refreshButton.setOnClickListener(this);
    }
    this.rowsTable = ((TableLayout)this.rootView.findViewById(R.id.positionTable));
  }

  /**
   * Converts the value to the feed language of later stock-name requests, and reloads the title
   * from resources.
   */
  public final void setFeedLanguage(short language)
  {
    this.feedLanguage = PriceTypeUtil.toFeedLanguage(language);
    ((TextView)this.rootView.findViewById(R.id.positionTitle)).setText(this.activity.getText(R.string.stock_portfolios));
  }

  /**
   * Registers this tab for prices, names, book, spread info and market replies, all under
   * accountIndex; unregisterListeners removes them by that index alone.
   */
  public final void registerListeners()
  {
    DataSubscriptionManager.getInstance().addPriceListener(this.accountIndex, (PriceListener)this);
    DataSubscriptionManager.getInstance().addStockNameListener(this.accountIndex, (StockNameListener)this);
    DataSubscriptionManager.getInstance().addBookListener(this.accountIndex, (BookListener)this);
    DataSubscriptionManager.getInstance().addSpreadInfoListener(this.accountIndex, (SpreadInfoListener)this);
    ResponseDispatcher.getInstance().addMarketListener(this.accountIndex, this);
  }

  public final void unregisterListeners()
  {
    DataSubscriptionManager.getInstance().removePriceListener(this.accountIndex);
    DataSubscriptionManager.getInstance().removeStockNameListener(this.accountIndex);
    DataSubscriptionManager.getInstance().removeBookListener(this.accountIndex);
    DataSubscriptionManager.getInstance().removeSpreadInfoListener(this.accountIndex);
    ResponseDispatcher.getInstance().removeMarketListener(this.accountIndex);
  }

  /**
   * Shows the loading dialog and sends a stock query; rows are not rebuilt here.
   */
  public final void refresh()
  {
    startLoading();
    MiddlewareSender.getInstance().sendStockQuery();
  }

  /**
   * Cancels the feeds that storeStockNames opened, taking the codes from rowIndexByCode, so it has
   * to run before that map is cleared. For each numeric code it cancels spread info and the book
   * for both flag values, then cancels names and prices for all collected codes in one call each.
   * Each request's failure is swallowed without stopping the rest, and nothing is sent while the
   * map is empty.
   */
  public final void unsubscribeAll()
  {
    if ((this.rowIndexByCode != null) && (this.rowIndexByCode.size() > 0))
    {
     ArrayList codes = new ArrayList();
      Iterator iterator = this.rowIndexByCode.keySet().iterator();
      String code;
      while (iterator.hasNext())
      {
        code = (String)iterator.next();
        // Codes kept as raw text by addPosition are skipped here and left out of the batch
        // cancels.
        if (!ConnectionUtil.isNumeric(code))
          continue;
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.unsubscribeSpreadInfo(this.accountIndex, Integer.valueOf(code).intValue());
        }
        catch (NumberFormatException e)
        {
        }
        catch (DataException e)
        {
        }
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.unsubscribeBook(this.accountIndex, true, Integer.valueOf(code).intValue());
        }
        catch (NumberFormatException e)
        {
        }
        catch (DataException e)
        {
        }
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.unsubscribeBook(this.accountIndex, false, Integer.valueOf(code).intValue());
        }
        catch (NumberFormatException e)
        {
        }
        catch (DataException e)
        {
        }
        codes.add(Integer.valueOf(code));
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.cancelStockNames(this.accountIndex, codes, this.feedLanguage);
      }
      catch (DataException e)
      {
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.unsubscribePrices(this.accountIndex, codes);
      }
      catch (DataException e)
      {
      }
    }
  }

  @Override
  public final View createTabContent(String tag)
  {
    return this.rootView;
  }

  /**
   * Appends one TableRow per position in list order, so row i matches positions index i, then
   * stops the loading dialog, also when the list is empty. Rows are added to whatever rowsTable
   * already holds; clearTable is what removes them.
   */
  final synchronized void buildRows()
  {
    // The screen width from the display metrics becomes the width of each row's content.
    DisplayMetrics metrics = new DisplayMetrics();
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    if ((this.positions != null) && (this.positions.size() > 0))
    {
      int rowIndex = 0;
      Iterator iterator = this.positions.iterator();
      while (iterator.hasNext())
      {
        MarketResponse position = (MarketResponse)iterator.next();
        TableRow row = new TableRow(this.activity);
        row.setOnClickListener(this);
        row.setMinimumHeight(ConnectionUtil.dpToPx(this.activity, 50.0F));
        // Even rows take the first color and odd rows the second; updatePrice flashes a row back
        // to the same color using the same parity.
        if (rowIndex % 2 == 0)
          row.setBackgroundColor(Color.parseColor("#334053"));
        else
          row.setBackgroundColor(Color.parseColor("#161E2D"));
        rowIndex++;
        View rowView = this.inflater.inflate(R.layout.position_row, null);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(metrics.widthPixels, -2);
        TableRow rowContent = (TableRow)rowView.findViewById(R.id.positionRowContent);
        rowContent.setLayoutParams(layoutParams);
        // Shows the code through formatInt when it parses as an int; any failure there falls back
        // to the raw code text.
        try
        {
          TextView codeText = (TextView)rowView.findViewById(R.id.positionStockCode);
          NumberFormatter.getInstance();
          codeText.setText(NumberFormatter.formatInt(1, Integer.valueOf(position.getStockCode()).intValue()));
        }
        catch (Exception e)
        {
          ((TextView)rowView.findViewById(R.id.positionStockCode)).setText(position.getStockCode());
        }
        // Each quantity stays 0 when missing or unparsable; BigDecimal takes decimal text and
        // longValue drops the fraction, e.g. "150.75" gives 150.
        Long settled = Long.valueOf("0");
        Long unsettled = Long.valueOf("0");
        Long bought = Long.valueOf("0");
        Long sold = Long.valueOf("0");
        try
        {
          settled = new BigDecimal(position.getSettledQuantity()).longValue();
        }
        catch (Exception e)
        {
        }
        try
        {
          unsettled = new BigDecimal(position.getUnsettledQuantity()).longValue();
        }
        catch (Exception e)
        {
        }
        try
        {
          bought = new BigDecimal(position.getBoughtQuantity()).longValue();
        }
        catch (Exception e)
        {
        }
        try
        {
          sold = new BigDecimal(position.getSoldQuantity()).longValue();
        }
        catch (Exception e)
        {
        }
        // Net quantity is settled + unsettled + bought - sold, e.g. 1000 + 200 + 300 - 500 = 1000.
        Long netQuantity = Long.valueOf(settled.longValue() + unsettled.longValue() + bought.longValue() - sold.longValue());
        TextView quantityText = (TextView)rowView.findViewById(R.id.positionQuantity);
        NumberFormatter.getInstance();
        quantityText.setText(NumberFormatter.formatLong(netQuantity));
        row.addView(rowView);
        this.rowsTable.addView(row);
      }
    }
    stopLoading();
  }

  /**
   * Writes a name into the row mapped to code and ignores codes with no row; the row is fetched
   * from rowsTable by index, so buildRows must already have added it.
   */
  private synchronized void setStockName(int code, String name)
  {
    if ((this.rowIndexByCode != null) && (this.rowIndexByCode.size() > 0))
    {
      Integer index = (Integer)this.rowIndexByCode.get(String.valueOf(code));
      if (index == null)
        return;
      int rowIndex = index.intValue();
      View row = this.rowsTable.getChildAt(rowIndex);
      TextView nameText = (TextView)row.findViewById(R.id.positionStockName);
      nameText.setText(name);
    }
  }

  /**
   * Shows a quote in the row for code and recomputes that row's market value from the position's
   * net quantity. Unknown codes, negative prices and rows not yet built are ignored.
   */
  final synchronized void updatePrice(int code, float price, boolean realTime)
  {
    if ((this.rowIndexByCode != null) && (this.rowIndexByCode.size() > 0))
    {
      Integer index = (Integer)this.rowIndexByCode.get(String.valueOf(code));
      if (index == null)
        return;
      int rowIndex = index.intValue();
      if (price < 0.0F)
        return;
      if (this.rowsTable.getChildAt(rowIndex) == null)
        return;
      View row = this.rowsTable.getChildAt(rowIndex);
      TextView priceText = (TextView)row.findViewById(R.id.positionPrice);
      if (realTime)
      {
        // A shown price that does not parse, such as before the first quote, compares as -1, so
        // any accepted price differs and the row flashes.
        float shownPrice = -1.0F;
        try
        {
          shownPrice = Float.valueOf(priceText.getText().toString()).floatValue();
        }
        catch (Exception e)
        {
        }
        // Flash the row when the displayed price changes
        if (price != shownPrice)
        {
          if (rowIndex % 2 == 0)
          {
            RowHighlighter highlighter = RowHighlighter.getInstance();
            Activity hostActivity = this.activity;
            highlighter.highlight(this.rowsTable.getChildAt(rowIndex), Color.parseColor("#334053"));
          }
          else
          {
            RowHighlighter highlighter = RowHighlighter.getInstance();
            Activity hostActivity = this.activity;
            highlighter.highlight(this.rowsTable.getChildAt(rowIndex), Color.parseColor("#161E2D"));
          }
        }
      }
      // The price text is replaced on every accepted quote, whether or not the row flashed.
      NumberFormatter.getInstance();
      priceText.setText(NumberFormatter.formatFloat(2, price));
      // The quantities are parsed again from positions at the row's index, the same way buildRows
      // does, so the value matches the quantity shown in the row.
      Long settled = Long.valueOf("0");
      Long unsettled = Long.valueOf("0");
      Long bought = Long.valueOf("0");
      Long sold = Long.valueOf("0");
      try
      {
        settled = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getSettledQuantity()).longValue();
      }
      catch (Exception e)
      {
      }
      try
      {
        unsettled = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getUnsettledQuantity()).longValue();
      }
      catch (Exception e)
      {
      }
      try
      {
        bought = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getBoughtQuantity()).longValue();
      }
      catch (Exception e)
      {
      }
      try
      {
        sold = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getSoldQuantity()).longValue();
      }
      catch (Exception e)
      {
      }
      Long netQuantity = Long.valueOf(settled.longValue() + unsettled.longValue() + bought.longValue() - sold.longValue());
      // Float.toString first gives the float's shortest decimal text, so 2.1f multiplies as 2.1
      // and not 2.0999999046; e.g. a net of 1000 at 2.5 gives 2500.
      double marketValue = netQuantity.longValue() * Double.parseDouble(Float.toString(price));
      TextView marketValueText = (TextView)this.rowsTable.getChildAt(rowIndex).findViewById(R.id.positionMarketValue);
      NumberFormatter.getInstance();
      marketValueText.setText(NumberFormatter.formatDecimal(new BigDecimal(marketValue)));
    }
  }

  /**
   * Header buttons open the disclaimer dialog, the info dialog or a refresh; a click on a position
   * row sends that row's data to the trade tab.
   */
  @Override
  public final void onClick(View view)
  {
    if (view.equals(this.settingsButton))
    {
      // When ContextRegistry holds no context under this key, the settings click does nothing.
      Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      if (context == null)
        return;
      DisclaimerDialog dialog = new DisclaimerDialog(context);
      dialog.show();
    }
    else if (view.equals(this.helpButton))
    {
      ToolbarButtonBuilder.getInstance();
      ToolbarButtonBuilder.getInfoDialog().show();
    }
    else if (view.equals(this.refreshButton))
    {
      refresh();
    }
    else if (view.getParent().equals(this.rowsTable))
    {
      // Code and quantity are read back from the row's text; a failed parse leaves -1, and commas
      // are stripped from the quantity first, e.g. "1,200" gives 1200.
      TextView codeText = (TextView)view.findViewById(R.id.positionStockCode);
      Integer code = Integer.valueOf(-1);
      try
      {
        code = Integer.valueOf(codeText.getText().toString());
      }
      catch (Exception e)
      {
      }
      TextView quantityText = (TextView)view.findViewById(R.id.positionQuantity);
      Integer quantity = Integer.valueOf(-1);
      try
      {
        quantity = Integer.valueOf(Integer.parseInt(quantityText.getText().toString().replace(",", "")));
      }
      catch (Exception e)
      {
      }
      // Rows whose code did not parse, or whose code has no spread info yet, are ignored.
      if (code.intValue() <= 0)
        return;
      if (this.flagByCode.get(code) == null)
        return;
      // Stays -1 when no quote has been cached for the code.
      float lastPrice = -1.0F;
      if (this.lastPriceByCode.get(code) != null)
        lastPrice = ((Float)this.lastPriceByCode.get(code)).floatValue();
      // Hand the selected position over to the trade tab
      Object[] tradeData = new Object[5];
      // Slots in order: code, false, last price or -1, spread type, net quantity or -1.
      tradeData[0] = code;
      tradeData[1] = Boolean.valueOf(false);
      tradeData[2] = Float.valueOf(lastPrice);
      tradeData[3] = Byte.valueOf(((Byte)this.flagByCode.get(code)).byteValue());
      tradeData[4] = quantity;
      ContextRegistry.getInstance().put("TRADE_COPY_PRICE_OBJ", tradeData);
      // The data is stored before the tab-bar child at FlagChecker.getTabIndex((short)11) is
      // clicked through performClick, which switches tabs.
      this.mainFrame.getTabBar().getChildAt(FlagChecker.getTabIndex((short)11)).performClick();
    }
  }

  /**
   * Static entry that StockNamesUpdateTask uses to reach the private storeStockNames.
   */
  static void applyStockNames(PositionListTab page, StockNameResponse response)
  {
    page.storeStockNames(response);
  }

  /**
   * For each code in the reply, caches the name and writes it into the row. It then opens this
   * tab's feeds for that code: prices, spread info and the book for both flag values. Requests go
   * out one code at a time and each failure is swallowed, so one failing feed does not stop the
   * others. unsubscribeAll cancels this same set.
   */
  private synchronized void storeStockNames(StockNameResponse response)
  {
    HashMap<Integer, String> names = response.getNames();
    Iterator iterator = names.keySet().iterator();
    while (iterator.hasNext())
    {
      Integer code = (Integer)iterator.next();
      this.stockNameByCode.put(code, names.get(code));
      setStockName(code.intValue(), (String)this.stockNameByCode.get(code));
      try
      {
        ArrayList codes = new ArrayList();
        codes.add(code);
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribePrices(this.accountIndex, codes, false, false);
      }
      catch (DataException e)
      {
      }
      int codeValue = code.intValue();
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribeSpreadInfo(this.accountIndex, codeValue);
      }
      catch (DataException e)
      {
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribeBook(this.accountIndex, true, codeValue, (byte)0);
      }
      catch (DataException e)
      {
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribeBook(this.accountIndex, false, codeValue, (byte)0);
      }
      catch (DataException e)
      {
      }
    }
  }

  /**
   * Static entry that AddPositionTask uses to reach the private addPosition.
   */
  static void applyPosition(PositionListTab page, MarketResponse position)
  {
    page.addPosition(position);
  }

  /**
   * Appends the reply and maps its code to the new last index, e.g. the third position gets 2. A
   * code seen twice has its map entry overwritten with the newer index.
   */
  private synchronized void addPosition(MarketResponse position)
  {
    this.positions.add(position);
    int count = this.positions.size();
    try
    {
      this.rowIndexByCode.put(String.valueOf(Integer.valueOf(position.getStockCode())), Integer.valueOf(count - 1));
    }
    catch (Exception e)
    {
      // Codes that do not parse as int are stored as sent; unsubscribeAll skips them.
      this.rowIndexByCode.put(position.getStockCode(), Integer.valueOf(count - 1));
    }
  }

  /**
   * Removes the rows through ViewUtils, then asks the VM for a garbage collection; the cached data
   * is kept.
   */
  public final void clearTable()
  {
    ViewUtils.clearRows(this.rowsTable);
    System.gc();
  }

  /**
   * Cancels subscriptions first, because unsubscribeAll reads rowIndexByCode, then empties every
   * list and map; rows on screen remain until clearTable.
   */
  public final void clearData()
  {
    unsubscribeAll();
    this.positions.clear();
    this.rowIndexByCode.clear();
    this.quantityByCode.clear();
    this.bidPriceByCode.clear();
    this.askPriceByCode.clear();
    this.stockNameByCode.clear();
    this.flagByCode.clear();
    this.lastPriceByCode.clear();
    this.stockIds.clear();
  }

  /**
   * Collects the numeric position codes, skipping codes that do not parse, and requests their
   * names, which later arrive through onStockName.
   */
  final synchronized void requestPositionNames()
  {
    Iterator iterator = this.positions.iterator();
    while (iterator.hasNext())
    {
      MarketResponse position = (MarketResponse)iterator.next();
      try
      {
        this.stockIds.add(Integer.valueOf(position.getStockCode()));
      }
      catch (Exception e)
      {
      }
    }
    int count = this.stockIds.size();
    // Request in batches of at most five codes
    if (count > 5)
    {
      // The batch count is count / 5 rounded up, e.g. 12 codes give 2 + 1 = 3 batches of 5, 5 and
      // 2.
      int batchCount = count / 5;
      if (count % 5 > 0)
        batchCount++;
      for (int batch = 0; batch < batchCount; batch++)
      {
        ArrayList batchCodes = new ArrayList();
        for (int offset = 0; offset < 5; offset++)
          if (batch * 5 + offset < count)
            batchCodes.add(this.stockIds.get(batch * 5 + offset));
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.requestStockNames(this.accountIndex, batchCodes, this.feedLanguage);
        }
        catch (DataException e)
        {
        }
      }
    }
    else
    {
      // Five or fewer codes go out as one request with the whole list.
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.requestStockNames(this.accountIndex, this.stockIds, this.feedLanguage);
      }
      catch (DataException e)
      {
      }
    }
  }

  /**
   * The row update is posted to uiHandler, while the price is cached at once for row clicks.
   */
  @Override
  public final void onPrice(PriceData quote)
  {
    this.uiHandler.post(new QuoteUpdateTask(this, quote));
    this.lastPriceByCode.put(quote.getStockCode(), quote.getPrice());
  }

  @Override
  public final void onStockName(StockNameResponse response)
  {
    this.uiHandler.post(new StockNamesUpdateTask(this, response));
  }

  /**
   * Only the two book maps are touched; no row changes here.
   */
  @Override
  public final void onBook(BookResponse book)
  {
    if (book.isBid())
    {
      this.bidPriceByCode.put(book.getStockCode(), book.getPrice());
    }
    else
    {
      this.askPriceByCode.put(book.getStockCode(), book.getPrice());
    }

  }

  /**
   * Stores lot size and spread type; the spread type entry is what lets a row click reach the
   * trade tab.
   */
  @Override
  public final void onSpreadInfo(AccountData info)
  {
    this.quantityByCode.put(info.getStockCode(), info.getLotSize());
    this.flagByCode.put(info.getStockCode(), info.getSpreadType());
  }

  /**
   * Posts ResetTask2, which cancels subscriptions, clears all data and removes the rows.
   */
  @Override
  public final void onMarketOpen()
  {
    this.uiHandler.post(new ResetTask2(this));
  }

  /**
   * Posts RefreshTask2, which builds rows and requests names from the positions gathered so far,
   * or only stops loading when there are none.
   */
  @Override
  public final void onMarketHalt()
  {
    this.uiHandler.post(new RefreshTask2(this));
  }

  /**
   * Each position reply goes through AddPositionTask on uiHandler, so positions keeps arrival
   * order.
   */
  @Override
  public final void onMarket(MarketResponse position)
  {
    this.uiHandler.post(new AddPositionTask(this, position));
  }

  /**
   * While a dialog is stored, no new timeout is scheduled; the dialog itself is created later by
   * ShowLoadingTask on backgroundHandler.
   */
  private void startLoading()
  {
    if (OrderStatus.progressDialog == null)
      TimeoutHandler.getInstance().schedule(this);
    this.backgroundHandler.post(new ShowLoadingTask(this));
  }

  /**
   * Cancels the timeout only while a dialog is stored, then posts DismissLoadingTask; it runs
   * after buildRows, when no positions arrived, and on timeout.
   */
  final void stopLoading()
  {
    if (OrderStatus.progressDialog != null)
      TimeoutHandler.getInstance().cancel();
    this.backgroundHandler.post(new DismissLoadingTask(this));
  }

  /**
   * A timeout only closes the dialog; no rows are built.
   */
  @Override
  public final void onTimeout()
  {
    stopLoading();
  }
}
