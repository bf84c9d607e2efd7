/*
 * Provides an Android form for changing the price and quantity of an existing order, shown as tab
 * content. The constructor inflates the layout and routes every button and row to onClick and both
 * spinners to onItemSelected. loadOrderData reads the spread type, lot size, stock name and order
 * from ContextRegistry, and after setReady, refreshOrderBook fills the form from that order. Each
 * spinner holds a ladder of values rebuilt around the chosen one. Placing sends a modify check
 * through MiddlewareSender; a matching order-state reply opens a confirmation dialog whose confirm
 * sends confirmModifyOrder. Market-data and reply callbacks are posted through a Handler rather
 * than touching views directly.
 */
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
 * Acts as the listener for its own views, the price and quantity dialogs, the confirmation dialog
 * and the quote and reply dispatchers, so all of these paths read and change the same fields
 * below.
 */
public final class OrderPanel
  implements View.OnClickListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, MoneyListener, ClientListener, IndexListener, DialogListener, NumericCallback, ActionListener
{
  /**
   * Static, so it is shared by every panel: showOrderDialog creates a dialog only while this is
   * null, and dismissDialog clears it again.
   */
  static OrderConfirmDialog activeDialog = null;
  private static final Locale US_LOCALE = new Locale("en", "US");
  private ParentTab parentTab = null;
  /**
   * useAlternateTitle, statusText and pendingCount are read here only by refreshLabels, which
   * turns them into the mode, status and pending-count texts.
   */
  boolean useAlternateTitle;
  String statusText;
  int pendingCount;
  private Handler handler = null;
  private TextListener statusListener = null;
  /**
   * Stays -1 until setReady sets it to 1; refreshOrderBook fills the side, number, quantity and
   * price controls only in state 1.
   */
  private byte orderState = -1;
  /**
   * Parsed from the order's currency field by refreshOrderBook; requestQuotes asks for quotes only
   * when it is positive, and it also decides how the number is shown.
   */
  int orderNumber = -1;
  /**
   * Key into spreadTables, read from ContextRegistry by loadOrderData; while it is negative
   * updatePriceLadder leaves the price list alone.
   */
  byte spreadType = -1;
  String stockName = null;
  /**
   * Step of the quantity ladder and the lowest quantity the quantity buttons and the
   * bottom-of-list rebuild allow.
   */
  int lotSize = -1;
  private Button priceDialogButton = null;
  private Button quantityDialogButton = null;
  private Button confirmButton = null;
  private Button helpButton = null;
  private Button refreshButton = null;
  private ImageView contextButton = null;
  private Button placeOrderButton = null;
  private Button dismissButton = null;
  /**
   * Bound to the buy radio in the constructor; its checked state picks the side shown in the
   * confirmation dialog and the background color.
   */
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
  /**
   * Used by requestQuotes; holds this default until updateLabels converts a language code into it.
   */
  private byte feedLanguage = 2;
  Activity activity = null;
  private LayoutInflater inflater = null;
  /**
   * Every subscribe and unsubscribe call is keyed by this id, so the pair must be made with the
   * same value.
   */
  private byte sessionId = -1;
  /**
   * Filled once from WatchlistRegistry; each spread lookup uses get(spreadType), which returns
   * null for a key that is not in the map.
   */
  HashMap<Byte, SpreadTable> spreadTables = null;
  /**
   * The order being changed; refreshOrderBook, onClick and the confirm paths dereference it, so
   * loadOrderData must store it first.
   */
  OrderReply order = null;

  /**
   * Builds the whole view tree once; createTabContent later returns this same root.
   */
  public OrderPanel(Activity hostActivity, ParentTab tab, TextListener listener, byte session)
  {
    this.sessionId = session;
    this.statusListener = listener;
    this.activity = hostActivity;
    this.parentTab = tab;
    this.handler = new Handler();
    // Same as the LAYOUT_INFLATER_SERVICE constant of Context.
    this.inflater = ((LayoutInflater)hostActivity.getSystemService("layout_inflater"));
    // Inflated without a parent; the tab host attaches it when createTabContent hands it over.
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
    this.quantityAdapter = new ArrayAdapter<String>(hostActivity, android.R.layout.simple_spinner_item);
    this.quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    this.quantityAdapter.clear();
    this.quantitySpinner.setAdapter(this.quantityAdapter);
    this.quantitySpinner.setOnItemSelectedListener(this);
    this.priceSpinner = ((Spinner)this.rootView.findViewById(R.id.price_spinner));
    this.priceAdapter = new ArrayAdapter<String>(hostActivity, android.R.layout.simple_spinner_item);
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
    // The buy radio is what limitRadio refers to throughout the class.
    this.limitRadio = ((RadioButton)this.rootView.findViewById(R.id.buy_radio));
    TextView userNameText = (TextView)this.rootView.findViewById(R.id.user_name);
    // The user name is written once here; updateLabels changes only its caption.
    UserSession userSession = UserSession.getInstance();
    userNameText.setText(userSession.getUserName());
  }

  /**
   * The feed language read here is later used by requestQuotes. refreshLabels is called at the end,
   * so the mode, status and pending texts are written again in the current language.
   */
  public final void updateLabels(short language)
  {
    this.feedLanguage = PriceTypeUtil.toFeedLanguage(language);
    TextView titleLabel = (TextView)this.rootView.findViewById(R.id.title_label);
    titleLabel.setText(this.activity.getText(R.string.title_text));
    // The confirm button carries the order-status caption; in onClick it opens the status path
    // together with the dismiss button.
    Button statusButton = (Button)this.rootView.findViewById(R.id.confirm_button);
    statusButton.setText(this.activity.getText(R.string.order_status));
    TextView lastPriceLabel = (TextView)this.rootView.findViewById(R.id.last_price_label);
    lastPriceLabel.setText(this.activity.getText(R.string.last_price));
    TextView highPriceLabel = (TextView)this.rootView.findViewById(R.id.high_price_label);
    highPriceLabel.setText(this.activity.getText(R.string.high_price));
    RadioButton buyRadio = (RadioButton)this.rootView.findViewById(R.id.buy_radio);
    buyRadio.setText(this.activity.getText(R.string.buy));
    RadioButton sellRadio = (RadioButton)this.rootView.findViewById(R.id.sell_radio);
    sellRadio.setText(this.activity.getText(R.string.sell));
    TextView priceLabel = (TextView)this.rootView.findViewById(R.id.price_label);
    priceLabel.setText(this.activity.getText(R.string.price));
    TextView quantityLabel = (TextView)this.rootView.findViewById(R.id.quantity_label);
    quantityLabel.setText(this.activity.getText(R.string.quantity));
    Button placeButton = (Button)this.rootView.findViewById(R.id.place_order_button);
    placeButton.setText(this.activity.getText(R.string.place_order));
    Button cancelButton = (Button)this.rootView.findViewById(R.id.dismiss_button);
    cancelButton.setText(this.activity.getText(R.string.cancel));
    Button reloadButton = (Button)this.rootView.findViewById(R.id.refresh_button);
    reloadButton.setText(this.activity.getText(R.string.refresh));
    TextView userNameLabel = (TextView)this.rootView.findViewById(R.id.user_name_label);
    userNameLabel.setText(R.string.user_name_caption);
    TextView helpLabel = (TextView)this.rootView.findViewById(R.id.help_label);
    helpLabel.setText(R.string.help_caption);
    // Rewrites the texts that mix a caption with state, so they also follow the new language.
    refreshLabels();
  }

  public final void setReady()
  {
    // Must run before refreshOrderBook if the form is to be filled from the order.
    this.orderState = 1;
  }

  public final void loadOrderData()
  {
    // Loaded only on the first call, so later calls reuse the same map.
    if (this.spreadTables == null)
      this.spreadTables = WatchlistRegistry.getInstance().getSpreadTables();
    // Both registry values are unboxed at once, so a null entry here or for the lot size throws
    // NullPointerException.
    Byte boxedSpreadType = (Byte)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_SPREAD_TYPE");
    this.spreadType = boxedSpreadType.byteValue();
    Integer boxedLotSize = (Integer)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_LOT_SIZE");
    this.lotSize = boxedLotSize.intValue();
    TextView lotSizeText = this.lotSizeView;
    int lot = this.lotSize;
    // For a lot size of 100 the label reads "100/" followed by the lot-unit string.
    lotSizeText.setText(String.valueOf(lot) + "/" + this.activity.getText(R.string.lot_unit));
    this.stockName = ((String)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_NAME"));
    this.order = ((OrderReply)ContextRegistry.getInstance().get("ORDER_BOOK_ORDER"));
    // Both lists are still empty on the first call, so this disables all four step buttons until a
    // ladder is built.
    updatePriceButtons();
    updateQuantityButtons();
  }

  /**
   * Whatever the state, it ends by writing the stock name and setting the background color; only
   * state 1 also touches the order fields. A currency field that does not parse as an integer
   * throws NumberFormatException out of this method.
   */
  public final void refreshOrderBook()
  {
    RadioButton sellRadio = (RadioButton)this.rootView.findViewById(R.id.sell_radio);
    switch (this.orderState)
    {
    case 1:
    {
      // Locks the side to the order's side by checking one radio and disabling the other.
      if (this.order.getBuy())
      {
        this.limitRadio.setChecked(true);
        sellRadio.setEnabled(false);
      }
      else
      {
        sellRadio.setChecked(true);
        this.limitRadio.setEnabled(false);
      }
      // The order number is the third field when the value is ';'-separated
      if (this.order.getCurrency().contains(";"))
        this.orderNumber = Integer.valueOf(this.order.getCurrency().split(";")[2]).intValue();
      else
        this.orderNumber = Integer.valueOf(this.order.getCurrency()).intValue();
      TextView orderNumberView = (TextView)this.rootView.findViewById(R.id.order_number);
      String orderNumberText;
      // A positive number is shown through formatInt; otherwise the raw currency text is shown
      // unchanged.
      if (this.orderNumber > 0)
      {
        NumberFormatter.getInstance();
        orderNumberText = NumberFormatter.formatInt(1, this.orderNumber);
      }
      else
      {
        orderNumberText = this.order.getCurrency();
      }
      orderNumberView.setText(orderNumberText);
      try
      {
        // The quantity text is read as a float and truncated, so "1000.0" gives 1000; a parse
        // failure is swallowed and leaves the quantity list as it was.
        updateQuantityLadder(Float.valueOf(this.order.getQuantity()).intValue());
      }
      catch (Exception e)
      {
      }
      // Enabled up front so the catch below is the only place that turns the price controls off.
      this.priceSpinner.setEnabled(true);
      this.priceDialogButton.setEnabled(true);
      try
      {
        // A price that is not positive, or that does not parse, drops into the catch, which
        // empties the price list and disables every price control.
        if (Float.valueOf(this.order.getPrice()).floatValue() <= 0.0F)
          throw new Exception();
        this.priceSpinner.setEnabled(true);
        updatePriceButtons();
        this.priceDialogButton.setEnabled(true);
        if (this.orderNumber > 0)
        {
          this.spreadView.setVisibility(View.VISIBLE);
          this.lotSizeView.setVisibility(View.VISIBLE);
          this.totalView.setEnabled(true);
          // The total is computed here only when both lists already have an entry; getSelected*
          // would otherwise give -1.
          if ((this.quantityAdapter.getCount() > 0) && (this.priceAdapter.getCount() > 0))
            updateTotal(getSelectedPrice(), getSelectedQuantity());
        }
        float orderPrice = Float.valueOf(this.order.getPrice()).floatValue();
        this.limitRadio.isChecked();
        // Rebuilds the price list centred on the order's own price, which ends up selected.
        updatePriceLadder(orderPrice);
        updateTotal(getSelectedPrice(), getSelectedQuantity());
      }
      catch (Exception e)
      {
        clearPriceLadder();
        this.priceSpinner.setEnabled(false);
        this.priceDialogButton.setEnabled(false);
        this.spreadView.setVisibility(View.GONE);
        // With no usable price the lot size stays visible for a positive order number, but the
        // spread and total are hidden or cleared.
        if (this.orderNumber > 0)
          this.lotSizeView.setVisibility(View.VISIBLE);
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
    TextView stockNameView = (TextView)this.rootView.findViewById(R.id.stock_name);
    stockNameView.setText(this.stockName);
    ScrollView scrollView = (ScrollView)this.rootView.findViewById(R.id.scroll_view);
    int color;
    // One color when the buy radio is checked, another otherwise.
    if (this.limitRadio.isChecked())
      color = -16776961;
    else
      color = -65536;
    scrollView.setBackgroundColor(color);
  }

  public final void subscribe()
  {
    // Registers for quotes and for money and client replies under sessionId, which routes them to
    // onIndex, onOrderStateUpdate and onOrderCheck.
    QuoteManager.getInstance().subscribe(this.sessionId, this);
    ResponseDispatcher.getInstance().addMoneyListener(this.sessionId, this);
    ResponseDispatcher.getInstance().addClientListener(this.sessionId, this);
  }

  public final void unsubscribe()
  {
    // Removal is keyed by the session id alone, not by this panel.
    QuoteManager.getInstance().unsubscribe(this.sessionId);
    ResponseDispatcher.getInstance().removeMoneyListener(this.sessionId);
    ResponseDispatcher.getInstance().removeClientListener(this.sessionId);
  }

  /**
   * Both factors go through String.valueOf, so the decimal text of the float is multiplied rather
   * than its binary value. Example: price 10.1 and quantity 300 give BigDecimal 3030.0, which is
   * then turned back into a float for formatCurrency.
   */
  private void updateTotal(float price, int quantity)
  {
    BigDecimal total = new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(String.valueOf(quantity)));
    float totalValue = Float.valueOf(total.toPlainString()).floatValue();
    TextView totalText = this.totalView;
    NumberFormatter.getInstance();
    totalText.setText(NumberFormatter.formatCurrency(totalValue));
  }

  /**
   * Shows "below/above" step sizes for price. step is the step at the price, upStep the step at one
   * step up, and downStep the step at one step down. A side that comes back NaN or not positive shows
   * "-". Example: 10.00 with a flat step of 0.02 shows "0.02/0.02".
   */
  private void updateSpread(float price)
  {
    // With an unknown spreadType, get returns null and this line throws.
    float step = this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(price, false);
    float upStep = this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(price + step, true);
    float downStep = this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(price - step, false);
    String upText;
    if ((!Float.isNaN(upStep)) && (upStep > 0.0F))
    {
      NumberFormatter.getInstance();
      upText = NumberFormatter.formatFloat(2, upStep);
    }
    else
    {
      upText = "-";
    }
    String downText;
    if ((!Float.isNaN(downStep)) && (downStep > 0.0F))
    {
      NumberFormatter.getInstance();
      downText = NumberFormatter.formatFloat(2, downStep);
    }
    else
    {
      downText = "-";
    }
    TextView spreadText = this.spreadView;
    // The step below is shown first, then the step above.
    spreadText.setText(downText + "/" + upText);
  }

  @Override
  public final View createTabContent(String tag)
  {
    // Returns the same view whatever tag is asked for.
    return this.rootView;
  }

  /**
   * Asks for quotes only when a positive order number has been parsed. The field codes are passed
   * as they stand, and the language comes from feedLanguage set in updateLabels.
   */
  public final void requestQuotes()
  {
    if (this.orderNumber > 0)
    {
      ArrayList<String> fields = new ArrayList<String>();
      ArrayList<String> codes = new ArrayList<String>();
      // The parsed order number is sent as the only code.
      String code = Integer.toString(this.orderNumber);
      codes.add(code);
      fields.add("Q3");
      fields.add("Q4");
      fields.add("Q11");
      fields.add("Q12");
      OrderSender.getInstance();
      OrderSender.subscribe(Session.getInstance().getBrokerId(), Session.getInstance().getQuoteServiceUser(), Session.getInstance().getTgt(), OrderTypeMapper.map(this.feedLanguage), true, codes, fields);
    }
  }

  /**
   * Rebuilds the price list around price, highest price first: up to 50 steps above
   * (reversed), then price itself, then up to 50 steps below. It selects price, whose
   * index equals the number of entries above it. Example: at 10.00 with a step of 0.02 throughout,
   * the list runs 11.00 … 10.02, 10.00, 9.98 … 9.00 (101 entries), and position 50 is selected.
   * Nothing happens while spreadType is negative.
   */
  private void updatePriceLadder(float price)
  {
    if (this.spreadType >= 0)
    {
      clearPriceLadder();
      // Both walks start from price rounded to 3 decimals, HALF_UP, so the float's binary
      // error does not build up over 50 additions.
      BigDecimal upperPrice = new BigDecimal(price).setScale(3, RoundingMode.HALF_UP);
      // Fixed at 50 slots each; a slot that fails the checks holds "0" and is skipped when the
      // list is filled.
      String[] abovePrices = new String[50];
      String[] belowPrices = new String[50];
      // Up to 50 prices above the given one, one spread step apart
      for (int i = 1; i <= 50; i++)
      {
        BigDecimal upStep = new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(upperPrice.floatValue(), false)).setScale(3, RoundingMode.HALF_UP);
        // Accepts a step only if it is positive and the new price stays at or below 9995.
        // upperPrice does not move after a rejection, so later slots test the same price again.
        // Example: at 9990 with a step of 5, 9995 is kept and the next 10000 is refused.
        if ((upStep.floatValue() > 0.0F) && (upperPrice.add(upStep).floatValue() <= 9995.0F))
        {
          upperPrice = upperPrice.add(upStep);
          NumberFormatter.getInstance();
          abovePrices[(i - 1)] = NumberFormatter.formatDecimal(upperPrice);
        }
        else
        {
          abovePrices[(i - 1)] = String.valueOf(0);
        }
      }
      // Up to 50 prices below the given one
      BigDecimal lowerPrice = new BigDecimal(price).setScale(3, RoundingMode.HALF_UP);
      for (int i = 1; i <= 50; i++)
      {
        // The downward walk passes true as the second argument of getSpreadValue, while the upward
        // walk passes false.
        BigDecimal downStep = new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(lowerPrice.floatValue(), true)).setScale(3, RoundingMode.HALF_UP);
        // The floor is 0.01. Example: 0.05 with a step of 0.01 gives 0.04, 0.03, 0.02 and 0.01,
        // then 0.00 is refused.
        if ((downStep.floatValue() > 0.0F) && (lowerPrice.subtract(downStep).floatValue() >= 0.01F))
        {
          lowerPrice = lowerPrice.subtract(downStep);
          NumberFormatter.getInstance();
          belowPrices[(i - 1)] = NumberFormatter.formatDecimal(lowerPrice);
        }
        else
        {
          belowPrices[(i - 1)] = String.valueOf(0);
        }
      }
      int aboveCount = abovePrices.length;
      int belowCount = belowPrices.length;
      int selectedIndex = 0;
      // Reading the upper array from its end puts the highest price at index 0; selectedIndex
      // counts only the entries that were actually added.
      for (int i = 1; i <= aboveCount; i++)
      {
        if (!String.valueOf(0).equals(abovePrices[(aboveCount - i)]))
        {
          this.priceAdapter.add(abovePrices[(aboveCount - i)]);
          selectedIndex++;
        }
      }
      ArrayAdapter<String> adapter = this.priceAdapter;
      NumberFormatter.getInstance();
      // The centre entry is the given price itself, formatted with formatCurrency rather than
      // formatDecimal.
      adapter.add(NumberFormatter.formatCurrency(price));
      for (int i = 0; i < belowCount; i++)
      {
        if (!String.valueOf(0).equals(belowPrices[i]))
          this.priceAdapter.add(belowPrices[i]);
      }
      this.priceAdapter.notifyDataSetChanged();
      // Selects the centre entry, whose index equals the number of prices added above it.
      this.priceSpinner.setSelection(selectedIndex);
      // The spread is worked out from the selected entry as parsed back from its text.
      updateSpread(getSelectedPrice());
      updatePriceButtons();
    }
  }

  /**
   * Rebuilds the quantity list around quantity, largest first: up to 50 lots above, then quantity,
   * then the positive quantities below it in one-lot steps. Example: lotSize 100 and quantity 500
   * give 5,500 … 600, 500, 400, 300, 200, 100. Position 50 (500) is selected.
   */
  private void updateQuantityLadder(int quantity)
  {
    this.quantityAdapter.clear();
    this.quantityAdapter.notifyDataSetChanged();
    // As in the price ladder, a "0" slot marks a value that was not produced and is skipped later.
    String[] aboveQuantities = new String[50];
    String[] belowQuantities = new String[50];
    int upperQuantity = quantity;
    // Up to 50 quantities above the given one, one lot apart
    for (int i = 1; i <= 50; i++)
    {
      if (this.lotSize + upperQuantity <= Integer.MAX_VALUE)
      {
        upperQuantity += this.lotSize;
        NumberFormatter.getInstance();
        aboveQuantities[(i - 1)] = NumberFormatter.formatInteger(Integer.valueOf(upperQuantity));
      }
      else
      {
        aboveQuantities[(i - 1)] = String.valueOf(0);
      }
    }
    int lowerQuantity = quantity;
    // Up to 50 positive quantities below the given one
    for (int i = 1; i <= 50; i++)
    {
      // Keeps only strictly positive quantities. Example: 250 with a lot of 100 gives 150 and 50,
      // then 50 − 100 is refused.
      if (lowerQuantity - this.lotSize > 0)
      {
        lowerQuantity -= this.lotSize;
        NumberFormatter.getInstance();
        belowQuantities[(i - 1)] = NumberFormatter.formatInteger(Integer.valueOf(lowerQuantity));
      }
      else
      {
        belowQuantities[(i - 1)] = String.valueOf(0);
      }
    }
    int aboveCount = aboveQuantities.length;
    int belowCount = belowQuantities.length;
    int selectedIndex = 0;
    // The upper half is added in reverse, so index 0 holds the largest quantity. selectedIndex counts those
    // entries and becomes the index of quantity.
    for (int i = 1; i <= aboveCount; i++)
    {
      if (!String.valueOf(0).equals(aboveQuantities[(aboveCount - i)]))
      {
        this.quantityAdapter.add(aboveQuantities[(aboveCount - i)]);
        selectedIndex++;
      }
    }
    ArrayAdapter<String> adapter = this.quantityAdapter;
    NumberFormatter.getInstance();
    adapter.add(NumberFormatter.formatInteger(Integer.valueOf(quantity)));
    for (int i = 0; i < belowCount; i++)
    {
      if (!String.valueOf(0).equals(belowQuantities[i]))
        this.quantityAdapter.add(belowQuantities[i]);
    }
    this.quantityAdapter.notifyDataSetChanged();
    // selectedIndex equals the number of larger quantities added, so the given quantity is the one
    // selected.
    this.quantitySpinner.setSelection(selectedIndex);
    updateQuantityButtons();
  }

  /**
   * Called with a price picked in the price dialog; after rebuilding the ladder, the total uses
   * the quantity currently selected, with its commas removed. A quantity that is not positive
   * leaves the total as it was, and a parse failure is only printed.
   */
  @Override
  public final void setPrice(float price)
  {
    this.limitRadio.isChecked();
    updatePriceLadder(price);
    try
    {
      Spinner spinner = this.quantitySpinner;
      String quantityText = (String)spinner.getSelectedItem();
      if (quantityText != null)
      {
        // "1,500" becomes 1500 before parsing.
        Integer quantity = new Integer(quantityText.replace(",", ""));
        if (quantity.intValue() > 0)
          updateTotal(price, quantity.intValue());
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Called with a quantity from the quantity dialog; rebuilds that ladder, then recomputes the
   * total from the selected price unless it is NaN. Any failure is ignored.
   */
  @Override
  public final void setQuantity(int quantity)
  {
    updateQuantityLadder(quantity);
    try
    {
      Spinner spinner = this.priceSpinner;
      String priceText = (String)spinner.getSelectedItem();
      if (priceText != null)
      {
        Float price = new Float(priceText.replace(",", ""));
        if (!Float.isNaN(price.floatValue()))
          updateTotal(price.floatValue(), quantity);
      }
    }
    catch (Exception e)
    {
    }
  }

  @Override
  public final void onClick(View view)
  {
    // Views are told apart by equals on the clicked view; the disclaimer needs a context stored
    // under TAB_ACTIVITY_CONTEXT and does nothing without one.
    if (view.equals(this.contextButton))
    {
      Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      if (context != null)
      {
        DisclaimerDialog disclaimer = new DisclaimerDialog(context);
        disclaimer.show();
      }
    }
    else if ((!view.equals(this.confirmButton)) && (!view.equals(this.dismissButton)))
    {
      if (view.equals(this.helpButton))
      {
        ToolbarButtonBuilder.getInstance();
        ToolbarButtonBuilder.getInfoDialog().show();
      }
      else if (view.equals(this.priceDialogButton))
      {
        PriceSelectDialog priceDialog = new PriceSelectDialog(this.activity, this);
        priceDialog.show();
      }
      else if (view.equals(this.quantityDialogButton))
      {
        QuoteSelectDialog quantityDialog = new QuoteSelectDialog(this.activity, this);
        quantityDialog.show();
      }
      else if (view.equals(this.placeOrderButton))
      {
        // Nothing happens when no order has been loaded.
        if (this.order != null)
        {
          // Sending needs both lists to have an entry, or, when the timestamp is "O", only the
          // quantity list.
          if (((this.quantityAdapter.getCount() > 0) && (this.priceAdapter.getCount() > 0)) || (("O".equals(this.order.getTimestamp())) && (this.quantityAdapter.getCount() > 0)))
          {
            // Refuse to send a modification that changes nothing
            try
            {
              // The old quantity is the order's text read as a float and truncated, so "500.0"
              // compares equal to a selected "500".
              Long oldQuantity = new Long(Float.valueOf(this.order.getQuantity()).intValue());
              Long newQuantity = new Long(this.quantitySpinner.getSelectedItem().toString().replace(",", ""));
              // Outside "O", both prices are compared at 3 decimals, HALF_UP: an old "10.5" and a
              // selected "10.500" count as the same price.
              if (!"O".equals(this.order.getTimestamp()))
              {
                BigDecimal oldPrice = new BigDecimal(this.order.getPrice()).setScale(3, RoundingMode.HALF_UP);
                BigDecimal newPrice = new BigDecimal(this.priceSpinner.getSelectedItem().toString().replace(",", "")).setScale(3, RoundingMode.HALF_UP);
                if ((newQuantity.compareTo(oldQuantity) == 0) && (newPrice.compareTo(oldPrice) == 0))
                {
                  ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.order_unchanged).toString());
                  return;
                }
              }
              else if (newQuantity.compareTo(oldQuantity) == 0)
              {
                ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.order_unchanged).toString());
                return;
              }
            }
            catch (Exception e)
            {
            }
            // Any parse failure in the unchanged check lands in the empty catch above, so the
            // modify check is still sent.
            if (this.order.getCurrency().contains(";"))
            {
              try
              {
                // For an "O" order with an empty price list, getSelectedPrice gives -1.0, so
                // "-1.0" is sent as the price. A NumberFormatException from the order number or
                // the selections shows the missing price or quantity toast.
                MiddlewareSender.getInstance().sendModifyOrderCheck(this.order.getSymbol(), this.order.getBuy(), this.order.getTimestamp(), Integer.valueOf(this.order.getCurrency().split(";")[2]).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getCancelled());
              }
              catch (NumberFormatException e)
              {
                ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
              }
              catch (Exception e)
              {
                ConnectionUtil.showToast(this.activity, e.toString());
              }
            }
            else
            {
              try
              {
                MiddlewareSender.getInstance().sendModifyOrderCheck(this.order.getSymbol(), this.order.getBuy(), this.order.getTimestamp(), Integer.valueOf(this.order.getCurrency()).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getCancelled());
              }
              catch (NumberFormatException e)
              {
                ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
              }
              catch (Exception e)
              {
                ConnectionUtil.showToast(this.activity, e.toString());
              }
            }
          }
          else
          {
            // Reached when the lists the order type needs are empty.
            ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
          }
        }
      }
      else if (view.equals(this.highRow))
      {
        // Only outside "O": the displayed high price becomes the new centre of the price list. A
        // non-positive or unparseable text leaves the list unchanged.
        if (!"O".equals(this.order.getTimestamp()))
        {
          String highText = this.highPriceView.getText().toString();
          try
          {
            float highPrice = Float.valueOf(highText).floatValue();
            if (highPrice > 0.0F)
            {
              this.limitRadio.isChecked();
              updatePriceLadder(highPrice);
            }
          }
          catch (Exception e)
          {
          }
        }
      }
      else if (view.equals(this.lowRow))
      {
        // Same as the high row, using the displayed low price.
        if (!"O".equals(this.order.getTimestamp()))
        {
          String lowText = this.lowPriceView.getText().toString();
          try
          {
            float lowPrice = Float.valueOf(lowText).floatValue();
            if (lowPrice > 0.0F)
            {
              this.limitRadio.isChecked();
              updatePriceLadder(lowPrice);
            }
          }
          catch (Exception e)
          {
          }
        }
      }
      else if (view.equals(this.refreshButton))
      {
        // Empties the quote fields first; requestQuotes does nothing when orderNumber is not
        // positive.
        clearFields();
        requestQuotes();
      }
      else if (view.equals(this.priceDownButton))
      {
        // The list runs from highest to lowest, so stepping to a lower index selects a higher
        // price.
        int position = this.priceSpinner.getSelectedItemPosition() - 1;
        if (position >= 0)
        {
          this.priceSpinner.setSelection(position);
        }
        else
        {
          // Past the top of the list: rebuild it one step higher
          BigDecimal currentPrice = new BigDecimal(stripCommas(String.valueOf(this.priceSpinner.getSelectedItem())));
          // Adds the step at the current price, rounded to 3 decimals. Example: at the top entry
          // 11.00 with a step of 0.02, the list is rebuilt around 11.02.
          float higherPrice = currentPrice.add(new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(currentPrice.floatValue(), false)).setScale(3, RoundingMode.HALF_UP)).floatValue();
          this.limitRadio.isChecked();
          updatePriceLadder(higherPrice);
        }
        updatePriceButtons();
      }
      else if (view.equals(this.priceUpButton))
      {
        // A higher index is a lower price.
        int position = this.priceSpinner.getSelectedItemPosition() + 1;
        if (position < this.priceSpinner.getCount())
        {
          this.priceSpinner.setSelection(position);
        }
        else
        {
          // Past the bottom of the list: rebuild it one step lower
          BigDecimal currentPrice = new BigDecimal(stripCommas(String.valueOf(this.priceSpinner.getSelectedItem())));
          // Subtracts the step looked up with true, the same direction flag the downward walk of
          // the ladder uses.
          float lowerPrice = currentPrice.subtract(new BigDecimal(this.spreadTables.get(Byte.valueOf(this.spreadType)).getSpreadValue(currentPrice.floatValue(), true)).setScale(3, RoundingMode.HALF_UP)).floatValue();
          this.limitRadio.isChecked();
          updatePriceLadder(lowerPrice);
        }
        updatePriceButtons();
      }
      else if (view.equals(this.quantityDownButton))
      {
        // The quantity list is also largest first, so a lower index is a larger quantity. At the
        // top, the list is rebuilt around the selected quantity plus one lot: 5,500 with a lot of
        // 100 gives 5,600.
        int position = this.quantitySpinner.getSelectedItemPosition() - 1;
        if (position >= 0)
          this.quantitySpinner.setSelection(position);
        else
          updateQuantityLadder(Integer.parseInt(stripCommas(String.valueOf(this.quantitySpinner.getSelectedItem()))) + this.lotSize);
        updateQuantityButtons();
      }
      else if (view.equals(this.quantityUpButton))
      {
        // At the bottom, the list is rebuilt around one lot less, but never below one lot.
        // Example: quantity 10,000 with a lot of 100 gives a bottom entry of 5,000, so the new
        // centre is 4,900; a bottom entry of 100 gives 0, and the centre becomes 100.
        int position = this.quantitySpinner.getSelectedItemPosition() + 1;
        if (position < this.quantitySpinner.getCount())
        {
          this.quantitySpinner.setSelection(position);
        }
        else
        {
          int lowerQuantity = Integer.parseInt(stripCommas(String.valueOf(this.quantitySpinner.getSelectedItem()))) - this.lotSize;
          if (lowerQuantity > this.lotSize)
            updateQuantityLadder(lowerQuantity);
          else
            updateQuantityLadder(this.lotSize);
        }
        updateQuantityButtons();
      }
    }
    else
    {
      // The progress dialog is created only if OrderStatus holds none; then the status listener
      // receives "ORDER_STATUS".
      if (OrderStatus.progressDialog == null)
        OrderStatus.progressDialog = ConnectionUtil.showProgress(this.activity, this.activity.getText(R.string.loadingMessage).toString());
      this.statusListener.onText("ORDER_STATUS");
    }
  }

  /**
   * Null passes through as null. String.valueOf on a null selection gives the text "null", which
   * comes back unchanged.
   */
  private static String stripCommas(String text)
  {
    return text != null ? text.replace(",", "") : null;
  }

  /**
   * Returns -1 when there is no spinner or no selection; commas are removed before parsing, so
   * "1,234.5" gives 1234.5. Text that still does not parse throws NumberFormatException to the
   * caller.
   */
  final float getSelectedPrice()
  {
    float price;
    if (this.priceSpinner != null)
    {
      String text = (String)this.priceSpinner.getSelectedItem();
      price = text != null ? Float.valueOf(stripCommas(text)).floatValue() : -1.0F;
    }
    else
    {
      price = -1.0F;
    }
    return price;
  }

  /**
   * Same rules as getSelectedPrice, parsed as an int, so "1,500" gives 1500.
   */
  final int getSelectedQuantity()
  {
    int quantity;
    if (this.quantitySpinner != null)
    {
      String text = (String)this.quantitySpinner.getSelectedItem();
      quantity = text != null ? Integer.valueOf(stripCommas(text)).intValue() : -1;
    }
    else
    {
      quantity = -1;
    }
    return quantity;
  }

  /**
   * Static, and reads the panel's fields directly. It opens a dialog only when none is active.
   * Outside "O", the step sizes one step above and below the selected price are passed on; for "O"
   * both stay -1.
   */
  static void showOrderDialog(OrderPanel panel)
  {
    float upStep = -1.0F;
    if (activeDialog == null)
    {
      float downStep;
      if (!"O".equals(panel.order.getTimestamp()))
      {
        // All three lookups here pass false, unlike updateSpread, which passes true for the upper
        // side.
        float step = panel.spreadTables.get(Byte.valueOf(panel.spreadType)).getSpreadValue(panel.getSelectedPrice(), false);
        upStep = panel.spreadTables.get(Byte.valueOf(panel.spreadType)).getSpreadValue(panel.getSelectedPrice() + step, false);
        downStep = panel.spreadTables.get(Byte.valueOf(panel.spreadType)).getSpreadValue(panel.getSelectedPrice() - step, false);
      }
      else
      {
        downStep = -1.0F;
      }
      // The panel is handed to the dialog; onConfirmOrder, onResetOrder and onCancel each clear
      // activeDialog through dismissDialog.
      activeDialog = new OrderConfirmDialog(panel.activity, panel, panel.limitRadio.isChecked(), String.valueOf(panel.orderNumber), panel.stockName, panel.order.getTimestamp(), panel.getSelectedPrice(), panel.getSelectedQuantity(), panel.lotSize, upStep, downStep);
      activeDialog.show();
    }
  }

  /**
   * The status text is cleared as well; refreshLabels writes it again.
   */
  public final void clearFields()
  {
    this.lastPriceView.setText("");
    this.askView.setText("");
    this.highPriceView.setText("");
    this.lowPriceView.setText("");
    TextView statusView = (TextView)this.rootView.findViewById(R.id.status_text);
    statusView.setText("");
    // The ladders are not cleared, so the buttons keep following the current lists.
    updatePriceButtons();
    updateQuantityButtons();
  }

  private void clearPriceLadder()
  {
    this.priceAdapter.clear();
    this.priceAdapter.notifyDataSetChanged();
  }

  /**
   * These three setters are synchronized on the panel. The last price uses formatFloat with 2; the
   * high and low prices below use 7.
   */
  final synchronized void setLastPrice(float price)
  {
    TextView priceView = this.lastPriceView;
    NumberFormatter.getInstance();
    priceView.setText(NumberFormatter.formatFloat(2, price));
  }

  final synchronized void setHighPrice(float price)
  {
    TextView priceView = this.highPriceView;
    NumberFormatter.getInstance();
    priceView.setText(NumberFormatter.formatFloat(7, price));
  }

  final synchronized void setLowPrice(float price)
  {
    TextView priceView = this.lowPriceView;
    NumberFormatter.getInstance();
    priceView.setText(NumberFormatter.formatFloat(7, price));
  }

  /**
   * Clearing the static field lets the next showOrderDialog open a new dialog.
   */
  private static void dismissDialog()
  {
    if (activeDialog != null)
    {
      activeDialog.dismiss();
      activeDialog = null;
    }
  }

  @Override
  public final void onIndex(MarketData data)
  {
    // The Handler was created in the constructor, so the runnable runs on that thread's Looper.
    this.handler.post(new OrderStatusUpdateRunnable(this, data));
  }

  final void refreshLabels()
  {
    // The mode caption follows useAlternateTitle.
    if (this.useAlternateTitle)
      ((TextView)this.rootView.findViewById(R.id.mode_label)).setText(this.activity.getText(R.string.alternate_title));
    else
      ((TextView)this.rootView.findViewById(R.id.mode_label)).setText(this.activity.getText(R.string.default_title));
    // A null status shows nothing; otherwise the localized prefix comes first, followed by the
    // status.
    if (this.statusText != null)
      ((TextView)this.rootView.findViewById(R.id.status_text)).setText(this.activity.getText(R.string.status_prefix) + this.statusText);
    else
      ((TextView)this.rootView.findViewById(R.id.status_text)).setText("");
    TextView pendingCountView = (TextView)this.rootView.findViewById(R.id.pending_count);
    pendingCountView.setText(this.activity.getText(R.string.pending_count_prefix).toString() + this.pendingCount);
  }

  /**
   * Choosing an entry rebuilds its list around the chosen value, so the choice moves back to the
   * middle of a new ladder.
   */
  @Override
  public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
  {
    if (parent.equals(this.priceSpinner))
    {
      float price = Float.valueOf(stripCommas(this.priceSpinner.getItemAtPosition(position).toString())).floatValue();
      updateSpread(price);
      updatePriceLadder(price);
      // The total is updated only when the other list has an entry to multiply by.
      if (this.quantityAdapter.getCount() > 0)
        updateTotal(price, getSelectedQuantity());
    }
    else if (parent.equals(this.quantitySpinner))
    {
      int quantity = Integer.valueOf(stripCommas(this.quantitySpinner.getItemAtPosition(position).toString())).intValue();
      updateQuantityLadder(quantity);
      if (this.priceAdapter.getCount() > 0)
        updateTotal(getSelectedPrice(), quantity);
    }
  }

  @Override
  public final void onNothingSelected(AdapterView<?> parent)
  {
  }

  /**
   * The 9995 and 0.01 limits match the bounds of updatePriceLadder. At the top, the button that
   * moves to higher prices is disabled, and at the bottom the one that moves to lower prices.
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
      // Only reached with a non-empty list, so a selection exists to parse.
      BigDecimal price = new BigDecimal(stripCommas(String.valueOf(this.priceSpinner.getSelectedItem())));
      if (price.floatValue() >= 9995.0F)
      {
        this.priceUpButton.setEnabled(true);
        this.priceDownButton.setEnabled(false);
      }
      else if (price.floatValue() <= 0.01F)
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

  private synchronized void updateQuantityButtons()
  {
    if (this.quantitySpinner.getCount() == 0)
    {
      this.quantityUpButton.setEnabled(false);
      this.quantityDownButton.setEnabled(false);
    }
    else
    {
      int quantity = Integer.parseInt(stripCommas(String.valueOf(this.quantitySpinner.getSelectedItem())));
      // Only equality with Integer.MAX_VALUE can meet this test.
      if (quantity >= Integer.MAX_VALUE)
      {
        this.quantityUpButton.setEnabled(true);
        this.quantityDownButton.setEnabled(false);
      }
      else if (quantity <= this.lotSize)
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
   * Dismisses the confirmation dialog, then sends the modify confirm with the selected price and
   * quantity. The order number is found as in onClick.
   */
  @Override
  public final void onConfirmOrder()
  {
    // activeDialog is cleared before sending, so a later order-state reply can open a new dialog.
    dismissDialog();
    if (this.order.getCurrency().contains(";"))
    {
      try
      {
        String orderNumberText = this.order.getCurrency().split(";")[2];
        MiddlewareSender.getInstance().confirmModifyOrder(this.order.getSymbol(), this.order.getBuy(), Integer.valueOf(orderNumberText).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getTimestamp(), this.order.getCancelled());
      }
      catch (NumberFormatException e)
      {
        ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
      }
      catch (Exception e)
      {
        ConnectionUtil.showToast(this.activity, e.toString());
      }
    }
    else
    {
      try
      {
        MiddlewareSender.getInstance().confirmModifyOrder(this.order.getSymbol(), this.order.getBuy(), Integer.valueOf(this.order.getCurrency()).intValue(), String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), this.order.getTimestamp(), this.order.getCancelled());
      }
      catch (NumberFormatException e)
      {
        ConnectionUtil.showToast(this.activity, this.activity.getText(R.string.price_quantity_missing).toString());
      }
      catch (Exception e)
      {
        ConnectionUtil.showToast(this.activity, e.toString());
      }
    }
  }

  /**
   * Closes the dialog, then acts as if the order-status button had been clicked.
   */
  @Override
  public final void onResetOrder()
  {
    dismissDialog();
    this.confirmButton.performClick();
  }

  @Override
  public final void onCancel()
  {
    dismissDialog();
  }

  @Override
  public final void onOrderStateUpdate(ExtendedOrderReply reply)
  {
    // Replies for other symbols are ignored; a match posts ShowOrderDialogRunnable built with this
    // panel.
    if (reply.getSecond().equals(this.order.getSymbol()))
      this.handler.post(new ShowOrderDialogRunnable(this, this));
  }

  @Override
  public final void onOrderCheck(TenValueReply reply)
  {
    // Every order-check reply is posted to the Handler for display, with no filtering.
    this.handler.post(new ShowOrderErrorRunnable(this, reply));
  }

  public final void openTradeTab()
  {
    // The tab index comes from FlagChecker.getTabIndex(11); a null child would throw at
    // performClick.
    View tabButton = this.parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short)11));
    tabButton.performClick();
  }

  @Override
  public final void onConfirm()
  {
    // Takes the same path as a click on the order-status button.
    this.confirmButton.performClick();
  }
}
