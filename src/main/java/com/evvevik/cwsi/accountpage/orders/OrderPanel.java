package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import com.evvevik.cwsi.accountpage.listener.DialogListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ActionListener;
import com.evvevik.cwsi.tradepage.callback.NumericCallback;
import com.evvevik.cwsi.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.cwsi.tradepage.dialog.PriceSelectDialog;
import com.evvevik.cwsi.tradepage.dialog.QuoteSelectDialog;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.session.Session;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.SpreadTable;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MoneyListener;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.common.ConnectionUtil;

/**
 * Panel for changing an existing order's price or quantity. It fills price and quantity lists in
 * spread and lot steps, sends an order check, and opens a confirmation dialog when the client
 * reply for the same symbol arrives. Listener callbacks can arrive off the UI thread, and every
 * one that touches views is posted through handler.
 */
public final class OrderPanel
  implements View.OnClickListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, MoneyListener, ClientListener, IndexListener, DialogListener, NumericCallback, ActionListener
{
  /**
   * Static, so only one confirmation dialog is open across all panels. showOrderDialog opens it
   * only while this is null, and dismissDialog clears it.
   */
  static OrderConfirmDialog activeDialog = null;
  private static final Locale US_LOCALE = new Locale("en", "US");
  private ParentTab parentTab = null;
  boolean useAlternateTitle;
  String statusText;
  int pendingCount;
  private Handler handler = null;
  private TextListener statusListener = null;
  private byte orderState = -1;
  int orderNumber = -1;
  byte spreadType = -1;
  String stockName = null;
  int lotSize = -1;
  private Button priceDialogButton = null;
  private Button quantityDialogButton = null;
  private Button confirmButton = null;
  private Button helpButton = null;
  private Button refreshButton = null;
  private ImageView contextButton = null;
  private Button placeOrderButton = null;
  private Button dismissButton = null;
  RadioButton limitRadio = null;
  private TextView lastPriceView = null;
  TextView askView = null;
  private TextView highPriceView = null;
  private TextView lowPriceView = null;
  private TextView totalView = null;
  private TextView lotSizeView = null;
  private TextView spreadView = null;
  private RelativeLayout highRow = null;
  private RelativeLayout lowRow = null;
  private ArrayAdapter<String> quantityAdapter = null;
  private ArrayAdapter<String> priceAdapter = null;
  private Spinner priceSpinner = null;
  private Spinner quantitySpinner = null;
  private Button priceDownButton = null;
  private Button priceUpButton = null;
  private Button quantityDownButton = null;
  private Button quantityUpButton = null;
  private View rootView = null;
  private byte precision = 2;
  Activity activity = null;
  private LayoutInflater inflater = null;
  private byte sessionId = -1;
  HashMap<Byte, SpreadTable> spreadTables = null;
  OrderReply order = null;

  public OrderPanel(Activity paramActivity, ParentTab paramParentTab, TextListener paramTextListener, byte paramByte)
  {
    this.sessionId = paramByte;
    this.statusListener = paramTextListener;
    this.activity = paramActivity;
    this.parentTab = paramParentTab;
    // The Handler is bound to the looper of the thread that builds the panel. The posted runnables
    // run there.
    this.handler = new Handler();
    this.inflater = ((LayoutInflater)paramActivity.getSystemService("layout_inflater"));
    this.rootView = this.inflater.inflate(R.layout.order_modify, null);
    this.lastPriceView = ((TextView)this.rootView.findViewById(R.id.last_price));
    this.askView = ((TextView)this.rootView.findViewById(R.id.ask_price));
    this.highPriceView = ((TextView)this.rootView.findViewById(R.id.high_price));
    this.highRow = ((RelativeLayout)this.rootView.findViewById(R.id.high_row));
    this.highRow.setOnClickListener(this);
    this.lowPriceView = ((TextView)this.rootView.findViewById(R.id.low_price));
    this.lowRow = ((RelativeLayout)this.rootView.findViewById(R.id.low_row));
    this.lowRow.setOnClickListener(this);
    this.confirmButton = ((Button)this.rootView.findViewById(R.id.confirm_button));
    this.confirmButton.setOnClickListener(this);
    this.helpButton = ((Button)this.rootView.findViewById(R.id.help_button));
    this.helpButton.setOnClickListener(this);
    this.refreshButton = ((Button)this.rootView.findViewById(R.id.refresh_button));
    this.refreshButton.setOnClickListener(this);
    this.contextButton = ((ImageView)this.rootView.findViewById(R.id.context_button));
    this.contextButton.setOnClickListener(this);
    this.priceDialogButton = ((Button)this.rootView.findViewById(R.id.price_dialog_button));
    this.priceDialogButton.setOnClickListener(this);
    this.quantityDialogButton = ((Button)this.rootView.findViewById(R.id.quantity_dialog_button));
    this.quantityDialogButton.setOnClickListener(this);
    this.placeOrderButton = ((Button)this.rootView.findViewById(R.id.place_order_button));
    this.placeOrderButton.setOnClickListener(this);
    this.dismissButton = ((Button)this.rootView.findViewById(R.id.dismiss_button));
    this.dismissButton.setOnClickListener(this);
    this.quantitySpinner = ((Spinner)this.rootView.findViewById(R.id.quantity_spinner));
    this.quantityAdapter = new ArrayAdapter<String>(paramActivity, android.R.layout.simple_spinner_item);
    this.quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.quantityAdapter.clear();
    this.quantitySpinner.setAdapter(this.quantityAdapter);
    this.quantitySpinner.setOnItemSelectedListener(this);
    this.priceSpinner = ((Spinner)this.rootView.findViewById(R.id.price_spinner));
    this.priceAdapter = new ArrayAdapter<String>(paramActivity, android.R.layout.simple_spinner_item);
    this.priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.priceAdapter.clear();
    this.priceSpinner.setAdapter(this.priceAdapter);
    this.priceSpinner.setOnItemSelectedListener(this);
    this.spreadView = ((TextView)this.rootView.findViewById(R.id.spread));
    this.totalView = ((TextView)this.rootView.findViewById(R.id.total));
    this.lotSizeView = ((TextView)this.rootView.findViewById(R.id.lot_size));
    this.priceDownButton = ((Button)this.rootView.findViewById(R.id.price_down_button));
    this.priceDownButton.setOnClickListener(this);
    this.priceUpButton = ((Button)this.rootView.findViewById(R.id.price_up_button));
    this.priceUpButton.setOnClickListener(this);
    this.quantityDownButton = ((Button)this.rootView.findViewById(R.id.quantity_down_button));
    this.quantityDownButton.setOnClickListener(this);
    this.quantityUpButton = ((Button)this.rootView.findViewById(R.id.quantity_up_button));
    this.quantityUpButton.setOnClickListener(this);
    this.limitRadio = ((RadioButton)this.rootView.findViewById(R.id.buy_radio));
    TextView localTextView = (TextView)this.rootView.findViewById(R.id.user_name);
    UserSession localUserSession = UserSession.getInstance();
    localTextView.setText(localUserSession.getUserName());
  }

  /**
   * The price type read here is later used by requestQuotes. refreshLabels is called at the end,
   * so the mode, status and pending texts are written again in the current language.
   */
  public final void updateLabels(short paramShort)
  {
    this.precision = PriceTypeUtil.toPriceType(paramShort);
    TextView localTextView1 = (TextView)this.rootView.findViewById(R.id.title_label);
    localTextView1.setText(this.activity.getText(R.string.title_text));
    Button localButton1 = (Button)this.rootView.findViewById(R.id.confirm_button);
    localButton1.setText(this.activity.getText(R.string.order_status));
    TextView localTextView2 = (TextView)this.rootView.findViewById(R.id.last_price_label);
    localTextView2.setText(this.activity.getText(R.string.last_price));
    TextView localTextView3 = (TextView)this.rootView.findViewById(R.id.high_price_label);
    localTextView3.setText(this.activity.getText(R.string.high_price));
    RadioButton localRadioButton1 = (RadioButton)this.rootView.findViewById(R.id.buy_radio);
    localRadioButton1.setText(this.activity.getText(R.string.buy));
    RadioButton localRadioButton2 = (RadioButton)this.rootView.findViewById(R.id.sell_radio);
    localRadioButton2.setText(this.activity.getText(R.string.sell));
    TextView localTextView4 = (TextView)this.rootView.findViewById(R.id.price_label);
    localTextView4.setText(this.activity.getText(R.string.price));
    TextView localTextView5 = (TextView)this.rootView.findViewById(R.id.quantity_label);
    localTextView5.setText(this.activity.getText(R.string.quantity));
    Button localButton2 = (Button)this.rootView.findViewById(R.id.place_order_button);
    localButton2.setText(this.activity.getText(R.string.place_order));
    Button localButton3 = (Button)this.rootView.findViewById(R.id.dismiss_button);
    localButton3.setText(this.activity.getText(R.string.cancel));
    Button localButton4 = (Button)this.rootView.findViewById(R.id.refresh_button);
    localButton4.setText(this.activity.getText(R.string.refresh));
    TextView localTextView6 = (TextView)this.rootView.findViewById(R.id.user_name_label);
    localTextView6.setText(R.string.user_name_caption);
    TextView localTextView7 = (TextView)this.rootView.findViewById(R.id.help_label);
    localTextView7.setText(R.string.help_caption);
    refreshLabels();
  }

  public final void setReady()
  {
    this.orderState = 1;
  }

  /**
   * The ContextRegistry keys for spread type and lot size must be set beforehand, because unboxing
   * a missing value throws. The spread tables are fetched once and then reused.
   */
  public final void loadOrderData()
  {
    if (this.spreadTables == null)
      this.spreadTables = WatchlistRegistry.getInstance().getSpreadTables();
    Byte localByte = (Byte)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_SPREAD_TYPE");
    this.spreadType = localByte.byteValue();
    Integer localInteger = (Integer)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_LOT_SIZE");
    this.lotSize = localInteger.intValue();
    TextView localTextView1 = this.lotSizeView;
    int j = this.lotSize;
    localTextView1.setText(String.valueOf(j) + "/" + this.activity.getText(R.string.lot_unit));
    this.stockName = ((String)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_NAME"));
    this.order = ((OrderReply)ContextRegistry.getInstance().get("ORDER_BOOK_ORDER"));
    updatePriceButtons();
    updateQuantityButtons();
  }

  public final void refreshOrderBook()
  {
    RadioButton localRadioButton = (RadioButton)this.rootView.findViewById(R.id.sell_radio);
    // Only state 1, set by setReady, fills in the order. Other states refresh only the stock name
    // and the background.
    switch (this.orderState)
    {
    case 1:
    {
      // The side cannot change: the radio for the order's side is checked, and the other one is
      // disabled.
      if (this.order.getBuy())
      {
        this.limitRadio.setChecked(true);
        localRadioButton.setEnabled(false);
      }
      else
      {
        localRadioButton.setChecked(true);
        this.limitRadio.setEnabled(false);
      }
      // The order number is the third field when the value is ';'-separated
      if (this.order.getCurrency().contains(";"))
        this.orderNumber = Integer.valueOf(this.order.getCurrency().split(";")[2]).intValue();
      else
        this.orderNumber = Integer.valueOf(this.order.getCurrency()).intValue();
      TextView localTextView2 = (TextView)this.rootView.findViewById(R.id.order_number);
      String str2;
      // Order numbers that are not positive are shown as the raw string.
      if (this.orderNumber > 0)
      {
        NumberFormatter.getInstance();
        str2 = NumberFormatter.formatInt(1, this.orderNumber);
      }
      else
      {
        str2 = this.order.getCurrency();
      }
      localTextView2.setText(str2);
      try
      {
        updateQuantityLadder(Float.valueOf(this.order.getQuantity()).intValue());
      }
      catch (Exception localException1)
      {
      }
      this.priceSpinner.setEnabled(true);
      this.priceDialogButton.setEnabled(true);
      try
      {
        // A price that is not positive is sent to the catch block on purpose. The price ladder is
        // cleared, the price controls are disabled and the total is blanked.
        if (Float.valueOf(this.order.getPrice()).floatValue() <= 0.0F)
          throw new Exception();
        this.priceSpinner.setEnabled(true);
        updatePriceButtons();
        this.priceDialogButton.setEnabled(true);
        if (this.orderNumber > 0)
        {
          this.spreadView.setVisibility(0);
          this.lotSizeView.setVisibility(0);
          this.totalView.setEnabled(true);
          if ((this.quantityAdapter.getCount() > 0) && (this.priceAdapter.getCount() > 0))
            updateTotal(getSelectedPrice(), getSelectedQuantity());
        }
        float f2 = Float.valueOf(this.order.getPrice()).floatValue();
        this.limitRadio.isChecked();
        updatePriceLadder(f2);
        updateTotal(getSelectedPrice(), getSelectedQuantity());
      }
      catch (Exception localException2)
      {
        clearPriceLadder();
        this.priceSpinner.setEnabled(false);
        this.priceDialogButton.setEnabled(false);
        this.spreadView.setVisibility(8);
        if (this.orderNumber > 0)
          this.lotSizeView.setVisibility(0);
        this.totalView.setText("");
        this.totalView.setEnabled(false);
        this.priceUpButton.setEnabled(false);
        this.priceDownButton.setEnabled(false);
      }
      break;
    }
    default:
      break;
    }
    TextView localTextView1 = (TextView)this.rootView.findViewById(R.id.stock_name);
    localTextView1.setText(this.stockName);
    ScrollView localScrollView = (ScrollView)this.rootView.findViewById(R.id.scroll_view);
    int color;
    // The background is opaque blue while the buy radio (limitRadio) is checked, otherwise opaque
    // red.
    if (this.limitRadio.isChecked())
      color = -16776961;
    else
      color = -65536;
    localScrollView.setBackgroundColor(color);
  }

  public final void subscribe()
  {
    QuoteManager.getInstance().subscribe(this.sessionId, this);
    ResponseDispatcher.getInstance().addMoneyListener(this.sessionId, this);
    ResponseDispatcher.getInstance().addClientListener(this.sessionId, this);
  }

  /**
   * Removal takes only the session id, so use the same sessionId as in subscribe.
   */
  public final void unsubscribe()
  {
    QuoteManager.getInstance().unsubscribe(this.sessionId);
    ResponseDispatcher.getInstance().removeMoneyListener(this.sessionId);
    ResponseDispatcher.getInstance().removeClientListener(this.sessionId);
  }

  /**
   * The product is formed in BigDecimal from the decimal strings, so 1.23 × 2000 gives exactly
   * 2460.00. Float arithmetic could give a value just off it. Only the final result is turned back
   * into a float for display.
   */
  private void updateTotal(float paramFloat, int paramInt)
  {
    BigDecimal localBigDecimal = new BigDecimal(String.valueOf(paramFloat)).multiply(new BigDecimal(String.valueOf(paramInt)));
    float f = Float.valueOf(localBigDecimal.toPlainString()).floatValue();
    TextView localTextView = this.totalView;
    NumberFormatter.getInstance();
    localTextView.setText(NumberFormatter.formatCurrency(f));
  }

  /**
   * Shows "below/above" step sizes for paramFloat. f1 is the step at the price, f2 the step at one
   * step up, and f3 the step at one step down. A side that comes back NaN or not positive shows
   * "-". Example: 10.00 with a flat step of 0.02 shows "0.02/0.02".
   */
  private void updateSpread(float paramFloat)
  {
    float f1 = this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(paramFloat, false);
    float f2 = this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(paramFloat + f1, true);
    float f3 = this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(paramFloat - f1, false);
    String str1;
    if ((!Float.isNaN(f2)) && (f2 > 0.0F))
    {
      NumberFormatter.getInstance();
      str1 = NumberFormatter.formatFloat(2, f2);
    }
    else
    {
      str1 = "-";
    }
    String str2;
    if ((!Float.isNaN(f3)) && (f3 > 0.0F))
    {
      NumberFormatter.getInstance();
      str2 = NumberFormatter.formatFloat(2, f3);
    }
    else
    {
      str2 = "-";
    }
    TextView localTextView = this.spreadView;
    localTextView.setText(str2 + "/" + str1);
  }

  @Override
  public final View createTabContent(String paramString)
  {
    return this.rootView;
  }

  /**
   * Asks for quotes only when a positive order number has been parsed. The field codes are passed
   * as they stand, and the price type comes from precision set in updateLabels.
   */
  public final void requestQuotes()
  {
    if (this.orderNumber > 0)
    {
      ArrayList<String> arrayList1 = new ArrayList<String>();
      ArrayList<String> arrayList2 = new ArrayList<String>();
      String str1 = Integer.toString(this.orderNumber);
      arrayList2.add(str1);
      arrayList1.add("Q3");
      arrayList1.add("Q4");
      arrayList1.add("Q11");
      arrayList1.add("Q12");
      OrderSender.getInstance();
      OrderSender.subscribe(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServicePassword(), Session.getInstance().getTgt(), OrderTypeMapper.map(this.precision), true, arrayList2, arrayList1);
    }
  }

  /**
   * Rebuilds the price list around paramFloat, highest price first: up to 50 steps above
   * (reversed), then paramFloat itself, then up to 50 steps below. It selects paramFloat, whose
   * index equals the number of entries above it. Example: at 10.00 with a step of 0.02 throughout,
   * the list runs 11.00 … 10.02, 10.00, 9.98 … 9.00 (101 entries), and position 50 is selected.
   * Nothing happens while spreadType is negative.
   */
  private void updatePriceLadder(float paramFloat)
  {
    if (this.spreadType >= 0)
    {
      clearPriceLadder();
      // Both walks start from paramFloat rounded to 3 decimals, HALF_UP, so the float's binary
      // error does not build up over 50 additions.
      BigDecimal localBigDecimal1 = new BigDecimal(paramFloat).setScale(3, RoundingMode.HALF_UP);
      String[] arrayOfString1 = new String[50];
      String[] arrayOfString2 = new String[50];
      // Up to 50 prices above the given one, one spread step apart
      for (int i = 1; i <= 50; i++)
      {
        BigDecimal localBigDecimal2 = new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(localBigDecimal1.floatValue(), false)).setScale(3, RoundingMode.HALF_UP);
        // Stops at a step that is not positive or that would pass 9995. A stopped slot keeps the
        // "0" marker, and markers are left out when the list is filled.
        if ((localBigDecimal2.floatValue() > 0.0F) && (localBigDecimal1.add(localBigDecimal2).floatValue() <= 9995.0F))
        {
          localBigDecimal1 = localBigDecimal1.add(localBigDecimal2);
          NumberFormatter.getInstance();
          arrayOfString1[(i - 1)] = NumberFormatter.formatDecimal(localBigDecimal1);
        }
        else
        {
          arrayOfString1[(i - 1)] = String.valueOf(0);
        }
      }
      // Up to 50 prices below the given one
      BigDecimal localBigDecimal4 = new BigDecimal(paramFloat).setScale(3, RoundingMode.HALF_UP);
      for (int k = 1; k <= 50; k++)
      {
        BigDecimal localBigDecimal8 = new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(localBigDecimal4.floatValue(), true)).setScale(3, RoundingMode.HALF_UP);
        // Stops at a step that is not positive or that would go below 0.01. Later slots then hold
        // the "0" marker and are skipped.
        if ((localBigDecimal8.floatValue() > 0.0F) && (localBigDecimal4.subtract(localBigDecimal8).floatValue() >= 0.01F))
        {
          localBigDecimal4 = localBigDecimal4.subtract(localBigDecimal8);
          NumberFormatter.getInstance();
          arrayOfString2[(k - 1)] = NumberFormatter.formatDecimal(localBigDecimal4);
        }
        else
        {
          arrayOfString2[(k - 1)] = String.valueOf(0);
        }
      }
      int m = arrayOfString1.length;
      int n = arrayOfString2.length;
      int i1 = 0;
      for (int i4 = 1; i4 <= m; i4++)
      {
        if (!String.valueOf(0).equals(arrayOfString1[(m - i4)]))
        {
          this.priceAdapter.add(arrayOfString1[(m - i4)]);
          i1++;
        }
      }
      ArrayAdapter<String> localArrayAdapter = this.priceAdapter;
      NumberFormatter.getInstance();
      localArrayAdapter.add(NumberFormatter.formatCurrency(paramFloat));
      for (int i7 = 0; i7 < n; i7++)
      {
        if (!String.valueOf(0).equals(arrayOfString2[i7]))
          this.priceAdapter.add(arrayOfString2[i7]);
      }
      this.priceAdapter.notifyDataSetChanged();
      this.priceSpinner.setSelection(i1);
      updateSpread(getSelectedPrice());
      updatePriceButtons();
    }
  }

  /**
   * Rebuilds the quantity list around paramInt, largest first: up to 50 lots above, then paramInt,
   * then the positive quantities below it in one-lot steps. Example: lotSize 100 and quantity 500
   * give 5,500 … 600, 500, 400, 300, 200, 100. Position 50 (500) is selected.
   */
  private void updateQuantityLadder(int paramInt)
  {
    this.quantityAdapter.clear();
    this.quantityAdapter.notifyDataSetChanged();
    String[] arrayOfString1 = new String[50];
    String[] arrayOfString2 = new String[50];
    int k = paramInt;
    // Up to 50 quantities above the given one, one lot apart
    for (int j = 1; j <= 50; j++)
    {
      if (this.lotSize + k <= Integer.MAX_VALUE)
      {
        k += this.lotSize;
        NumberFormatter.getInstance();
        arrayOfString1[(j - 1)] = NumberFormatter.formatInteger(Integer.valueOf(k));
      }
      else
      {
        arrayOfString1[(j - 1)] = String.valueOf(0);
      }
    }
    int i4 = paramInt;
    // Up to 50 positive quantities below the given one
    for (int i5 = 1; i5 <= 50; i5++)
    {
      // Only quantities that stay above zero are added. Smaller slots keep the "0" marker and are
      // skipped.
      if (i4 - this.lotSize > 0)
      {
        i4 -= this.lotSize;
        NumberFormatter.getInstance();
        arrayOfString2[(i5 - 1)] = NumberFormatter.formatInteger(Integer.valueOf(i4));
      }
      else
      {
        arrayOfString2[(i5 - 1)] = String.valueOf(0);
      }
    }
    int m = arrayOfString1.length;
    int n = arrayOfString2.length;
    int i1 = 0;
    // The upper half is added in reverse, so index 0 holds the largest quantity. i1 counts those
    // entries and becomes the index of paramInt.
    for (int i2 = 1; i2 <= m; i2++)
    {
      if (!String.valueOf(0).equals(arrayOfString1[(m - i2)]))
      {
        this.quantityAdapter.add(arrayOfString1[(m - i2)]);
        i1++;
      }
    }
    ArrayAdapter<String> localArrayAdapter = this.quantityAdapter;
    NumberFormatter.getInstance();
    localArrayAdapter.add(NumberFormatter.formatInteger(Integer.valueOf(paramInt)));
    for (int i3 = 0; i3 < n; i3++)
    {
      if (!String.valueOf(0).equals(arrayOfString2[i3]))
        this.quantityAdapter.add(arrayOfString2[i3]);
    }
    this.quantityAdapter.notifyDataSetChanged();
    this.quantitySpinner.setSelection(i1);
    updateQuantityButtons();
  }

  /**
   * Called back with a chosen price. The total is updated only when the selected quantity is
   * positive.
   */
  @Override
  public final void setPrice(float paramFloat)
  {
    this.limitRadio.isChecked();
    updatePriceLadder(paramFloat);
    try
    {
      Spinner localSpinner1 = this.quantitySpinner;
      String str1 = (String)localSpinner1.getSelectedItem();
      if (str1 != null)
      {
        Integer localInteger = new Integer(str1.replace(",", ""));
        if (localInteger.intValue() > 0)
          updateTotal(paramFloat, localInteger.intValue());
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }

  /**
   * Called back with a chosen quantity. The total is updated only when the selected price parses.
   */
  @Override
  public final void setQuantity(int paramInt)
  {
    updateQuantityLadder(paramInt);
    try
    {
      Spinner localSpinner1 = this.priceSpinner;
      String str1 = (String)localSpinner1.getSelectedItem();
      if (str1 != null)
      {
        Float localFloat = new Float(str1.replace(",", ""));
        if (!Float.isNaN(localFloat.floatValue()))
          updateTotal(localFloat.floatValue(), paramInt);
      }
    }
    catch (Exception localException)
    {
    }
  }

  @Override
  public final void onClick(View paramView)
  {
    if (paramView.equals(this.contextButton))
    {
      Context localContext1 = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      if (localContext1 != null)
      {
        DisclaimerDialog localDisclaimerDialog = new DisclaimerDialog(localContext1);
        localDisclaimerDialog.show();
      }
    }
    else if ((!paramView.equals(this.confirmButton)) && (!paramView.equals(this.dismissButton)))
    {
      if (paramView.equals(this.helpButton))
      {
        ToolbarButtonBuilder.getInstance();
        ToolbarButtonBuilder.getInfoDialog().show();
      }
      else if (paramView.equals(this.priceDialogButton))
      {
        PriceSelectDialog localPriceSelectDialog = new PriceSelectDialog(this.activity, this);
        localPriceSelectDialog.show();
      }
      else if (paramView.equals(this.quantityDialogButton))
      {
        QuoteSelectDialog localQuoteSelectDialog = new QuoteSelectDialog(this.activity, this);
        localQuoteSelectDialog.show();
      }
      else if (paramView.equals(this.placeOrderButton))
      {
        if (this.order != null)
        {
          // Sending needs both lists filled. The exception is a timestamp of "O", where only the
          // quantity is checked.
          if (((this.quantityAdapter.getCount() > 0) && (this.priceAdapter.getCount() > 0)) || (("O".equals(this.order.getTimestamp())) && (this.quantityAdapter.getCount() > 0)))
          {
            // Refuse to send a modification that changes nothing
            try
            {
              Long localLong1 = new Long(Float.valueOf(this.order.getQuantity()).intValue());
              Long localLong2 = new Long(this.quantitySpinner.getSelectedItem().toString().replace(",", ""));
              if (!"O".equals(this.order.getTimestamp()))
              {
                BigDecimal localBigDecimal1 = new BigDecimal(this.order.getPrice()).setScale(3, RoundingMode.HALF_UP);
                BigDecimal localBigDecimal2 = new BigDecimal(this.priceSpinner.getSelectedItem().toString().replace(",", "")).setScale(3, RoundingMode.HALF_UP);
                if ((localLong2.compareTo(localLong1) == 0) && (localBigDecimal2.compareTo(localBigDecimal1) == 0))
                {
                  ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.order_unchanged).toString());
                  return;
                }
              }
              else if (localLong2.compareTo(localLong1) == 0)
              {
                ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.order_unchanged).toString());
                return;
              }
            }
            catch (Exception localException1)
            {
            }
            // Same order-number rule as in refreshOrderBook: the third ';'-separated field,
            // otherwise the whole value.
            if (this.order.getCurrency().contains(";"))
            {
              try
              {
                MiddlewareSender.getInstance().sendModifyOrder(this.order.getSymbol(), this.order.getBuy(), this.order.getTimestamp(), Integer.valueOf(this.order.getCurrency().split(";")[2]).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getCancelled());
              }
              catch (NumberFormatException localNumberFormatException1)
              {
                ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
              }
              catch (Exception localException2)
              {
                ConnectionUtil.showToast(this.activity, localException2.toString());
              }
            }
            else
            {
              try
              {
                MiddlewareSender.getInstance().sendModifyOrder(this.order.getSymbol(), this.order.getBuy(), this.order.getTimestamp(), Integer.valueOf(this.order.getCurrency()).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getCancelled());
              }
              catch (NumberFormatException localNumberFormatException2)
              {
                ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
              }
              catch (Exception localException3)
              {
                ConnectionUtil.showToast(this.activity, localException3.toString());
              }
            }
          }
          else
          {
            ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
          }
        }
      }
      else if (paramView.equals(this.highRow))
      {
        if (!"O".equals(this.order.getTimestamp()))
        {
          String str7 = this.highPriceView.getText().toString();
          try
          {
            float f1 = Float.valueOf(str7).floatValue();
            if (f1 > 0.0F)
            {
              this.limitRadio.isChecked();
              updatePriceLadder(f1);
            }
          }
          catch (Exception localException5)
          {
          }
        }
      }
      else if (paramView.equals(this.lowRow))
      {
        if (!"O".equals(this.order.getTimestamp()))
        {
          String str10 = this.lowPriceView.getText().toString();
          try
          {
            float f2 = Float.valueOf(str10).floatValue();
            if (f2 > 0.0F)
            {
              this.limitRadio.isChecked();
              updatePriceLadder(f2);
            }
          }
          catch (Exception localException6)
          {
          }
        }
      }
      else if (paramView.equals(this.refreshButton))
      {
        clearFields();
        requestQuotes();
      }
      else if (paramView.equals(this.priceDownButton))
      {
        // The list is in descending order, so moving to a lower position selects a higher price.
        // At position 0 there is nothing higher, and the list is rebuilt around the current price
        // plus one step.
        int i7 = this.priceSpinner.getSelectedItemPosition() - 1;
        if (i7 >= 0)
        {
          this.priceSpinner.setSelection(i7);
        }
        else
        {
          // Past the top of the list: rebuild it one step higher
          BigDecimal localBigDecimal3 = new BigDecimal(stripCommas(String.valueOf(this.priceSpinner.getSelectedItem())));
          float f3 = localBigDecimal3.add(new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(localBigDecimal3.floatValue(), false)).setScale(3, RoundingMode.HALF_UP)).floatValue();
          this.limitRadio.isChecked();
          updatePriceLadder(f3);
        }
        updatePriceButtons();
      }
      else if (paramView.equals(this.priceUpButton))
      {
        // A higher position means a lower price. At the last entry the list is rebuilt around the
        // current price minus one step.
        int i8 = this.priceSpinner.getSelectedItemPosition() + 1;
        if (i8 < this.priceSpinner.getCount())
        {
          this.priceSpinner.setSelection(i8);
        }
        else
        {
          // Past the bottom of the list: rebuild it one step lower
          BigDecimal localBigDecimal4 = new BigDecimal(stripCommas(String.valueOf(this.priceSpinner.getSelectedItem())));
          float f4 = localBigDecimal4.subtract(new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(localBigDecimal4.floatValue(), true)).setScale(3, RoundingMode.HALF_UP)).floatValue();
          this.limitRadio.isChecked();
          updatePriceLadder(f4);
        }
        updatePriceButtons();
      }
      else if (paramView.equals(this.quantityDownButton))
      {
        // A lower position means a larger quantity. At position 0 the list is rebuilt one lot
        // higher.
        int i13 = this.quantitySpinner.getSelectedItemPosition() - 1;
        if (i13 >= 0)
          this.quantitySpinner.setSelection(i13);
        else
          updateQuantityLadder(Integer.parseInt(stripCommas(String.valueOf(this.quantitySpinner.getSelectedItem()))) + this.lotSize);
        updateQuantityButtons();
      }
      else if (paramView.equals(this.quantityUpButton))
      {
        int i17 = this.quantitySpinner.getSelectedItemPosition() + 1;
        if (i17 < this.quantitySpinner.getCount())
        {
          this.quantitySpinner.setSelection(i17);
        }
        else
        {
          // At the smallest entry the list is rebuilt one lot lower, but never below a single lot.
          int i21 = Integer.parseInt(stripCommas(String.valueOf(this.quantitySpinner.getSelectedItem()))) - this.lotSize;
          if (i21 > this.lotSize)
            updateQuantityLadder(i21);
          else
            updateQuantityLadder(this.lotSize);
        }
        updateQuantityButtons();
      }
    }
    else
    {
      // Confirm and dismiss both request the order status. A progress dialog is opened only if
      // none is open yet.
      if (OrderStatus.progressDialog == null)
        OrderStatus.progressDialog = ConnectionUtil.showProgress(this.activity, this.activity.getText(R.string.loadingMessage).toString());
      this.statusListener.onText("ORDER_STATUS");
    }
  }

  private static String stripCommas(String paramString)
  {
    return paramString != null ? paramString.replace(",", "") : null;
  }

  /**
   * Returns -1 when there is no spinner or no selection. The list text may contain commas, which
   * are removed before parsing.
   */
  final float getSelectedPrice()
  {
    float f;
    if (this.priceSpinner != null)
    {
      String str = (String)this.priceSpinner.getSelectedItem();
      f = str != null ? Float.valueOf(stripCommas(str)).floatValue() : -1.0F;
    }
    else
    {
      f = -1.0F;
    }
    return f;
  }

  /**
   * Returns -1 when there is no spinner or no selection.
   */
  final int getSelectedQuantity()
  {
    int i;
    if (this.quantitySpinner != null)
    {
      String str = (String)this.quantitySpinner.getSelectedItem();
      i = str != null ? Integer.valueOf(stripCommas(str)).intValue() : -1;
    }
    else
    {
      i = -1;
    }
    return i;
  }

  /**
   * For a timestamp of "O", both step values passed to the dialog are -1. Otherwise they are the
   * steps found one step above and below the selected price.
   */
  static void showOrderDialog(OrderPanel paramOrderPanel)
  {
    float f1 = -1.0F;
    if (activeDialog == null)
    {
      float f2;
      if (!"O".equals(paramOrderPanel.order.getTimestamp()))
      {
        float f3 = paramOrderPanel.spreadTables.get(Byte.valueOf(paramOrderPanel.spreadType)).getSpreadValue(paramOrderPanel.getSelectedPrice(), false);
        f1 = paramOrderPanel.spreadTables.get(Byte.valueOf(paramOrderPanel.spreadType)).getSpreadValue(paramOrderPanel.getSelectedPrice() + f3, false);
        f2 = paramOrderPanel.spreadTables.get(Byte.valueOf(paramOrderPanel.spreadType)).getSpreadValue(paramOrderPanel.getSelectedPrice() - f3, false);
      }
      else
      {
        f2 = -1.0F;
      }
      activeDialog = new OrderConfirmDialog(paramOrderPanel.activity, paramOrderPanel, paramOrderPanel.limitRadio.isChecked(), String.valueOf(paramOrderPanel.orderNumber), paramOrderPanel.stockName, paramOrderPanel.order.getTimestamp(), paramOrderPanel.getSelectedPrice(), paramOrderPanel.getSelectedQuantity(), paramOrderPanel.lotSize, f1, f2);
      activeDialog.show();
    }
  }

  public final void clearFields()
  {
    this.lastPriceView.setText("");
    this.askView.setText("");
    this.highPriceView.setText("");
    this.lowPriceView.setText("");
    TextView localTextView1 = (TextView)this.rootView.findViewById(R.id.status_text);
    localTextView1.setText("");
    updatePriceButtons();
    updateQuantityButtons();
  }

  /**
   * Notifies the spinner after clearing, so it shows the empty list.
   */
  private void clearPriceLadder()
  {
    this.priceAdapter.clear();
    this.priceAdapter.notifyDataSetChanged();
  }

  final synchronized void setLastPrice(float paramFloat)
  {
    TextView localTextView = this.lastPriceView;
    NumberFormatter.getInstance();
    localTextView.setText(NumberFormatter.formatFloat(2, paramFloat));
  }

  final synchronized void setHighPrice(float paramFloat)
  {
    TextView localTextView = this.highPriceView;
    NumberFormatter.getInstance();
    localTextView.setText(NumberFormatter.formatFloat(7, paramFloat));
  }

  final synchronized void setLowPrice(float paramFloat)
  {
    TextView localTextView = this.lowPriceView;
    NumberFormatter.getInstance();
    localTextView.setText(NumberFormatter.formatFloat(7, paramFloat));
  }

  private static void dismissDialog()
  {
    if (activeDialog != null)
    {
      activeDialog.dismiss();
      activeDialog = null;
    }
  }

  @Override
  public final void onIndex(MarketData paramMarketData)
  {
    this.handler.post(new OrderStatusUpdateRunnable(this, paramMarketData));
  }

  /**
   * A null statusText clears the status line instead of showing the prefix alone.
   */
  final void refreshLabels()
  {
    if (this.useAlternateTitle)
      ((TextView)this.rootView.findViewById(R.id.mode_label)).setText(this.activity.getText(R.string.alternate_title));
    else
      ((TextView)this.rootView.findViewById(R.id.mode_label)).setText(this.activity.getText(R.string.default_title));
    if (this.statusText != null)
      ((TextView)this.rootView.findViewById(R.id.status_text)).setText(this.activity.getText(R.string.status_prefix) + this.statusText);
    else
      ((TextView)this.rootView.findViewById(R.id.status_text)).setText("");
    TextView localTextView3 = (TextView)this.rootView.findViewById(R.id.pending_count);
    localTextView3.setText(this.activity.getText(R.string.pending_count_prefix).toString() + this.pendingCount);
  }

  /**
   * Choosing a price or quantity rebuilds that list so the choice is in the middle, then updates
   * the total from the other list's selection if that list is not empty.
   */
  @Override
  public final void onItemSelected(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    if (paramAdapterView.equals(this.priceSpinner))
    {
      float f5 = Float.valueOf(stripCommas(this.priceSpinner.getItemAtPosition(paramInt).toString())).floatValue();
      updateSpread(f5);
      updatePriceLadder(f5);
      if (this.quantityAdapter.getCount() > 0)
        updateTotal(f5, getSelectedQuantity());
    }
    else if (paramAdapterView.equals(this.quantitySpinner))
    {
      int i2 = Integer.valueOf(stripCommas(this.quantitySpinner.getItemAtPosition(paramInt).toString())).intValue();
      updateQuantityLadder(i2);
      if (this.priceAdapter.getCount() > 0)
        updateTotal(getSelectedPrice(), i2);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> paramAdapterView)
  {
  }

  /**
   * Matches the descending list: the down button raises the price, so it is off at 9995 and above.
   * The up button lowers it, so it is off at 0.01 and below. Both are off when the list is empty.
   */
  private synchronized void updatePriceButtons()
  {
    if (this.priceSpinner.getCount() == 0)
    {
      this.priceUpButton.setEnabled(false);
      this.priceDownButton.setEnabled(false);
    }
    else
    {
      BigDecimal localBigDecimal = new BigDecimal(stripCommas(String.valueOf(this.priceSpinner.getSelectedItem())));
      if (localBigDecimal.floatValue() >= 9995.0F)
      {
        this.priceUpButton.setEnabled(true);
        this.priceDownButton.setEnabled(false);
      }
      else if (localBigDecimal.floatValue() <= 0.01F)
      {
        this.priceUpButton.setEnabled(false);
        this.priceDownButton.setEnabled(true);
      }
      else
      {
        this.priceUpButton.setEnabled(true);
        this.priceDownButton.setEnabled(true);
      }
    }
  }

  /**
   * The up button moves toward smaller quantities, so it is off once the selection is at or below
   * one lot. Both are off when the list is empty.
   */
  private synchronized void updateQuantityButtons()
  {
    if (this.quantitySpinner.getCount() == 0)
    {
      this.quantityUpButton.setEnabled(false);
      this.quantityDownButton.setEnabled(false);
    }
    else
    {
      int j = Integer.parseInt(stripCommas(String.valueOf(this.quantitySpinner.getSelectedItem())));
      if (j >= Integer.MAX_VALUE)
      {
        this.quantityUpButton.setEnabled(true);
        this.quantityDownButton.setEnabled(false);
      }
      else if (j <= this.lotSize)
      {
        this.quantityUpButton.setEnabled(false);
        this.quantityDownButton.setEnabled(true);
      }
      else
      {
        this.quantityUpButton.setEnabled(true);
        this.quantityDownButton.setEnabled(true);
      }
    }
  }

  /**
   * Dismisses the confirmation dialog, then sends the order query with the selected price and
   * quantity. The order number is found as in onClick.
   */
  @Override
  public final void onBuy()
  {
    dismissDialog();
    if (this.order.getCurrency().contains(";"))
    {
      try
      {
        String str1 = this.order.getCurrency().split(";")[2];
        MiddlewareSender.getInstance().sendOrderQuery(this.order.getSymbol(), this.order.getBuy(), Integer.valueOf(str1).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getTimestamp(), this.order.getCancelled());
      }
      catch (NumberFormatException localNumberFormatException1)
      {
        ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
      }
      catch (Exception localException1)
      {
        ConnectionUtil.showToast(this.activity, localException1.toString());
      }
    }
    else
    {
      try
      {
        MiddlewareSender.getInstance().sendOrderQuery(this.order.getSymbol(), this.order.getBuy(), Integer.valueOf(this.order.getCurrency()).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getTimestamp(), this.order.getCancelled());
      }
      catch (NumberFormatException localNumberFormatException2)
      {
        ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
      }
      catch (Exception localException2)
      {
        ConnectionUtil.showToast(this.activity, localException2.toString());
      }
    }
  }

  /**
   * Dismisses the dialog and then goes to order status the same way as the confirm button.
   */
  @Override
  public final void onSell()
  {
    dismissDialog();
    this.confirmButton.performClick();
  }

  @Override
  public final void onCancel()
  {
    dismissDialog();
  }

  /**
   * Only a reply whose symbol matches this order opens the dialog, and it opens on the handler's
   * thread.
   */
  @Override
  public final void onClient(ExtendedOrderReply paramExtendedOrderReply)
  {
    if (paramExtendedOrderReply.getSecond().equals(this.order.getSymbol()))
      this.handler.post(new ShowOrderDialogRunnable(this, this));
  }

  @Override
  public final void onMoney(TenValueReply paramTenValueReply)
  {
    this.handler.post(new ShowOrderErrorRunnable(this, paramTenValueReply));
  }

  public final void onCancel2()
  {
    // Switches tabs by clicking the child at the index FlagChecker gives for the passed flag.
    View localView = this.parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short)11));
    localView.performClick();
  }

  @Override
  public final void onConfirm()
  {
    this.confirmButton.performClick();
  }
}
