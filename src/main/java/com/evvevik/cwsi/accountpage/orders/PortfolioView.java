/*
 * Tab page that lists stock positions as table rows with live prices and market values; clicking a
 * row copies its quote into a trade tab. refreshData sends a stock query, and onMarket posts each
 * reply as a ResultDispatchTask. A RefreshTask, posted from onMarketHalt, renders the stored
 * positions and subscribes to quotes for their numeric codes. Quote pushes arrive through onIndex
 * as PriceUpdateTask runs, which fill in names, prices, values and quoteByKey. renderRows adds one
 * row per position in list order, and setLabel and updatePrice use a symbolIndex value as both the
 * positions index and the table child index.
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

import com.evvevik.session.Session;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.listener.MarketListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.MarketResponse;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class PortfolioView
  implements View.OnClickListener, TabHost.TabContentFactory, TimeoutCallback, MarketListener, IndexListener
{
  /**
   * Six quote field keys, filled once in the static block and passed unchanged to every subscribe
   * call in requestQuotes.
   */
  private static final ArrayList<String> sortKeys = new ArrayList();
  /**
   * The last MarketData that matched at least one held symbol. PriceUpdateTask sets it, a row
   * click passes it as element 4 of the copy array, and clearAll sets it back to null.
   */
  MarketData quoteData;
  /**
   * Both handlers are created in the constructor, so both post to the constructing thread's
   * Looper. Market callbacks use uiHandler and loading uses backgroundHandler.
   */
  private Handler uiHandler = null;

  private Handler backgroundHandler = null;
  /**
   * Feed language: 2 until setFeedLanguage sets it, and passed to OrderTypeMapper when
   * quotes are requested.
   */
  private byte feedLanguage;
  /**
   * Positions in the order addPosition received them. Index i matches the symbolIndex value for
   * that position and the order in which rows are rendered.
   */
  ArrayList<MarketResponse> positions = null;

  private ImageView refreshIcon = null;
  /**
   * Maps a stock code key to its positions index. Numeric codes are stored without leading zeros,
   * so "0700" becomes "700".
   */
  private ConcurrentHashMap<String, Integer> symbolIndex = null;
  /**
   * Maps a numeric code to a stock name. setLabel fills it and clearAll empties it.
   */
  private ConcurrentHashMap<Integer, String> indexSymbol = null;
  /**
   * Quotes keyed by the integer parsed from the quote's code field. PriceUpdateTask fills it, and
   * a row click needs its code to be present here before anything is copied.
   */
  ConcurrentHashMap<Integer, QuoteInfo> quoteByKey = null;

  /**
   * The numeric symbolIndex keys that requestQuotes collects and sends as the subscription list.
   * PriceUpdateTask handles only quotes whose symbol is in this list.
   */
  ArrayList<String> symbols = null;

  /**
   * The registration key for QuoteManager and ResponseDispatcher, fixed at construction.
   */
  private byte accountType = -1;

  private Button submitButton = null;
  private ImageButton copyButton = null;
  Activity activity = null;

  private LayoutInflater inflater = null;
  View rootView = null;
  private TableLayout table = null;
  private ParentTab tabs;

  public PortfolioView(Activity activity, ParentTab tabs, byte accountType)
  {
    this.feedLanguage = 2;

    this.activity = activity;
    this.tabs = tabs;
    this.accountType = accountType;
    this.positions = new ArrayList();
    this.symbols = new ArrayList();
    this.symbolIndex = new ConcurrentHashMap();
    this.indexSymbol = new ConcurrentHashMap();
    this.quoteByKey = new ConcurrentHashMap();
    this.backgroundHandler = new Handler();
    this.uiHandler = new Handler();
    // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
    this.inflater = ((LayoutInflater)this.activity.getSystemService("layout_inflater"));
    this.rootView = this.inflater.inflate(R.layout.position_list, null);

    // The fields start as null, so each of these three lookups runs once. What each click does is
    // set in onClick by which field matches, not by the view id name.
    if (this.submitButton == null)
    {
      this.submitButton = ((Button)this.rootView.findViewById(R.id.positionHelpButton));
      this.submitButton.setOnClickListener(this);
    }
    if (this.refreshIcon == null)
    {
      this.refreshIcon = ((ImageView)this.rootView.findViewById(R.id.positionSettingsButton));
      this.refreshIcon.setOnClickListener(this);
    }
    if (this.copyButton == null)
    {
      this.copyButton = ((ImageButton)this.rootView.findViewById(R.id.positionRefreshButton));
      this.copyButton.setOnClickListener(this);
    }

    this.table = ((TableLayout)this.rootView.findViewById(R.id.positionTable));
  }

  public final void setFeedLanguage(short language)
  {
    // Only later quote requests use the new feed language; rows already shown keep their values.
    this.feedLanguage = PriceTypeUtil.toFeedLanguage(language);

    ((TextView)this.rootView.findViewById(R.id.positionTitle)).setText(this.activity.getText(R.string.stock_portfolios));
  }

  /**
   * Registers with both QuoteManager and ResponseDispatcher under accountType. unsubscribe removes
   * both by the same key.
   */
  public final void subscribe()
  {
    QuoteManager.getInstance().subscribe(this.accountType, this);
    ResponseDispatcher.getInstance().addMarketListener(this.accountType, this);
  }

  public final void unsubscribe()
  {
    QuoteManager.getInstance().unsubscribe(this.accountType);
    ResponseDispatcher.getInstance().removeMarketListener(this.accountType);
  }

  public final void refreshData()
  {
    // Schedules the timeout and posts the open task before the stock query is sent.
    startLoading();
    MiddlewareSender.getInstance().sendStockQuery();
  }

  @Override
  public final View createTabContent(String tag)
  {
    // Every tag gets the same root view, so one instance serves one tab.
    return this.rootView;
  }

  /**
   * Rebuilds the whole table from positions. Old rows are cleared first, so a second call does not
   * duplicate them. stopLoading is called at the end even when there are no positions.
   */
  final synchronized void renderRows()
  {
    int rowIndex = 0;
    DisplayMetrics metrics = new DisplayMetrics();

    // The screen width lets each row's content span the full display; -2 is WRAP_CONTENT for the
    // height.
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

    releaseMemory();

    if ((this.positions != null) && (this.positions.size() > 0))
    {
      Iterator iterator = this.positions.iterator();
      while (iterator.hasNext())
      {
        MarketResponse position = (MarketResponse)iterator.next();

        TableRow row = new TableRow(this.activity);
        row.setOnClickListener(this);
        // Converts 50 dp to pixels for the current screen density.
        row.setMinimumHeight(ConnectionUtil.dpToPx(this.activity, 50.0F));
        // Colours alternate by parity: rows 0, 2 and 4 get "#334053", and rows 1 and 3 get
        // "#161E2D".
        if (rowIndex % 2 == 0)
          row.setBackgroundColor(Color.parseColor("#334053"));
        else
          row.setBackgroundColor(Color.parseColor("#161E2D"));
        rowIndex++;

        View rowView = this.inflater.inflate(R.layout.position_row, null);
        TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(metrics.widthPixels, -2);
        ((TableRow)rowView.findViewById(R.id.positionRowContent)).setLayoutParams(layoutParams);

        // A numeric code is shown through formatInt(1, …). A code that Integer.valueOf rejects,
        // such as one with letters, is shown as received.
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

        // Each quantity field is parsed as a BigDecimal and truncated to a long, so "12.9" becomes
        // 12. A null or unparsable field becomes 0 instead of failing the row.
        long settled = Long.valueOf("0").longValue();
        long unsettled = Long.valueOf("0").longValue();
        long bought = Long.valueOf("0").longValue();
        long sold = Long.valueOf("0").longValue();
        Long quantity = Long.valueOf("0");
        try
        {
          settled = new BigDecimal(position.getSettledQuantity()).longValue();
        }
        catch (Exception e)
        {
          settled = Long.valueOf("0").longValue();
        }
        try
        {
          unsettled = new BigDecimal(position.getUnsettledQuantity()).longValue();
        }
        catch (Exception e)
        {
          unsettled = Long.valueOf("0").longValue();
        }
        try
        {
          bought = new BigDecimal(position.getBoughtQuantity()).longValue();
        }
        catch (Exception e)
        {
          bought = Long.valueOf("0").longValue();
        }
        try
        {
          sold = new BigDecimal(position.getSoldQuantity()).longValue();
        }
        catch (Exception e)
        {
          sold = Long.valueOf("0").longValue();
        }
        // Net holding is settled + unsettled + bought - sold, for example 1000 + 200 + 300 - 500 =
        // 1000.
        long total = settled + unsettled + bought - sold;
        quantity = Long.valueOf(total);

        TextView quantityText = (TextView)rowView.findViewById(R.id.positionQuantity);
        NumberFormatter.getInstance();
        quantityText.setText( NumberFormatter.formatLong(quantity) );

        row.addView(rowView);
        this.table.addView(row);
      }
    }
    stopLoading();
  }

  @Override
  public final void onClick(View view)
  {
    Object context;
    // Clicks are sorted by which view was clicked. Rows got this listener in renderRows and are
    // checked last, by having the table as parent.
    if (view.equals(this.refreshIcon))
    {
      context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      if (context != null)
        new DisclaimerDialog((Context)context).show();
    }
    else if (view.equals(this.submitButton))
    {
      ToolbarButtonBuilder.getInstance();
      ToolbarButtonBuilder.getInfoDialog().show();
    }
    else if (view.equals(this.copyButton))
    {
      startLoading();
      refreshData();
    }
    else if (view.getParent().equals(this.table))
    {
      // The code and quantity are read back from the row's text. Any parse failure gives -1, and a
      // code of -1 blocks the copy below.
      TextView codeText = (TextView)view.findViewById(R.id.positionStockCode);
      Integer code = Integer.valueOf(-1);
      try
      {
        code = Integer.valueOf(codeText.getText().toString());
      }
      catch (Exception e)
      {
        code = Integer.valueOf(-1);
      }

      TextView quantityText = (TextView)view.findViewById(R.id.positionQuantity);
      Integer quantity = Integer.valueOf(-1);
      try
      {
        // Commas are removed before parsing, so "1,500" gives 1500. A value outside the int range
        // fails and gives -1.
        quantity = Integer.valueOf(Integer.parseInt(quantityText.getText().toString().replace(",", "")));
      }
      catch (Exception e)
      {
        quantity = Integer.valueOf(-1);
      }

      // A copy happens only for a positive code that has a quote in quoteByKey, which means after
      // at least one price update for that code.
      if ((code.intValue() > 0) && (this.quoteByKey.containsKey(code)))
      {
        // Readers take this array by position: 0 is the code string, 1 the name, 2 false, 3 the
        // QuoteInfo, 4 the last MarketData and 5 the quantity, which can be -1.
        Object[] obj = new Object[6];
        obj[0] = code.toString();
        obj[1] = ((QuoteInfo)this.quoteByKey.get(code)).getName();
        obj[2] = Boolean.valueOf(false);
        obj[3] = ((QuoteInfo)this.quoteByKey.get(code));
        obj[4] = this.quoteData;
        obj[5] = quantity;
        ContextRegistry.getInstance().put("TRADE_COPY_PRICE_OBJ", obj);
        // The array is stored before the click, so it is already in the registry when the tab's
        // click handler runs during performClick.
        view = this.tabs.getTabBar().getChildAt(FlagChecker.getTabIndex((short)11));
        view.performClick();
      }
    }
  }

  synchronized void setLabel(String symbol, String name)
  {
    // symbol must be numeric for parseInt and must be present in symbolIndex before the row
    // can be found.
    this.indexSymbol.put(Integer.parseInt(symbol), name);
    // With no indexed symbols, the name is only recorded in indexSymbol and no row changes.
    if ((this.symbolIndex != null) && (this.symbolIndex.size() > 0))
    {
      int rowIndex = ((Integer)this.symbolIndex.get(symbol)).intValue();
      // The symbolIndex value is used as the table child index, which matches only while the table
      // holds rows in positions order.
      TextView nameText = (TextView)this.table.getChildAt(rowIndex).findViewById(R.id.positionStockName);
      nameText.setText(name);
    }
  }

  /**
   * Appends the position and indexes it by its normalised code. For example, a third position with
   * code "0700" maps "700" to 2. A position with code "ABC" fails Integer.valueOf, so "ABC" maps
   * to 2.
   */
  final synchronized void addPosition(MarketResponse position)
  {
    this.positions.add(position);
    int count = this.positions.size();
    try
    {
      this.symbolIndex.put(String.valueOf(Integer.valueOf(position.getStockCode())), Integer.valueOf(count - 1));
    }
    catch (Exception e)
    {
      this.symbolIndex.put(position.getStockCode(), Integer.valueOf(count - 1));
    }
  }

  public final void releaseMemory()
  {
    // The rows are cleared first, then a garbage collection is requested; System.gc is only a hint
    // to the VM.
    ViewUtils.clearRows(this.table);
    System.gc();
  }

  /**
   * Resets the data only. Table rows stay until releaseMemory, which ResetTask calls right after
   * this.
   */
  public final void clearAll()
  {
    this.positions.clear();
    this.symbolIndex.clear();
    this.indexSymbol.clear();
    this.quoteByKey.clear();
    this.quoteData = null;
    this.symbols.clear();
  }

  /**
   * Adds every key from symbolIndex that ConnectionUtil.isNumeric accepts to symbols, then sends one
   * quote request with the whole list.
   */
  final synchronized void requestQuotes()
  {
    // ConcurrentHashMap gives keys in no fixed order, so symbols follows no sort order.
    Iterator iterator = this.symbolIndex.keySet().iterator();

    while (true){
        String symbol;
    	// The inner loop skips keys that isNumeric rejects, and the outer loop appends each
    	// accepted key. Once the iterator runs out, the subscription is sent and the method
    	// returns.
    	do{
    	    if (!iterator.hasNext()){

    	        OrderSender.getInstance();
    	        // Passes the session's broker id, quote service user and getTgt value, the mapped
    	        // feedLanguage, false, the collected symbols and sortKeys. The Session values are
    	        // read at the time of the call.
    	        OrderSender.subscribe( Session.getInstance().getBrokerId(),
    	        Session.getInstance().getQuoteServiceUser(),
    	        Session.getInstance().getTgt(),
    	        OrderTypeMapper.map(feedLanguage), false, this.symbols, sortKeys);

    	        return;
    	    }
    
    	    symbol = (String)iterator.next();
    	} while (!ConnectionUtil.isNumeric(symbol));
    
    	this.symbols.add(symbol);
    }
  }

  @Override
  public final void onIndex(MarketData data)
  {
    // Each market callback only posts a task to uiHandler, so the work runs on that handler's
    // thread in arrival order.
    uiHandler.post(new PriceUpdateTask(this, data));
  }

  @Override
  public final void onMarketOpen()
  {
    uiHandler.post(new ResetTask(this));
  }

  @Override
  public final void onMarketHalt()
  {
    // RefreshTask renders the rows and subscribes when positions exist; otherwise it stops
    // loading.
    uiHandler.post(new RefreshTask(this));
  }

  @Override
  public final void onMarket(MarketResponse response)
  {
    uiHandler.post(new ResultDispatchTask(this, response));
  }

  private void startLoading()
  {
    // A timeout is scheduled only when no progress dialog is set. PriceUpdateTask sets the field
    // back to null, so the next call schedules one again.
    if (OrderStatus.progressDialog == null)
      TimeoutHandler.getInstance().schedule(this);
    this.backgroundHandler.post(new CacheOpenTask(this));
  }

  final void stopLoading()
  {
    // The timeout is cancelled only while a progress dialog is still set, but the close task is
    // always posted. onTimeout reuses this method.
    if (OrderStatus.progressDialog != null)
      TimeoutHandler.getInstance().cancel();
    this.backgroundHandler.post(new CacheCloseTask(this));
  }

  @Override
  public final void onTimeout()
  {
    stopLoading();
  }

  /**
   * symbol must be in symbolIndex. Negative prices are ignored, and a missing row returns
   * early.
   */
  synchronized void updatePrice(String symbol, float price){
    // Like setLabel, this finds the row through symbolIndex, and an empty index skips the update.
    if ((this.symbolIndex != null) && (this.symbolIndex.size() > 0))
    {
      int rowIndex = ((Integer)this.symbolIndex.get(symbol)).intValue();
      if (price >= 0.0F)
      {
        if (this.table.getChildAt(rowIndex) == null)
          return;

        TextView priceText = (TextView)this.table.getChildAt(rowIndex).findViewById(R.id.positionPrice);
        NumberFormatter.getInstance();
        // The price is shown with two decimal places.
        priceText.setText(NumberFormatter.formatFloat(2, price) );

        long settled = Long.valueOf("0").longValue();
        long unsettled = Long.valueOf("0").longValue();
        long bought = Long.valueOf("0").longValue();
        long sold = Long.valueOf("0").longValue();
        Long quantity = Long.valueOf("0");
        try
        {
          // The quantity is recomputed from the stored position with the same rules renderRows
          // uses.
          settled = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getSettledQuantity()).longValue();
        }
        catch (Exception e)
        {
          settled = Long.valueOf("0").longValue();
        }
        try
        {
          unsettled = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getUnsettledQuantity()).longValue();
        }
        catch (Exception e)
        {
          unsettled = Long.valueOf("0").longValue();
        }
        try
        {
          bought = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getBoughtQuantity()).longValue();
        }
        catch (Exception e)
        {
          bought = Long.valueOf("0").longValue();
        }
        try
        {
          sold = new BigDecimal(((MarketResponse)this.positions.get(rowIndex)).getSoldQuantity()).longValue();
        }
        catch (Exception e)
        {
          sold = Long.valueOf("0").longValue();
        }
        long total = settled + unsettled + bought - sold;
        quantity = Long.valueOf(total);

        // Float.toString gives the float's shortest decimal form, so 0.1f multiplies as 0.1 and
        // not as 0.10000000149011612. For example, 1000 shares at 12.5f give 12500.0.
        double amount = quantity.longValue() * Double.parseDouble(Float.toString(price));
        // new BigDecimal(double) keeps the exact binary value of amount, so a price such as 0.1 is not
        // exactly 0.1.
        BigDecimal marketValue = new BigDecimal(amount);
        TextView valueText = (TextView)this.table.getChildAt(rowIndex).findViewById(R.id.positionMarketValue);
        NumberFormatter.getInstance();
        valueText.setText( NumberFormatter.formatDecimal(marketValue));
      }
    }
  }

  /**
   * Runs once when the class loads, so sortKeys is filled before any requestQuotes call.
   */
  static
  {
    sortKeys.add("A1");
    sortKeys.add("Q4");
    sortKeys.add("A8");
    sortKeys.add("Q3");
    sortKeys.add("A3");
    sortKeys.add("A4");
  }
}
