/*
 * Shows a screen for modifying one existing order. It reads the order and stock settings from
 * ContextRegistry, builds price and quantity ladders in two spinners, shows live last, bid, ask
 * and change values, and sends a modify check and then a modify confirm through MiddlewareSender.
 * The steps depend on each other in this order: loadOrderData fills order, lotSize and spreadType;
 * setReady moves pageState to 1; refreshOrderView parses orderId and builds the ladders;
 * registerListeners and subscribeOrderBook then start the feed. Feed callbacks are filtered by
 * orderId and posted to the Handler for view updates. One confirm dialog at a time is kept in the
 * static activeDialog, and the dialog callbacks close it before sending a request or taking the
 * close path.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost.TabContentFactory;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.listener.DialogListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ActionListener;
import com.evvevik.cwsi.tradepage.callback.NumericCallback;
import com.evvevik.cwsi.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.cwsi.tradepage.dialog.PriceSelectDialog;
import com.evvevik.cwsi.tradepage.dialog.QuoteSelectDialog;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.feed.data.response.PreviousCloseData;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.market.exception.DataException;
import com.evvevik.feed.listener.PreviousCloseListener;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.market.listener.BookListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.market.manager.WatchlistRegistry;
import com.evvevik.market.data.SpreadTable;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MoneyListener;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;
import com.evvevik.util.common.ConnectionUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements both the widget callbacks and the feed and trade listener interfaces, so one instance
 * is registered with DataSubscriptionManager and ResponseDispatcher under accountId and removed
 * again by that same key.
 */
public final class OrderBookPanel implements View.OnClickListener, OnItemSelectedListener, TabContentFactory, MoneyListener, ClientListener,
                                             DialogListener, NumericCallback, ActionListener, PriceListener, BookListener, PreviousCloseListener
{
   private static final Locale US_LOCALE = new Locale("en", "US");
   
   private Handler handler = null;
   
   private TextListener statusListener = null;
   
   /**
    * Stays -1 until setReady stores 1. refreshOrderView fills the order details only in state 1;
    * before that, a call only sets the stock name and the cue colour.
    */
   private byte pageState = -1;
   
   /**
    * Stock code parsed from the order's currency field in refreshOrderView. While it is -1,
    * subscribeOrderBook and unsubscribeOrderBook send nothing, and the feed callbacks ignore every
    * message whose code is not -1.
    */
   int orderId = -1;
   
   /**
    * Key into spreadTables, set by loadOrderData. buildPriceLadder does nothing while it is
    * negative.
    */
   byte spreadType = -1;
   
   String stockName = null;
   
   /**
    * Step between quantity ladder entries and the floor used by the quantity step buttons. Set by
    * loadOrderData.
    */
   int lotSize = -1;
   
   private Button priceDialogButton = null;
   
   private Button quantityDialogButton = null;
   
   private Button closeButton = null;
   
   private Button helpButton = null;
   
   private Button placeOrderButton = null;
   
   private Button dismissButton = null;
   
   RadioButton orderTypeRadio = null;
   
   private TextView lastPriceView = null;
   
   private TextView changeView = null;
   
   private TextView bidPriceView = null;
   
   private TextView askPriceView = null;
   
   private TextView totalView = null;
   
   private TextView lotSizeView = null;
   
   private TextView spreadView = null;
   
   private RelativeLayout bidRow = null;
   
   private RelativeLayout askRow = null;
   
   private ArrayAdapter<String> quantityAdapter = null;
   
   private ArrayAdapter<String> priceAdapter = null;
   
   private Spinner priceSpinner = null;
   
   private Spinner quantitySpinner = null;
   
   private View rootView = null;
   
   /**
    * Passed to subscribeQuotes. Starts at 2 and is replaced by refreshLabels.
    */
   private byte feedLanguage = 2;
   
   Activity activity = null;
   
   /**
    * Static, so at most one confirm dialog exists across all instances. showConfirmDialog creates
    * it only when null, and dismissActiveDialog clears it.
    */
   static OrderConfirmDialog activeDialog = null;
   
   private LayoutInflater inflater = null;
   
   private byte accountId = -1;
   
   /**
    * Spread tables keyed by spread type. Fetched from WatchlistRegistry on the first loadOrderData
    * call and kept afterwards.
    */
   HashMap<Byte, SpreadTable> spreadTables = null;
   
   /**
    * Read with previousClose by updateChangeView, which shows a change only when both are above
    * zero. clearDisplay resets it to -1.
    */
   float currentPrice = -1;
   
   /**
    * Set by onPreviousClose for the matching stock and reset to -1 by clearDisplay.
    */
   private float previousClose = -1;
   
   /**
    * The order being modified, taken from ContextRegistry by loadOrderData. Apart from the
    * place-order branch, the methods that read it do not check it for null, so loadOrderData has
    * to run first.
    */
   OrderReply order = null;
   
   private Button priceUpButton = null;
   
   private Button priceDownButton = null;
   
   private Button quantityDownButton = null;
   
   private Button quantityUpButton = null;
   
   private ParentTab parentPanel = null;
   
   private ImageView infoIcon = null;
   
   /**
    * Inflates the panel layout once and wires the buttons, the two book rows and the info icon to
    * this instance. The Handler is created here, so posted tasks run on the looper of the thread
    * that builds the panel.
    */
   public OrderBookPanel(Activity context, ParentTab parentPanel, TextListener statusListener, byte accountId)
   {
      this.accountId = accountId;
      
      this.statusListener = statusListener;
      
      this.parentPanel = parentPanel;
      
      activity = context;
      
      handler = new Handler();
      
      inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      
      // Inflated without a parent. The same view is handed out later by createTabContent.
      rootView = inflater.inflate(R.layout.order_book_panel, null);
      
      lastPriceView = (TextView)rootView.findViewById(R.id.last_price);
      
      changeView = (TextView)rootView.findViewById(R.id.change);
      
      bidPriceView = (TextView)rootView.findViewById(R.id.bid_price);
      
      bidRow = (RelativeLayout)rootView.findViewById(R.id.bid_row);
      bidRow.setOnClickListener(this);
      
      askPriceView = (TextView)rootView.findViewById(R.id.ask_price);
      
      askRow = (RelativeLayout)rootView.findViewById(R.id.ask_row);
      askRow.setOnClickListener(this);
      
      closeButton = (Button)rootView.findViewById(R.id.close_button);
      closeButton.setOnClickListener(this);
      
      helpButton = (Button)rootView.findViewById(R.id.help_button);
      helpButton.setOnClickListener(this);
      
      infoIcon = (ImageView) rootView.findViewById(R.id.info_icon);
      infoIcon.setOnClickListener(this);
      
      priceDialogButton = (Button)rootView.findViewById(R.id.price_dialog_button);
      priceDialogButton.setOnClickListener(this);
      
      quantityDialogButton = (Button)rootView.findViewById(R.id.quantity_dialog_button);
      quantityDialogButton.setOnClickListener(this);
      
      placeOrderButton = (Button)rootView.findViewById(R.id.place_order_button);
      placeOrderButton.setOnClickListener(this);
      
      dismissButton = (Button)rootView.findViewById(R.id.dismiss_button);
      dismissButton.setOnClickListener(this);
      
      // setup quantity spinner selector
      quantitySpinner = (Spinner)rootView.findViewById(R.id.quantity_spinner);
      // Both adapters start empty. The ladder builders fill them, and the step-button updaters
      // disable their buttons while a list is empty.
      quantityAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
      quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      quantityAdapter.clear();
      quantitySpinner.setAdapter(quantityAdapter);
      quantitySpinner.setOnItemSelectedListener(this);
      
      // setup price spinner selector
      priceSpinner = (Spinner)rootView.findViewById(R.id.price_spinner);
      priceAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
      priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
      priceAdapter.clear();
      priceSpinner.setAdapter(priceAdapter);
      priceSpinner.setOnItemSelectedListener(this);
      
      spreadView = (TextView)rootView.findViewById(R.id.spread);
      totalView = (TextView)rootView.findViewById(R.id.total);
      lotSizeView = (TextView)rootView.findViewById(R.id.lot_size);
      
      priceUpButton = (Button)rootView.findViewById(R.id.price_up_button);
      priceUpButton.setOnClickListener(this);
      priceDownButton = (Button)rootView.findViewById(R.id.price_down_button);
      priceDownButton.setOnClickListener(this);
      quantityDownButton = (Button)rootView.findViewById(R.id.quantity_down_button);
      quantityDownButton.setOnClickListener(this);
      quantityUpButton = (Button)rootView.findViewById(R.id.quantity_up_button);
      quantityUpButton.setOnClickListener(this);
      // Only the buy radio is kept as a field. Its checked state decides the cue colour and the
      // side passed to the confirm dialog; the sell radio is looked up when needed.
      orderTypeRadio = (RadioButton)rootView.findViewById(R.id.buy_radio);
      
      TextView userNameView = (TextView)rootView.findViewById(R.id.user_name);
      userNameView.setText(UserSession.getInstance().getUserName());
   }
   
   /**
    * This sets feedLanguage from status and reloads every label text. The local buttons and radio
    * refer to the same views as the fields.
    */
   public final void refreshLabels(short status)
   {
      // subscribeOrderBook passes this value to subscribeQuotes, so calling refreshLabels first
      // makes the subscription use the converted status.
      feedLanguage = PriceTypeUtil.toFeedLanguage(status);
      
      TextView orderRefText = (TextView)rootView.findViewById(R.id.order_ref_label);
      orderRefText.setText(activity.getText(R.string.order_ref_text));
      
      Button closeButton = (Button)rootView.findViewById(R.id.close_button);
      closeButton.setText(activity.getText(R.string.order_status));
      
      TextView lastPriceLabelView = (TextView)rootView.findViewById(R.id.last_price_label);
      lastPriceLabelView.setText(activity.getText(R.string.last_price));
      
      TextView bidPriceLabelView = (TextView)rootView.findViewById(R.id.bid_price_label);
      bidPriceLabelView.setText(activity.getText(R.string.bid_price));
      
      RadioButton orderTypeRadio = (RadioButton)rootView.findViewById(R.id.buy_radio);
      orderTypeRadio.setText(activity.getText(R.string.buy));
      
      RadioButton sellRadio = (RadioButton)rootView.findViewById(R.id.sell_radio);
      sellRadio.setText(activity.getText(R.string.sell));
      
      TextView priceLabelView = (TextView)rootView.findViewById(R.id.price_label);
      priceLabelView.setText(activity.getText(R.string.price));
      
      TextView quantityLabelView = (TextView)rootView.findViewById(R.id.quantity_label);
      quantityLabelView.setText(activity.getText(R.string.quantity));
      
      Button placeOrderButton = (Button)rootView.findViewById(R.id.place_order_button);
      placeOrderButton.setText(activity.getText(R.string.place_order));
      
      Button dismissButton = (Button)rootView.findViewById(R.id.dismiss_button);
      dismissButton.setText(activity.getText(R.string.cancel));
      
      TextView totalLabelView = (TextView)rootView.findViewById(R.id.total_label);
      totalLabelView.setText(activity.getText(R.string.total_text));
      
      TextView accountText = (TextView)rootView.findViewById(R.id.account_label);
      accountText.setText(R.string.user_name_caption);
      
      TextView titleText = (TextView)rootView.findViewById(R.id.title_label);
      titleText.setText(R.string.title_text);
   }
   
   /**
    * The only place that moves pageState to 1, which refreshOrderView needs before it fills the
    * order details.
    */
   public final void setReady()
   {
      pageState = 1;
   }
   
   /**
    * Multiplies through BigDecimal values built from the decimal strings of the inputs, so the
    * float's binary form does not enter the product. For example, price 1.1 and quantity 300
    * become "1.1" and "300" and give exactly 330 before it is turned back into a float for
    * formatting.
    */
   private void updateTotal(float price, int quantity)
   {
      float value = 0;
      
      BigDecimal priceBD = new BigDecimal(price + "");
      BigDecimal quantityBD = new BigDecimal(quantity + "");
      
      value = Float.valueOf(priceBD.multiply(quantityBD).toPlainString());
      
      totalView.setText(NumberFormatter.getInstance().formatCurrency(value));
   }
   
   /**
    * Shows two neighbouring spread values as "lower/upper". prev is the spread at price with flag
    * false; next is looked up at price + prev with flag true; next2 at price - prev with flag
    * false. With prev 0.05 at 10.00, next comes from 10.05 and next2 from 9.95. A NaN or
    * non-positive value shows as "-".
    */
   private void updateSpread(float price)
   {
      float prev = spreadTables.get(spreadType).getSpreadValue(price, false);
      float next = spreadTables.get(spreadType).getSpreadValue(price + prev, true);
      float next2 = spreadTables.get(spreadType).getSpreadValue(price - prev, false);
      
      String nextText = "-";
      String next2Text = "-";
      if (!Float.isNaN(next) && !(next <= 0))
      {
         nextText = NumberFormatter.getInstance().formatFloat(2, next);
      }
      if (!Float.isNaN(next2) && !(next2 <= 0))
      {
         next2Text = NumberFormatter.getInstance().formatFloat(2, next2);
      }
      spreadView.setText(next2Text + "/" + nextText);
   }
   
   /**
    * Reads the stock settings and the order from ContextRegistry. The Byte and Integer casts are
    * unboxed, so a null value under the spread type or lot size key throws NullPointerException
    * here. Must run before refreshOrderView, which reads order, and before any price ladder, which
    * reads spreadTables and spreadType.
    */
   public final void loadOrderData()
   {
      if (spreadTables == null)
      {
         spreadTables = WatchlistRegistry.getInstance().getSpreadTables();
      }
      
      spreadType = (Byte)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_SPREAD_TYPE");
      
      // lot size
      lotSize = (Integer)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_LOT_SIZE");
      
      // stock name
      stockName = (String)ContextRegistry.getInstance().get("ORDER_BOOK_STOCK_NAME");
      
      order = (OrderReply)ContextRegistry.getInstance().get("ORDER_BOOK_ORDER");
      
      int lotSizeInt = lotSize;
      lotSizeView.setText(lotSizeInt + "/" + activity.getText(R.string.lot_unit));
      
      // initialize buttons
      updatePriceButtons();
      updateQuantityButtons();
      
   }
   
   /**
    * Fills the order-specific part of the screen only when pageState is 1; in any other state it
    * only sets the stock name and the side colour. It dereferences order, so loadOrderData must
    * come first, and it sets orderId, which subscribeOrderBook and the feed filters need.
    */
   public final void refreshOrderView()
   {
      // initialize order data
      RadioButton sellRadio = (RadioButton)rootView.findViewById(R.id.sell_radio);
      
      switch (pageState)
      {
         case 1:
            
            // The side of the existing order is fixed: the matching radio is checked and the
            // opposite one disabled.
            if (order.getBuy())
            {
               orderTypeRadio.setChecked(true);
               sellRadio.setEnabled(false);
            }
            else
            {
               sellRadio.setChecked(true);
               orderTypeRadio.setEnabled(false);
            }
            
            // A currency value containing ';' carries the stock code in its third field, so
            // "a;b;1234" gives 1234 and the value must then have at least three fields. Otherwise
            // the whole value is parsed. Neither parse is inside a try here.
            orderId = order.getCurrency().contains(";")
                                                       ? Integer.valueOf(order.getCurrency().split(";")[2]).intValue()
                                                       : Integer.valueOf(order.getCurrency()).intValue();
            
            TextView tvOrderId = (TextView)rootView.findViewById(R.id.order_id);
            // A non-positive id is shown as the raw currency text instead of a formatted number.
            tvOrderId.setText(orderId > 0 ? NumberFormatter.getInstance().formatInt(1, orderId) : order.getCurrency());
            
            try
            {
               // The order quantity is parsed as a float and truncated, so "500.0" centres the
               // ladder on 500. A parse error is ignored and skips the rebuild.
               buildQuantityLadder(Float.valueOf(order.getQuantity()).intValue());
            }
            catch (Exception e)
            {
            }
            priceSpinner.setEnabled(true);
            
            priceDialogButton.setEnabled(true);
            
            try
            {
               // A zero, negative or unparsable price sends control to the catch block, which
               // turns off the price controls.
               if (Float.valueOf(order.getPrice()) <= 0)
               {
                  throw new Exception();
               }
               
               priceSpinner.setEnabled(true);
               updatePriceButtons();
               priceDialogButton.setEnabled(true);
               // This early total runs only when both lists already hold entries from an earlier
               // build. The total is recomputed after the new ladder below in any case.
               if (orderId > 0)
               {
                  spreadView.setVisibility(View.VISIBLE);
                  lotSizeView.setVisibility(View.VISIBLE);
                  totalView.setEnabled(true);
                  if (quantityAdapter.getCount() > 0 && priceAdapter.getCount() > 0)
                  {
                     updateTotal(getSelectedPrice(), getSelectedQuantity());
                  }
               }
               
               float price = Float.valueOf(order.getPrice());
               orderTypeRadio.isChecked();
               // Rebuilds the price ladder centred on the order's own price, so that value is
               // preselected.
               buildPriceLadder(price);
               updateTotal(getSelectedPrice(), getSelectedQuantity());
            }
            catch (Exception e)
            {
               // Error path: the price list is emptied, the price controls are disabled, the
               // spread is hidden and the total is blanked. The lot size stays visible for a
               // positive orderId.
               clearPriceList();
               priceSpinner.setEnabled(false);
               priceDialogButton.setEnabled(false);
               spreadView.setVisibility(View.GONE);
               if (orderId > 0)
               {
                  lotSizeView.setVisibility(View.VISIBLE);
               }
               totalView.setText("");
               totalView.setEnabled(false);
               priceDownButton.setEnabled(false);
               priceUpButton.setEnabled(false);
            }
            
            break;
            
         default:
            break;
      }
      
      TextView tvStockName = (TextView)rootView.findViewById(R.id.stock_name);
      tvStockName.setText(stockName);
      
      // setup visual cue
      ScrollView cueArea = (ScrollView)rootView.findViewById(R.id.cue_area);
      // Blue marks the buy side and red the sell side, following whichever radio is checked after
      // the state handling above.
      cueArea.setBackgroundColor(orderTypeRadio.isChecked() ? Color.BLUE : Color.RED);
   }
   
   /**
    * Registers this instance for last price, book, previous close, money and client events under
    * accountId. unregisterListeners removes the same five by accountId alone.
    */
   public final void registerListeners()
   {
      DataSubscriptionManager.getInstance().addPriceListener(accountId, (PriceListener)this);
      DataSubscriptionManager.getInstance().addBookListener(accountId, (BookListener)this);
      DataSubscriptionManager.getInstance().addPreviousCloseListener(accountId, (PreviousCloseListener)this);
      ResponseDispatcher.getInstance().addMoneyListener(accountId, this);
      ResponseDispatcher.getInstance().addClientListener(accountId, this);
   }
   
   public final void unregisterListeners()
   {
      DataSubscriptionManager.getInstance().removePriceListener(accountId);
      DataSubscriptionManager.getInstance().removeBookListener(accountId);
      DataSubscriptionManager.getInstance().removePreviousCloseListener(accountId);
      ResponseDispatcher.getInstance().removeMoneyListener(accountId);
      ResponseDispatcher.getInstance().removeClientListener(accountId);
   }
   
   /**
    * Returns the single inflated view for any tab tag.
    */
   @Override
   public final View createTabContent(String s)
   {
      return rootView;
   }
   
   /**
    * Sends feed subscriptions for the order's stock only when orderId is positive, so
    * refreshOrderView must have parsed it first. Each request sits in its own try, so a
    * DataException on one still lets the later ones go out; failures are dropped without notice.
    */
   public final void subscribeOrderBook()
   {
      if (orderId > 0)
      {
         try
         {
            MarketDataRequests.getInstance().subscribeLastPrice(accountId, orderId);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            MarketDataRequests.getInstance().subscribeStock(accountId, orderId);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            // Book subscriptions are made once per side, true and false, matching the two
            // book-side calls in unsubscribeOrderBook.
            MarketDataRequests.getInstance().subscribeBookSide(accountId, true, orderId);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            MarketDataRequests.getInstance().subscribeBookSide(accountId, false, orderId);
         }
         catch (DataException e)
         {
         }
         
         // Static data and quotes take a list of stock codes; here it holds only the order's code.
         ArrayList<Integer> stockCodeList = new ArrayList<Integer>();
         stockCodeList.add(orderId);
         try
         {
            MarketDataRequests.getInstance().requestStaticData(accountId, stockCodeList);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            // Uses feedLanguage as last set by refreshLabels, or 2 if that was never called.
            MarketDataRequests.getInstance().subscribeQuotes(accountId, stockCodeList, feedLanguage);
         }
         catch (DataException e)
         {
         }
      }
   }
   
   /**
    * Undoes the last-price, stock and both book-side subscriptions for the current orderId, each
    * request failing on its own. clearDisplay does not reset orderId, so this still works after
    * the display is cleared.
    */
   public final void unsubscribeOrderBook()
   {
      if (orderId > 0)
      {
         try
         {
            MarketDataRequests.getInstance().unsubscribeLastPrice(accountId, orderId);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            MarketDataRequests.getInstance().unsubscribeStock(accountId, orderId);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            MarketDataRequests.getInstance().unsubscribeBookSide(accountId, true, orderId, (byte)0);
         }
         catch (DataException e)
         {
         }
         
         try
         {
            MarketDataRequests.getInstance().unsubscribeBookSide(accountId, false, orderId, (byte)0);
         }
         catch (DataException e)
         {
         }
      }
   }
   
   // Fills the price spinner with up to 50 spread steps above and below the given price, selecting the given price.
   private void buildPriceLadder(float bid)
   {
      // Without a spread type there is no step size, so the current list is left untouched.
      if (spreadType >= 0)
      {
         clearPriceList();
         
         // ask price
         BigDecimal priceBD = new BigDecimal(bid).setScale(3, RoundingMode.HALF_UP);
         // Prices start from the given price rounded to three decimals. new BigDecimal(float)
         // holds the float's exact binary value, so 1.1f becomes 1.100 only after setScale.
         String[] askStrings = new String[50];
         
         // Each upward step adds the spread looked up at the running price with flag false, so the
         // step can change when the price moves into another band. A step that is not positive or
         // would pass 9995 stores the "0" marker; the price then stays put, so every later slot
         // gets the marker too.
         for (int indx = 1; indx <= askStrings.length; indx++)
         {
            BigDecimal spreadBD = new BigDecimal(
                              spreadTables.get(spreadType).getSpreadValue(priceBD.floatValue(), false))
                              .setScale(3, RoundingMode.HALF_UP);
            
            if (spreadBD.floatValue() > 0 && priceBD.add(spreadBD).floatValue() <= 9995)
            {
               priceBD = priceBD.add(spreadBD);
               askStrings[indx - 1] = NumberFormatter.getInstance().formatDecimal(priceBD);
            }
            else
            {
               
               askStrings[indx - 1] = String.valueOf(0);
            }
         }
         
         // bid price
         priceBD = new BigDecimal(bid).setScale(3, RoundingMode.HALF_UP);
         String[] bidStrings = new String[50];
         
         // Downward steps subtract the spread looked up with flag true and stop before going under
         // 0.01, filling the remaining slots with "0" in the same way.
         for (int indx = 1; indx <= bidStrings.length; indx++)
         {
            BigDecimal spreadBD = new BigDecimal(
                              spreadTables.get(spreadType).getSpreadValue(priceBD.floatValue(), true))
                              .setScale(3, RoundingMode.HALF_UP);
            
            if (spreadBD.floatValue() > 0 && priceBD.subtract(spreadBD).floatValue() >= 0.01f)
            {
               priceBD = priceBD.subtract(spreadBD);
               bidStrings[indx - 1] = NumberFormatter.getInstance().formatDecimal(priceBD);
            }
            else
            {
               bidStrings[indx - 1] = String.valueOf(0);
            }
         }
         
         int askTopCount = askStrings.length;
         int bidBottomCount = bidStrings.length;
         
         // Upward prices are added in reverse, so the list runs from highest to lowest. With a
         // steady 0.01 spread at 1.00 it reads 1.50 … 1.01, then 1.00, then 0.99 … 0.50; the count
         // of added upward entries, here 50, is exactly the index of the centre price.
         int trimmedAskCount = 0;
         for (int indx = 1; indx <= askTopCount; indx++)
         {
            // Markers are recognised by comparing with the literal text "0", not by the price
            // value.
            if (!String.valueOf(0).equals(askStrings[askTopCount - indx]))
            {
               priceAdapter.add(askStrings[askTopCount - indx]);
               trimmedAskCount++;
            }
         }
         
         // The centre entry is the given price itself, formatted with formatCurrency rather than
         // formatDecimal.
         priceAdapter.add(NumberFormatter.getInstance().formatCurrency(bid));
         
         for (int indx = 0; indx < bidBottomCount; indx++)
         {
            if (!String.valueOf(0).equals(bidStrings[indx]))
            {
               priceAdapter.add(bidStrings[indx]);
            }
         }
         
         priceAdapter.notifyDataSetChanged();
         
         // Selecting trimmedAskCount puts the given price back under the cursor. The spread text
         // and the step buttons then follow that selection.
         priceSpinner.setSelection(trimmedAskCount);
         updateSpread(getSelectedPrice());
         
         updatePriceButtons();
      }
   }
   
   // Fills the quantity spinner with up to 50 lot steps above and below the given quantity, selecting the given quantity.
   private void buildQuantityLadder(int bidQuantity)
   {
      clearQuantityList();
      
      // ask quantity
      String[] askStrings = new String[50];
      
      // Upward entries add lotSize at each of the 50 steps, so bidQuantity 500 with lotSize 100
      // gives 600 up to 5500.
      int modifiedQuantity = bidQuantity;
      
      for (int indx = 1; indx <= askStrings.length; indx++)
      {
         if ((modifiedQuantity + lotSize) <= Integer.MAX_VALUE)
         {
            modifiedQuantity = modifiedQuantity + lotSize;
            askStrings[indx - 1] = NumberFormatter.getInstance().formatInteger(Integer.valueOf(modifiedQuantity));
         }
         else
         {
            askStrings[indx - 1] = String.valueOf(0);
         }
      }
      
      // bid quantity
      String[] bidStrings = new String[50];
      
      modifiedQuantity = bidQuantity;
      
      // Downward entries stop once another step would reach zero or below. For 500 with lot 100
      // this gives 400, 300, 200 and 100, then "0" markers for the other 46 slots.
      for (int indx = 1; indx <= bidStrings.length; indx++)
      {
         if (!((modifiedQuantity - lotSize) <= 0))
         {
            modifiedQuantity = modifiedQuantity - lotSize;
            bidStrings[indx - 1] = NumberFormatter.getInstance().formatInteger(Integer.valueOf(modifiedQuantity));
         }
         else
         {
            bidStrings[indx - 1] = String.valueOf(0);
         }
      }
      
      int askTopCount = askStrings.length;
      int bidBottomCount = bidStrings.length;
      
      // As with prices, the larger quantities are added first. For 500 with lot 100 the list is
      // 5500 … 600, 500, 400 … 100, and selection index 50 lands on 500.
      int trimmedAskCount = 0;
      for (int indx = 1; indx <= askTopCount; indx++)
      {
         if (!String.valueOf(0).equals(askStrings[askTopCount - indx]))
         {
            quantityAdapter.add(askStrings[askTopCount - indx]);
            trimmedAskCount++;
         }
      }
      
      // The centre is bidQuantity itself even when it is not a multiple of lotSize: 250 with lot
      // 100 gives … 350, 250, 150, 50.
      quantityAdapter.add(NumberFormatter.getInstance().formatInteger(Integer.valueOf(bidQuantity)));
      
      for (int indx = 0; indx < bidBottomCount; indx++)
      {
         if (!String.valueOf(0).equals(bidStrings[indx]))
         {
            quantityAdapter.add(bidStrings[indx]);
         }
      }
      
      quantityAdapter.notifyDataSetChanged();
      
      quantitySpinner.setSelection(trimmedAskCount);
      
      updateQuantityButtons();
   }
   
   /**
    * Receives a price through NumericCallback and rebuilds the ladder around it. It then refreshes
    * the total from the selected quantity, skipping it when no quantity is selected or the
    * quantity is not above zero.
    */
   @Override
   public final void setPrice(float price)
   {
      orderTypeRadio.isChecked();
      buildPriceLadder(price);
      
      try
      {
         String temp = (String)quantitySpinner.getSelectedItem();
         if (temp != null)
         {
            // Commas are removed before parsing, so grouped text such as "1,000" parses as 1000.
            Integer quantity = new Integer(temp.replace(",", ""));
            
            if (quantity.intValue() > 0)
            {
               updateTotal(price, quantity.intValue());
            }
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
      
   }
   
   /**
    * Counterpart of setPrice for quantities. The total uses the passed quantity with the selected
    * price; a NaN or unparsable price leaves the total as it was.
    */
   @Override
   public final void setQuantity(int quantity)
   {
      buildQuantityLadder(quantity);
      
      try
      {
         String temp = (String)priceSpinner.getSelectedItem();
         if (temp != null)
         {
            Float price = new Float(temp.replace(",", ""));
            
            if (!Float.isNaN(price))
            {
               updateTotal(price.floatValue(), quantity);
            }
         }
      }
      catch (Exception e2)
      {
      }
   }
   
   /**
    * Dispatches on the clicked view. The step buttons move the spinner selection by one row and
    * rebuild a ladder only when the selection is already at an end of the list.
    */
   @Override
   public final void onClick(View view)
   {
      if (view.equals(infoIcon))
      {
         // Uses the tab activity context stored in ContextRegistry rather than this panel's
         // activity; without it no disclaimer is shown.
         Context activityContext = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
         if (activityContext != null)
         {
            DisclaimerDialog dialog = new DisclaimerDialog(activityContext);
            dialog.show();
         }
      }
      else if (view.equals(closeButton) || view.equals(dismissButton))
      {
         // The progress dialog is shared through OrderStatus and is created only once. onConfirm
         // and onResetOrder reach this branch through performClick.
         if (OrderStatus.progressDialog == null)
         {
            OrderStatus.progressDialog = ConnectionUtil.showProgress(activity,activity.getText(R.string.loadingMessage).toString());
         }
         
         // The "ORDER_STATUS" text goes to the listener passed to the constructor.
         statusListener.onText("ORDER_STATUS");
      }
      else if (view.equals(helpButton))
      {
         ToolbarButtonBuilder.getInstance().getInfoDialog().show();
      }
      else if (view.equals(priceDialogButton))
      {
         new PriceSelectDialog(activity, this).show();
      }
      else if (view.equals(quantityDialogButton))
      {
         new QuoteSelectDialog(activity, this).show();
      }
      else if (view.equals(placeOrderButton))
      {
         if (order != null)
         {
            // Sending needs at least one quantity entry and, unless the order timestamp is "O", at
            // least one price entry; for "O" the price list may be empty.
            if (quantityAdapter.getCount() > 0
                                          && (priceAdapter.getCount() > 0 || ("O".equals(order.getTimestamp()))))
            {
               // sameOrder compares the selection with the order. For "O" only the quantity
               // counts; otherwise the price counts too, with both prices rounded to three
               // decimals so "1.5" and "1.500" match. Any parse error leaves sameOrder false, and
               // the check request is still sent.
               boolean sameOrder = false;
               
               try
               {
                  Long bidQty = new Long(
                                    Integer.valueOf(Float.valueOf(order.getQuantity()).intValue()).intValue());
                  Long askQty = new Long(quantitySpinner.getSelectedItem().toString().replace(",", ""));
                  
                  if ("O".equals(order.getTimestamp()))
                  {
                     sameOrder = askQty.compareTo(bidQty) == 0;
                  }
                  else
                  {
                     BigDecimal bidPrice = new BigDecimal(order.getPrice()).setScale(3, RoundingMode.HALF_UP);
                     BigDecimal askPrice = new BigDecimal(
                                       priceSpinner.getSelectedItem().toString().replace(",", ""))
                                       .setScale(3, RoundingMode.HALF_UP);
                     
                     sameOrder = (askQty.compareTo(bidQty) == 0) && (askPrice.compareTo(bidPrice) == 0);
                  }
               }
               catch (Exception e)
               {
               }
               
               // an unchanged order is not sent again
               if (sameOrder)
               {
                  ConnectionUtil.showToast(activity,activity.getText(R.string.order_unchanged)
                                    .toString());
                  return;
               }
               
               // The stock code comes from the currency field in the same way as in
               // refreshOrderView. The spinner selections are sent as strings, and
               // getSelectedPrice yields -1 when nothing is selected.
               if (order.getCurrency().contains(";"))
               {
                  try
                  {
                     MiddlewareSender
                                        .getInstance()
                                        .sendModifyOrderCheck(
                                                         order.getSymbol(),
                                                         order.getBuy(),
                                                         order.getTimestamp(),
                                                         Integer.valueOf(order.getCurrency().split(";")[2]).intValue(),
                                                         String.valueOf(getSelectedPrice()),
                                                         String.valueOf(getSelectedQuantity()),
                                                         order.getCancelled());
                  }
                  catch (NumberFormatException e)
                  {
                     // Parse failures of the code or the selected values end here as the missing
                     // price or quantity message; any other exception's text is shown as it is.
                     ConnectionUtil.showToast(activity, activity.getText(R.string.price_quantity_missing).toString());
                  }
                  catch (Exception e)
                  {
                     ConnectionUtil.showToast(activity, e.toString());
                  }
               }
               else
               {
                  try
                  {
                     MiddlewareSender
                                        .getInstance()
                                        .sendModifyOrderCheck(order.getSymbol(), order.getBuy(),
                                                         order.getTimestamp(),
                                                         Integer.valueOf(order.getCurrency()).intValue(),
                                                         String.valueOf(getSelectedPrice()),
                                                         String.valueOf(getSelectedQuantity()),
                                                         order.getCancelled());
                  }
                  catch (NumberFormatException e)
                  {
                     ConnectionUtil.showToast(activity, activity.getText(R.string.price_quantity_missing).toString());
                  }
                  catch (Exception e)
                  {
                     ConnectionUtil.showToast(activity, e.toString());
                  }
               }
            }
            else
            {
               ConnectionUtil.showToast(activity,activity.getText(R.string.price_quantity_missing)
                                 .toString());
            }
         }
      }
      else if (view.equals(bidRow))
      {
         // Tapping the bid row re-centres the price ladder on the shown bid, except for "O"
         // orders. Text that does not parse or is not above zero is ignored.
         if (!("O".equals(order.getTimestamp())))
         {
            String priceString = bidPriceView.getText().toString();
            
            try
            {
               float bidPrice = Float.valueOf(priceString);
               if (bidPrice > 0)
               {
                  orderTypeRadio.isChecked();
                  buildPriceLadder(bidPrice);
               }
            }
            catch (Exception e)
            {
            }
         }
      }
      else if (view.equals(askRow))
      {
         // Same as the bid row, using the shown ask price.
         if (!("O".equals(order.getTimestamp())))
         {
            String priceString = askPriceView.getText().toString();
            
            try
            {
               float askPrice = Float.valueOf(priceString);
               if (askPrice > 0)
               {
                  orderTypeRadio.isChecked();
                  buildPriceLadder(askPrice);
               }
            }
            catch (Exception e)
            {
            }
         }
      }
      else if (view.equals(priceUpButton))
      {
         // The list runs from high to low, so a higher price is one index lower. At index 0 the
         // ladder is rebuilt around the next price above instead.
         int nextIndex = priceSpinner.getSelectedItemPosition() - 1;
         if (nextIndex >= 0)
         {
            priceSpinner.setSelection(nextIndex);
         }
         else
         {
            // At the top, the next price is the current one plus its flag-false spread rounded to
            // three places: 1.50 with a 0.01 spread rebuilds around 1.51.
            String currentVal = removeCommas(
                                                 String.valueOf(priceSpinner.getSelectedItem()));
            BigDecimal currentValBD = new BigDecimal(currentVal);
            BigDecimal spreadBD = new BigDecimal(spreadTables.get(spreadType).getSpreadValue(
                                                                                             currentValBD.floatValue(),
                                                                                             false)).setScale(3,
                                                                                                              RoundingMode.HALF_UP);
            BigDecimal nextValBD = currentValBD.add(spreadBD);
            float nextVal = nextValBD.floatValue();
            orderTypeRadio.isChecked();
            buildPriceLadder(nextVal);
         }
         updatePriceButtons();
      }
      else if (view.equals(priceDownButton))
      {
         // One index higher is the next lower price. Past the end, the ladder is rebuilt around
         // the current price minus its flag-true spread.
         int nextIndex = priceSpinner.getSelectedItemPosition() + 1;
         if (nextIndex < priceSpinner.getCount())
         {
            priceSpinner.setSelection(nextIndex);
         }
         else
         {
            String currentVal = removeCommas(
                                                 String.valueOf(priceSpinner.getSelectedItem()));
            BigDecimal currentValBD = new BigDecimal(currentVal);
            BigDecimal spreadBD = new BigDecimal(spreadTables.get(spreadType).getSpreadValue(
                                                                                             currentValBD.floatValue(),
                                                                                             true)).setScale(3,
                                                                                                              RoundingMode.HALF_UP);
            BigDecimal nextValBD = currentValBD.subtract(spreadBD);
            float nextVal = nextValBD.floatValue();
            orderTypeRadio.isChecked();
            buildPriceLadder(nextVal);
         }
         updatePriceButtons();
      }
      else if (view.equals(quantityDownButton))
      {
         // This button moves to the row above, which holds the larger quantity. At the top it
         // rebuilds around the current quantity plus lotSize.
         int nextIndex = quantitySpinner.getSelectedItemPosition() - 1;
         if (nextIndex >= 0)
         {
            quantitySpinner.setSelection(nextIndex);
         }
         else
         {
            String currentVal = removeCommas(
                                                 String.valueOf(quantitySpinner.getSelectedItem()));
            buildQuantityLadder(Integer.parseInt(currentVal) + lotSize);
         }
         
         updateQuantityButtons();
      }
      else if (view.equals(quantityUpButton))
      {
         // This button moves toward smaller quantities. At the bottom it rebuilds around the
         // current quantity minus lotSize, but never below lotSize: with lot 100, both 200 and 150
         // give 100.
         int nextIndex = quantitySpinner.getSelectedItemPosition() + 1;
         if (nextIndex < quantitySpinner.getCount())
         {
            quantitySpinner.setSelection(nextIndex);
         }
         else
         {
            String currentVal = removeCommas(
                                                 String.valueOf(quantitySpinner.getSelectedItem()));
            int nextVal = Integer.parseInt(currentVal) - lotSize;
            if (nextVal > lotSize)
            {
               buildQuantityLadder(nextVal);
            }
            else
            {
               buildQuantityLadder(lotSize);
            }
         }
         
         updateQuantityButtons();
      }
      
   }
   
   /**
    * Returns null for null instead of throwing.
    */
   private static String removeCommas(String value)
   {
      return value != null ? value.replace(",", "") : null;
   }
   
   /**
    * Returns -1 when the spinner or its selection is missing. Otherwise it parses the selected
    * text without commas as a float, so "1,234.5" gives 1234.5.
    */
   final float getSelectedPrice()
   {
      float price = -1;
      
      if (priceSpinner != null)
      {
         String value = (String)priceSpinner.getSelectedItem();
         if (value != null)
         {
            price = Float.valueOf(removeCommas(value)).floatValue();
         }
      }
      
      return price;
   }
   
   /**
    * Returns -1 when there is no spinner or selection. A selected text that is not a whole number
    * throws NumberFormatException to the caller.
    */
   final int getSelectedQuantity()
   {
      int quantity = -1;
      if (quantitySpinner != null)
      {
         String value = (String)quantitySpinner.getSelectedItem();
         if (value != null)
         {
            quantity = Integer.valueOf(removeCommas(value)).intValue();
         }
      }
      
      return quantity;
   }
   
   /**
    * Opens one confirm dialog for the panel unless one is already showing. For non-"O" orders it
    * passes the spreads around the selected price: at 10.00 with a step of 0.05, upperSpread is
    * looked up at 10.05 and lowerSpread at 9.95, all with flag false. For "O" both stay -1.
    */
   static void showConfirmDialog(OrderBookPanel panel)
   {
      float upperSpread = -1;
      if (activeDialog == null)
      {
         float lowerSpread;
         if (!"O".equals(panel.order.getTimestamp()))
         {
            float spread = panel.spreadTables.get(panel.spreadType).getSpreadValue(panel.getSelectedPrice(), false);
            upperSpread = panel.spreadTables.get(panel.spreadType).getSpreadValue(panel.getSelectedPrice() + spread, false);
            lowerSpread = panel.spreadTables.get(panel.spreadType).getSpreadValue(panel.getSelectedPrice() - spread, false);
         }
         else
         {
            lowerSpread = -1;
         }
         
         // The buy radio's checked state gives the side, and orderId is passed as text.
         activeDialog = new OrderConfirmDialog(panel.activity, panel, panel.orderTypeRadio.isChecked(),
                                               String.valueOf(panel.orderId), panel.stockName,
                                               panel.order.getTimestamp(), panel.getSelectedPrice(),
                                               panel.getSelectedQuantity(), panel.lotSize, upperSpread, lowerSpread);
         activeDialog.show();
      }
   }
   
   /**
    * Empties both ladders, the price texts, the total, the order id and the stock name, and drops
    * the cue colour. The step buttons end up disabled because both lists are now empty. orderId,
    * order and pageState keep their values.
    */
   public final void clearDisplay()
   {
      currentPrice = -1;
      previousClose = -1;
      clearPriceList();
      clearQuantityList();
      totalView.setText("");
      lastPriceView.setText("");
      changeView.setText("");
      bidPriceView.setText("");
      askPriceView.setText("");
      TextView tvOrderId = (TextView)rootView.findViewById(R.id.order_id);
      tvOrderId.setText("");
      TextView tvStockName = (TextView)rootView.findViewById(R.id.stock_name);
      tvStockName.setText("");
      ScrollView cueArea = (ScrollView)rootView.findViewById(R.id.cue_area);
      cueArea.setBackgroundColor(Color.TRANSPARENT);
      updatePriceButtons();
      updateQuantityButtons();
   }
   
   private void clearPriceList()
   {
      priceAdapter.clear();
      priceAdapter.notifyDataSetChanged();
   }
   
   private void clearQuantityList()
   {
      quantityAdapter.clear();
      quantityAdapter.notifyDataSetChanged();
   }
   
   /**
    * Package-visible entry that forwards to the private last-price updater.
    */
   static void applyLastPrice(OrderBookPanel panel, PriceData data)
   {
      panel.updateLastPrice(data);
   }
   
   /**
    * For update messages, flashes the view when the shown price was positive and differs from the
    * new one; an empty or unparsable display does not flash. The new price is written in every
    * case.
    */
   private synchronized void updateLastPrice(PriceData data)
   {
      if (data.isUpdate())
      {
         float oldPrice = -1;
         try
         {
            oldPrice = Float.valueOf(lastPriceView.getText().toString());
         }
         catch (Exception e)
         {
         }
         
         if (oldPrice > 0 && oldPrice != data.getPrice())
         {
            RowHighlighter highlighter = RowHighlighter.getInstance();
            highlighter.highlight(lastPriceView, 0);
         }
      }
      
      lastPriceView.setText(NumberFormatter.getInstance().formatFloat(2, data.getPrice()));
   }
   
   /**
    * Shows the change and percent only when both currentPrice and previousClose are positive. For
    * example, 10.50 against 10.00 gives 0.5 and 5 percent in the positive colour, and an equal
    * price uses the neutral colour. In every other case, including empty formatted strings, the
    * text is cleared and set to neutral.
    */
   final synchronized void updateChangeView()
   {
      boolean viewUpdated = false;
      
      if (currentPrice > 0 && previousClose > 0)
      {
         float changeVal = currentPrice - previousClose;
         float changePercent = (changeVal / previousClose) * 100f;
         String changeString = NumberFormatter.getInstance().formatFloat(3, changeVal);
         String percentString = NumberFormatter.getInstance().formatFloat(4, changePercent);
         
         if (changeString != null && percentString != null && !"".equals(changeString)
                                                             && !"".equals(percentString))
         {
            changeView.setText(changeString + "(" + percentString + "%)");
            viewUpdated = true;
            
            if (changeVal > 0)
            {
               changeView.setTextColor(Color.parseColor(ColorScheme.positiveColor));
            }
            else if (changeVal < 0)
            {
               changeView.setTextColor(Color.parseColor(ColorScheme.negativeColor));
            }
            else
            {
               changeView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
            }
         }
      }
      
      if (!viewUpdated)
      {
         changeView.setText("");
         changeView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
      }
   }
   
   /**
    * Package-visible entry that forwards to the private bid updater.
    */
   static void applyBidPrice(OrderBookPanel panel, BookResponse data)
   {
      panel.updateBidView(data);
   }
   
   /**
    * Same flash-on-change rule as the last price, applied to the bid view; a tap on the bid row
    * parses this same text.
    */
   private synchronized void updateBidView(BookResponse data)
   {
      if (data.isUpdate())
      {
         float oldPrice = -1;
         try
         {
            oldPrice = Float.valueOf(bidPriceView.getText().toString());
         }
         catch (Exception e)
         {
         }
         
         if (oldPrice > 0 && oldPrice != data.getPrice())
         {
            RowHighlighter highlighter = RowHighlighter.getInstance();
            highlighter.highlight(bidPriceView, 0);
         }
      }
      
      bidPriceView.setText(NumberFormatter.getInstance().formatFloat(7, data.getPrice()));
   }
   
   /**
    * Package-visible entry that forwards to the private ask updater.
    */
   static void applyAskPrice(OrderBookPanel panel, BookResponse data)
   {
      panel.updateAskView(data);
   }
   
   /**
    * Same flash-on-change rule, applied to the ask view that a tap on the ask row parses.
    */
   private synchronized void updateAskView(BookResponse data)
   {
      if (data.isUpdate())
      {
         float oldPrice = -1;
         try
         {
            oldPrice = Float.valueOf(askPriceView.getText().toString());
         }
         catch (Exception e)
         {
         }
         
         if (oldPrice > 0 && oldPrice != data.getPrice())
         {
            RowHighlighter highlighter = RowHighlighter.getInstance();
            highlighter.highlight(askPriceView, 0);
         }
      }
      
      askPriceView.setText(NumberFormatter.getInstance().formatFloat(7, data.getPrice()));
   }
   
   /**
    * Feed callback: only messages for orderId are kept, and the view work is posted to the handler
    * instead of being done in the callback.
    */
   @Override
   public final void onPrice(PriceData data)
   {
      if (data.getStockCode() == orderId)
      {
         handler.post(new ApplyOrderResultTask(this, data));
      }
   }
   
   /**
    * Book messages for the order's stock are posted to the handler as one task per message.
    */
   @Override
   public final void onBook(BookResponse data)
   {
      if (data.getStockCode() == orderId)
      {
         handler.post(new DispatchOrderResponseTask(this, data));
      }
   }
   
   /**
    * Dismisses and forgets the shared dialog so showConfirmDialog can open a new one.
    */
   private static void dismissActiveDialog()
   {
      if (activeDialog != null)
      {
         activeDialog.dismiss();
         activeDialog = null;
      }
   }
   
   /**
    * Stores the value before posting, so the posted task can read it; updateChangeView needs it
    * above zero to show a change.
    */
   @Override
   public final void onPreviousClose(PreviousCloseData data)
   {
      if (orderId == data.getStockId())
      {
         previousClose = data.getPreviousClose();
         handler.post(new RefreshOrderPageTask(this));
      }
   }
   
   /**
    * Picking any row re-centres that ladder on the picked value, so the list reaches up to 50
    * steps each way from the current choice. The total and the step buttons are refreshed only
    * when the other list has entries.
    */
   @Override
   public final void onItemSelected(AdapterView<?> parent, View view, int position, long id)
   {
      if (parent.equals(priceSpinner))
      {
         float price = Float.valueOf(removeCommas(priceSpinner.getItemAtPosition(position).toString()));
         updateSpread(price);
         buildPriceLadder(price);
         if (quantityAdapter.getCount() > 0)
         {
            updateTotal(price, getSelectedQuantity());
            updatePriceButtons();
         }
      }
      else if (parent.equals(quantitySpinner))
      {
         int quantity = Integer.valueOf(removeCommas(quantitySpinner.getItemAtPosition(position).toString()));
         buildQuantityLadder(quantity);
         if (priceAdapter.getCount() > 0)
         {
            updateTotal(getSelectedPrice(), quantity);
            updateQuantityButtons();
         }
      }
   }
   
   @Override
   public final void onNothingSelected(AdapterView<?> parent)
   {
      
   }
   
   /**
    * Sets the step buttons from the selected price: at or above 9995 only the down button works,
    * and at or below 0.01 only the up button, matching the ladder's own limits. An empty list
    * disables both.
    */
   private synchronized void updatePriceButtons()
   {
      if (priceSpinner.getCount() == 0)
      {
         priceDownButton.setEnabled(false);
         priceUpButton.setEnabled(false);
      }
      else
      {
         BigDecimal value = new BigDecimal(
                           removeCommas(String.valueOf(priceSpinner.getSelectedItem())));
         if (value.floatValue() >= 9995)
         {
            priceDownButton.setEnabled(true);
            priceUpButton.setEnabled(false);
         }
         else if (value.floatValue() <= 0.01f)
         {
            priceDownButton.setEnabled(false);
            priceUpButton.setEnabled(true);
         }
         else
         {
            priceDownButton.setEnabled(true);
            priceUpButton.setEnabled(true);
         }
      }
   }
   
   /**
    * At or below lotSize the up button, which lowers the quantity, is disabled. The first branch
    * applies only when the value equals Integer.MAX_VALUE. An empty list disables both buttons.
    */
   private synchronized void updateQuantityButtons()
   {
      if (quantitySpinner.getCount() == 0)
      {
         quantityUpButton.setEnabled(false);
         quantityDownButton.setEnabled(false);
      }
      else
      {
         int value = Integer.parseInt(
                           removeCommas(String.valueOf(quantitySpinner.getSelectedItem())));
         if (value >= Integer.MAX_VALUE)
         {
            quantityUpButton.setEnabled(true);
            quantityDownButton.setEnabled(false);
         }
         else if (value <= lotSize)
         {
            quantityUpButton.setEnabled(false);
            quantityDownButton.setEnabled(true);
         }
         else
         {
            quantityUpButton.setEnabled(true);
            quantityDownButton.setEnabled(true);
         }
      }
   }
   
   /**
    * This is a confirm-dialog callback. The dialog is closed first, then the modify confirm is sent
    * with the selected price and quantity. The currency id is parsed as in onClick.
    */
   @Override
   public final void onConfirmOrder()
   {
      dismissActiveDialog();

      // Argument order differs from sendModifyOrderCheck: here the timestamp follows the price and
      // quantity instead of preceding the stock code.
      if (order.getCurrency().contains(";"))
      {
         try
         {
            MiddlewareSender
                              .getInstance()
                              .confirmModifyOrder(
                                              order.getSymbol(),
                                              order.getBuy(),
                                              Integer.valueOf(order.getCurrency().split(";")[2]).intValue(),
                                              String.valueOf(getSelectedPrice()),
                                              String.valueOf(getSelectedQuantity()),
                                              order.getTimestamp(),
                                              order.getCancelled());
         }
         catch (NumberFormatException e)
         {
            ConnectionUtil.showToast(activity, activity.getText(R.string.price_quantity_missing).toString());
         }
         catch (Exception e)
         {
            ConnectionUtil.showToast(activity, e.toString());
         }
      }
      else
      {
         try
         {
            MiddlewareSender.getInstance()
                              .confirmModifyOrder(order.getSymbol(), order.getBuy(),
                                              Integer.valueOf(order.getCurrency()).intValue(),
                                              String.valueOf(getSelectedPrice()),
                                              String.valueOf(getSelectedQuantity()), order.getTimestamp(),
                                              order.getCancelled());
         }
         catch (NumberFormatException e)
         {
            ConnectionUtil.showToast(activity, activity.getText(R.string.price_quantity_missing).toString());
         }
         catch (Exception e)
         {
            ConnectionUtil.showToast(activity, e.toString());
         }
      }
   }
   
   /**
    * Switches tabs by clicking the tab bar child at the index FlagChecker gives for flag 11.
    */
   public final void onSelectTab()
   {
      parentPanel.getTabBar().getChildAt(FlagChecker.getTabIndex((short)11)).performClick();
   }

   @Override
   public final void onConfirm()
   {
      closeButton.performClick();
   }
   
   /**
    * Only replies whose second field equals the order's symbol post a task; all others are
    * ignored.
    */
   @Override
   public final void onOrderStateUpdate(ExtendedOrderReply reply)
   {
      if (reply.getSecond().equals(order.getSymbol()))
      {
         handler.post(new ShowOrderDetailDialogTask(this, this));
      }
   }
   
   /**
    * Every check reply is posted, with no filtering by symbol.
    */
   @Override
   public final void onOrderCheck(TenValueReply reply)
   {
      handler.post(new ShowOrderErrorTask(this, reply));
   }
   
   /**
    * Clears the shared dialog before the close branch runs, so showConfirmDialog can open a fresh
    * one later.
    */
   @Override
   public final void onResetOrder()
   {
      dismissActiveDialog();
      closeButton.performClick();
   }
   
   /**
    * Cancelling only closes the dialog: no request is sent and the spinner selections stay as they
    * were.
    */
   @Override
   public final void onCancel()
   {
      dismissActiveDialog();
   }
}
