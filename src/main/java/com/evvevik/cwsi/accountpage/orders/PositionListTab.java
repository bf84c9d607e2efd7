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

/**
 * Tab listing account positions, one table row per entry in positions. Callbacks that touch views
 * are posted to uiHandler; book and spread callbacks only fill the maps.
 */
public final class PositionListTab
  implements View.OnClickListener, TabHost.TabContentFactory, TimeoutCallback, MarketListener, PriceListener, StockNameListener, BookListener, SpreadInfoListener
{
  /**
   * Both handlers are built with no looper argument, so they post to the looper of the thread that
   * constructs this tab; loading tasks and view updates run on that same thread.
   */
  private Handler uiHandler = null;
  private Handler backgroundHandler = null;
  /**
   * Type code passed to stock-name requests and cancels; setSortOrder replaces it.
   */
  private byte sortOrder = 2;
  ArrayList<MarketResponse> positions = null;
  /**
   * Maps stock code text to a row index, which is both the index in positions and the child index
   * in rowsTable. Numeric codes are stored in canonical form, so "00005" becomes "5". Lookups use
   * String.valueOf(int), so only numeric codes receive names and prices.
   */
  private ConcurrentHashMap<String, Integer> rowIndexByCode = null;
  private ConcurrentHashMap<Integer, Integer> quantityByCode = null;
  private ConcurrentHashMap<Integer, Float> bidPriceByCode = null;
  private ConcurrentHashMap<Integer, Float> askPriceByCode = null;
  private ConcurrentHashMap<Integer, Float> lastPriceByCode = null;
  private ConcurrentHashMap<Integer, String> stockNameByCode = null;
  /**
   * Filled by onSpreadInfo; a row tap is ignored until the tapped code has an entry here.
   */
  private ConcurrentHashMap<Integer, Byte> flagByCode = null;
  /**
   * Numeric codes collected by requestPositionNames; emptied only by clearData.
   */
  private ArrayList<Integer> stockIds = null;
  /**
   * Selects which account's listeners and subscriptions this tab uses.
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
    // buildRows appends rows here; the row index rule holds only while this table has just those
    // rows, in positions order.
    this.rowsTable = ((TableLayout)this.rootView.findViewById(R.id.positionTable));
  }

  /**
   * Converts the value to the type code used by later stock-name requests, and reloads the title
   * from resources.
   */
  public final void setSortOrder(short paramShort)
  {
    this.sortOrder = PriceTypeUtil.toPriceType(paramShort);
    ((TextView)this.rootView.findViewById(R.id.positionTitle)).setText(this.activity.getText(R.string.stock_portfolios));
  }

  /**
   * Listeners are keyed by account index; unregisterListeners removes them by that index alone.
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
   * Shows the loading dialog and sends a keep-alive; rows are not rebuilt here.
   */
  public final void refresh()
  {
    startLoading();
    MiddlewareSender.getInstance().sendKeepAlive();
  }

  /**
   * Cancels the subscriptions opened by storeStockNames, for numeric codes only. Must run before
   * rowIndexByCode is cleared, because the codes come from its keys.
   */
  public final void unsubscribeAll()
  {
    if ((this.rowIndexByCode != null) && (this.rowIndexByCode.size() > 0))
    {
     ArrayList localArrayList = new ArrayList();
      Iterator localIterator = this.rowIndexByCode.keySet().iterator();
      String str;
      while (localIterator.hasNext())
      {
        str = (String)localIterator.next();
        if (!ConnectionUtil.isNumeric(str))
          continue;
        // Each unsubscribe has its own try, so a failure for one feed does not skip the others.
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.unsubscribeSpreadInfo(this.accountIndex, Integer.valueOf(str).intValue());
        }
        catch (NumberFormatException localNumberFormatException1)
        {
        }
        catch (DataException localDataException1)
        {
        }
        try
        {
          MarketDataRequests.getInstance();
          // The true and false book calls mirror the pair opened in storeStockNames.
          MarketDataRequests.unsubscribeBook(this.accountIndex, true, Integer.valueOf(str).intValue());
        }
        catch (NumberFormatException localNumberFormatException2)
        {
        }
        catch (DataException localDataException2)
        {
        }
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.unsubscribeBook(this.accountIndex, false, Integer.valueOf(str).intValue());
        }
        catch (NumberFormatException localNumberFormatException3)
        {
        }
        catch (DataException localDataException3)
        {
        }
        localArrayList.add(Integer.valueOf(str));
      }
      // Names and prices are cancelled in one batch after the per-code loop.
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.cancelStockNames(this.accountIndex, localArrayList, this.sortOrder);
      }
      catch (DataException localDataException4)
      {
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.unsubscribePrices(this.accountIndex, localArrayList);
      }
      catch (DataException localDataException5)
      {
      }
    }
  }

  @Override
  public final View createTabContent(String paramString)
  {
    return this.rootView;
  }

  /**
   * Appends one row per position without clearing rowsTable first, so rows repeat unless the table
   * was cleared. Always ends by dismissing the loading dialog, even with no positions.
   */
  final synchronized void buildRows()
  {
    DisplayMetrics localDisplayMetrics = new DisplayMetrics();
    this.activity.getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
    if ((this.positions != null) && (this.positions.size() > 0))
    {
      int i = 0;
      Iterator localIterator = this.positions.iterator();
      while (localIterator.hasNext())
      {
        MarketResponse localMarketResponse = (MarketResponse)localIterator.next();
        TableRow localTableRow1 = new TableRow(this.activity);
        localTableRow1.setOnClickListener(this);
        localTableRow1.setMinimumHeight(ConnectionUtil.dpToPx(this.activity, 50.0F));
        // Colours alternate from the even index; updatePrice picks the same colour by row index
        // when flashing.
        if (i % 2 == 0)
          localTableRow1.setBackgroundColor(Color.parseColor("#334053"));
        else
          localTableRow1.setBackgroundColor(Color.parseColor("#161E2D"));
        i++;
        View localView = this.inflater.inflate(R.layout.position_row, null);
        // Row content is forced to the full screen width in pixels; -2 is WRAP_CONTENT for the
        // height.
        TableRow.LayoutParams localLayoutParams = new TableRow.LayoutParams(localDisplayMetrics.widthPixels, -2);
        TableRow localTableRow2 = (TableRow)localView.findViewById(R.id.positionRowContent);
        localTableRow2.setLayoutParams(localLayoutParams);
        // A stock code that is not an integer is shown as received.
        try
        {
          TextView localTextView9 = (TextView)localView.findViewById(R.id.positionStockCode);
          NumberFormatter.getInstance();
          localTextView9.setText(NumberFormatter.formatInt(1, Integer.valueOf(localMarketResponse.getStockCode()).intValue()));
        }
        catch (Exception localException3)
        {
          ((TextView)localView.findViewById(R.id.positionStockCode)).setText(localMarketResponse.getStockCode());
        }
        // Each quantity defaults to 0 when missing or unparseable, so one bad field does not blank
        // the row.
        Long localLong1 = Long.valueOf("0");
        Long localLong2 = Long.valueOf("0");
        Long localLong3 = Long.valueOf("0");
        Long localLong4 = Long.valueOf("0");
        try
        {
          // longValue drops any fraction, so "150.9" counts as 150.
          localLong1 = new BigDecimal(localMarketResponse.getSettledQuantity()).longValue();
        }
        catch (Exception localException4)
        {
        }
        try
        {
          localLong2 = new BigDecimal(localMarketResponse.getUnsettledQuantity()).longValue();
        }
        catch (Exception localException5)
        {
        }
        try
        {
          localLong3 = new BigDecimal(localMarketResponse.getBoughtQuantity()).longValue();
        }
        catch (Exception localException6)
        {
        }
        try
        {
          localLong4 = new BigDecimal(localMarketResponse.getSoldQuantity()).longValue();
        }
        catch (Exception localException7)
        {
        }
        // Net quantity = settled + unsettled + bought - sold; e.g. 1000 + 200 + 500 - 300 = 1400.
        // onClick parses this text back after removing commas.
        Long localLong5 = Long.valueOf(localLong1.longValue() + localLong2.longValue() + localLong3.longValue() - localLong4.longValue());
        TextView localTextView10 = (TextView)localView.findViewById(R.id.positionQuantity);
        NumberFormatter.getInstance();
        localTextView10.setText(NumberFormatter.formatLong(localLong5));
        localTableRow1.addView(localView);
        this.rowsTable.addView(localTableRow1);
      }
    }
    stopLoading();
  }

  /**
   * Codes without a row are ignored; the index must match the child order of rowsTable.
   */
  private synchronized void setStockName(int paramInt, String paramString)
  {
    if ((this.rowIndexByCode != null) && (this.rowIndexByCode.size() > 0))
    {
      Integer localInteger = (Integer)this.rowIndexByCode.get(String.valueOf(paramInt));
      if (localInteger == null)
        return;
      int i = localInteger.intValue();
      View localRow = this.rowsTable.getChildAt(i);
      TextView localTextView = (TextView)localRow.findViewById(R.id.positionStockName);
      localTextView.setText(paramString);
    }
  }

  /**
   * Shows the price on the matching row and recomputes its market value. Negative prices and codes
   * with no row are ignored.
   */
  final synchronized void updatePrice(int paramInt, float paramFloat, boolean paramBoolean)
  {
    if ((this.rowIndexByCode != null) && (this.rowIndexByCode.size() > 0))
    {
      Integer localInteger = (Integer)this.rowIndexByCode.get(String.valueOf(paramInt));
      if (localInteger == null)
        return;
      int i = localInteger.intValue();
      if (paramFloat < 0.0F)
        return;
      if (this.rowsTable.getChildAt(i) == null)
        return;
      View localRow = this.rowsTable.getChildAt(i);
      TextView localTextView1 = (TextView)localRow.findViewById(R.id.positionPrice);
      // Only real-time updates flash the row.
      if (paramBoolean)
      {
        float f = -1.0F;
        try
        {
          // An empty or unparseable cell leaves -1, and negative prices returned earlier, so the
          // first real-time price always flashes.
          f = Float.valueOf(localTextView1.getText().toString()).floatValue();
        }
        catch (Exception localException1)
        {
        }
        // Flash the row when the displayed price changes
        if (paramFloat != f)
        {
          // The flash uses the row's own base colour, in the same alternation as buildRows.
          if (i % 2 == 0)
          {
            RowHighlighter localRowHighlighter = RowHighlighter.getInstance();
            Activity localActivity = this.activity;
            localRowHighlighter.highlight(this.rowsTable.getChildAt(i), Color.parseColor("#334053"));
          }
          else
          {
            RowHighlighter localRowHighlighter = RowHighlighter.getInstance();
            Activity localActivity = this.activity;
            localRowHighlighter.highlight(this.rowsTable.getChildAt(i), Color.parseColor("#161E2D"));
          }
        }
      }
      NumberFormatter.getInstance();
      localTextView1.setText(NumberFormatter.formatFloat(2, paramFloat));
      Long localLong1 = Long.valueOf("0");
      Long localLong2 = Long.valueOf("0");
      Long localLong3 = Long.valueOf("0");
      Long localLong4 = Long.valueOf("0");
      // Quantity is recomputed from positions at the same index, so positions and rowsTable must
      // stay aligned.
      try
      {
        localLong1 = new BigDecimal(((MarketResponse)this.positions.get(i)).getSettledQuantity()).longValue();
      }
      catch (Exception localException2)
      {
      }
      try
      {
        localLong2 = new BigDecimal(((MarketResponse)this.positions.get(i)).getUnsettledQuantity()).longValue();
      }
      catch (Exception localException3)
      {
      }
      try
      {
        localLong3 = new BigDecimal(((MarketResponse)this.positions.get(i)).getBoughtQuantity()).longValue();
      }
      catch (Exception localException4)
      {
      }
      try
      {
        localLong4 = new BigDecimal(((MarketResponse)this.positions.get(i)).getSoldQuantity()).longValue();
      }
      catch (Exception localException5)
      {
      }
      Long localLong5 = Long.valueOf(localLong1.longValue() + localLong2.longValue() + localLong3.longValue() - localLong4.longValue());
      // Market value = net quantity x price; e.g. 1400 x 2.5 = 3500.
      double d = localLong5.longValue() * Double.parseDouble(Float.toString(paramFloat));
      TextView localTextView2 = (TextView)this.rowsTable.getChildAt(i).findViewById(R.id.positionMarketValue);
      NumberFormatter.getInstance();
      localTextView2.setText(NumberFormatter.formatDecimal(new BigDecimal(d)));
    }
  }

  /**
   * Dispatches toolbar buttons and row taps; a view counts as a row when its parent is rowsTable.
   */
  @Override
  public final void onClick(View paramView)
  {
    if (paramView.equals(this.settingsButton))
    {
      Context localContext1 = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      if (localContext1 == null)
        return;
      DisclaimerDialog localDisclaimerDialog = new DisclaimerDialog(localContext1);
      localDisclaimerDialog.show();
    }
    else if (paramView.equals(this.helpButton))
    {
      ToolbarButtonBuilder.getInstance();
      ToolbarButtonBuilder.getInfoDialog().show();
    }
    else if (paramView.equals(this.refreshButton))
    {
      refresh();
    }
    else if (paramView.getParent().equals(this.rowsTable))
    {
      TextView localTextView1 = (TextView)paramView.findViewById(R.id.positionStockCode);
      Integer localInteger1 = Integer.valueOf(-1);
      try
      {
        // A code with leading zeros still parses; any other text leaves -1 and the tap ends below.
        localInteger1 = Integer.valueOf(localTextView1.getText().toString());
      }
      catch (Exception localException1)
      {
      }
      TextView localTextView2 = (TextView)paramView.findViewById(R.id.positionQuantity);
      Integer localInteger2 = Integer.valueOf(-1);
      try
      {
        // Commas from the formatted quantity are removed first; text outside int range leaves -1.
        localInteger2 = Integer.valueOf(Integer.parseInt(localTextView2.getText().toString().replace(",", "")));
      }
      catch (Exception localException2)
      {
      }
      // Only positive codes that already have a flag from onSpreadInfo are handed over.
      if (localInteger1.intValue() <= 0)
        return;
      if (this.flagByCode.get(localInteger1) == null)
        return;
      // -1 means no price has arrived for this code yet.
      float f = -1.0F;
      if (this.lastPriceByCode.get(localInteger1) != null)
        f = ((Float)this.lastPriceByCode.get(localInteger1)).floatValue();
      // Hand the selected position over to the trade tab
      Object[] arrayOfObject = new Object[5];
      // Array layout read by the receiving tab: code, false, last price, flag, quantity.
      arrayOfObject[0] = localInteger1;
      arrayOfObject[1] = Boolean.valueOf(false);
      arrayOfObject[2] = Float.valueOf(f);
      arrayOfObject[3] = Byte.valueOf(((Byte)this.flagByCode.get(localInteger1)).byteValue());
      arrayOfObject[4] = localInteger2;
      ContextRegistry.getInstance().put("TRADE_COPY_PRICE_OBJ", arrayOfObject);
      // The array is stored before the tab bar button is clicked, so the receiving tab finds it on
      // switch.
      this.mainFrame.getTabBar().getChildAt(FlagChecker.getTabIndex((short)11)).performClick();
    }
  }

  /**
   * Entry point used by StockNamesUpdateTask.
   */
  static void applyStockNames(PositionListTab paramTab, StockNameResponse paramStockNameResponse)
  {
    paramTab.storeStockNames(paramStockNameResponse);
  }

  /**
   * Stores each name, shows it on its row, then opens price, spread and both book subscriptions
   * for that code. Price data therefore starts only after a code's name has arrived.
   */
  private synchronized void storeStockNames(StockNameResponse paramStockNameResponse)
  {
    HashMap<Integer, String> localHashMap = paramStockNameResponse.getNames();
    Iterator localIterator = localHashMap.keySet().iterator();
    while (localIterator.hasNext())
    {
      Integer localInteger = (Integer)localIterator.next();
      this.stockNameByCode.put(localInteger, localHashMap.get(localInteger));
      setStockName(localInteger.intValue(), (String)this.stockNameByCode.get(localInteger));
      // Each subscription has its own try, so a failure skips only that request.
      try
      {
        ArrayList localArrayList = new ArrayList();
        localArrayList.add(localInteger);
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribePrices(this.accountIndex, localArrayList, false, false);
      }
      catch (DataException localDataException1)
      {
      }
      int i = localInteger.intValue();
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribeSpreadInfo(this.accountIndex, i);
      }
      catch (DataException localDataException2)
      {
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribeBook(this.accountIndex, true, i, (byte)0);
      }
      catch (DataException localDataException3)
      {
      }
      try
      {
        MarketDataRequests.getInstance();
        MarketDataRequests.subscribeBook(this.accountIndex, false, i, (byte)0);
      }
      catch (DataException localDataException4)
      {
      }
    }
  }

  static void applyPosition(PositionListTab paramTab, MarketResponse paramMarketResponse)
  {
    paramTab.addPosition(paramMarketResponse);
  }

  /**
   * The row index of a position is its place in the list; a duplicate code points to the latest
   * entry.
   */
  private synchronized void addPosition(MarketResponse paramMarketResponse)
  {
    this.positions.add(paramMarketResponse);
    int i = this.positions.size();
    try
    {
      // Canonical key for numeric codes, matching lookups by String.valueOf(int); other codes are
      // kept as received.
      this.rowIndexByCode.put(String.valueOf(Integer.valueOf(paramMarketResponse.getStockCode())), Integer.valueOf(i - 1));
    }
    catch (Exception localException)
    {
      this.rowIndexByCode.put(paramMarketResponse.getStockCode(), Integer.valueOf(i - 1));
    }
  }

  public final void clearTable()
  {
    // Removes the rows; System.gc is only a request to the runtime.
    ViewUtils.clearRows(this.rowsTable);
    System.gc();
  }

  /**
   * unsubscribeAll runs first because it reads the codes from rowIndexByCode.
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
   * Collects numeric codes and asks for their names; the replies then start per-code subscriptions
   * in storeStockNames.
   */
  final synchronized void requestPositionNames()
  {
    Iterator localIterator1 = this.positions.iterator();
    while (localIterator1.hasNext())
    {
      MarketResponse localMarketResponse = (MarketResponse)localIterator1.next();
      try
      {
        this.stockIds.add(Integer.valueOf(localMarketResponse.getStockCode()));
      }
      catch (Exception localException)
      {
      }
    }
    int i = this.stockIds.size();
    // Request in batches of at most five codes
    if (i > 5)
    {
      // Batch count rounds up; e.g. 12 codes give 12 / 5 = 2 with remainder 2, so 3 batches of 5,
      // 5 and 2.
      int j = i / 5;
      if (i % 5 > 0)
        j++;
      for (int k = 0; k < j; k++)
      {
        ArrayList localArrayList = new ArrayList();
        for (int m = 0; m < 5; m++)
          if (k * 5 + m < i)
            localArrayList.add(this.stockIds.get(k * 5 + m));
        try
        {
          MarketDataRequests.getInstance();
          MarketDataRequests.requestStockNames(this.accountIndex, localArrayList, this.sortOrder);
        }
        catch (DataException localDataException1)
        {
        }
      }
    }
    else
    {
      try
      {
        MarketDataRequests.getInstance();
        // Five or fewer codes go in one request using stockIds itself.
        MarketDataRequests.requestStockNames(this.accountIndex, this.stockIds, this.sortOrder);
      }
      catch (DataException localDataException2)
      {
      }
    }
  }

  @Override
  public final void onPrice(PriceData paramPriceData)
  {
    // The view update runs on the UI thread; the last price is kept for row taps.
    this.uiHandler.post(new QuoteUpdateTask(this, paramPriceData));
    this.lastPriceByCode.put(paramPriceData.getStockCode(), paramPriceData.getPrice());
  }

  @Override
  public final void onStockName(StockNameResponse paramStockNameResponse)
  {
    this.uiHandler.post(new StockNamesUpdateTask(this, paramStockNameResponse));
  }

  @Override
  public final void onBook(BookResponse paramBookResponse)
  {
    // Bid and ask prices are kept apart per code.
    if (paramBookResponse.isBid())
    {
      this.bidPriceByCode.put(paramBookResponse.getStockCode(), paramBookResponse.getPrice());
    }
    else
    {
      this.askPriceByCode.put(paramBookResponse.getStockCode(), paramBookResponse.getPrice());
    }

  }

  @Override
  public final void onSpreadInfo(AccountData paramAccountData)
  {
    // The flag stored here is what enables a row tap for this code.
    this.quantityByCode.put(paramAccountData.getStockCode(), paramAccountData.getLotSize());
    this.flagByCode.put(paramAccountData.getStockCode(), paramAccountData.getSpreadType());
  }

  @Override
  public final void onMarketOpen()
  {
    // Clears subscriptions, data and rows on the UI thread.
    this.uiHandler.post(new ResetTask2(this));
  }

  @Override
  public final void onMarketHalt()
  {
    // Builds rows from the collected positions, or only dismisses the loading dialog when there
    // are none.
    this.uiHandler.post(new RefreshTask2(this));
  }

  @Override
  public final void onMarket(MarketResponse paramMarketResponse)
  {
    // Positions are appended on the UI thread, the same thread that builds rows, so the list is
    // read and changed on one thread.
    this.uiHandler.post(new AddPositionTask(this, paramMarketResponse));
  }

  /**
   * The timeout is scheduled only when no dialog is showing yet; onTimeout dismisses the dialog.
   */
  private void startLoading()
  {
    if (OrderStatus.progressDialog == null)
      TimeoutHandler.getInstance().schedule(this);
    this.backgroundHandler.post(new ShowLoadingTask(this));
  }

  /**
   * Cancels the timeout only when a dialog exists; dismissal is posted to the same handler, so it
   * runs after any pending show.
   */
  final void stopLoading()
  {
    if (OrderStatus.progressDialog != null)
      TimeoutHandler.getInstance().cancel();
    this.backgroundHandler.post(new DismissLoadingTask(this));
  }

  @Override
  public final void onTimeout()
  {
    stopLoading();
  }
}
