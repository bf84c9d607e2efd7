/*
 * Builds and drives an order-entry tab: it inflates one layout, registers itself on the controls,
 * and fills two spinners with a price ladder and a quantity ladder, each centred on a chosen
 * value. Quotes arrive through onIndex and order replies through onOrderCheck and
 * onOrderStateUpdate, and each is posted to a Handler so the screen is changed on the thread that
 * built the view. An order goes out in two steps: the order button sends a check request with
 * side, account code, quantity, price and selected quantity, and onConfirmOrder later sends the
 * confirmation with the same values. The ladders depend on shared state: priceBand picks the
 * SpreadTable from priceStepMap and lotSize is the quantity step, so setPriceSteps must run and
 * both fields must be set before a ladder is built. The account spinner decides whether a price is
 * used at all; with the account whose side code is "O" the price ladder is cleared and its
 * controls are disabled.
 */
package com.evvevik.cwsi.tradepage.entry;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.cwsi.accountpage.listener.DialogListener;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ActionListener;
import com.evvevik.cwsi.tradepage.callback.NumericCallback;
import com.evvevik.cwsi.tradepage.callback.ResultCallback;
import com.evvevik.cwsi.tradepage.callback.TextCallback;
import com.evvevik.cwsi.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.cwsi.tradepage.dialog.PriceSelectDialog;
import com.evvevik.cwsi.tradepage.dialog.QuoteSelectDialog;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.data.SpreadTable;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MoneyListener;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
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
 * Acts as its own listener for clicks, spinner selection, keys, touches, the in-app keyboard and
 * the market and order callbacks, so all of them read and write the same fields below; the market
 * and order callbacks only post tasks to a Handler.
 */
public final class TradeEntryView
   implements View.OnClickListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, MoneyListener, ClientListener,
   			  IndexListener, View.OnKeyListener, DialogListener, NumericCallback, ActionListener, KeyboardListener, View.OnTouchListener 
{
	/**
	 * Static, so every instance shares one confirmation dialog reference; dismissDialog dismisses
	 * it and sets it back to null, so a second dismiss does nothing.
	 */
	static OrderConfirmDialog dialog = null;
    private static final Locale usLocale = new Locale("en", "US"); 
	
    /**
     * Created in the constructor with new Handler(), so it is bound to the looper of the thread
     * that builds the view; quote updates and order replies are posted here.
     */
    private Handler mainHandler = null;
    TextCallback listener = null;
    ResultCallback priceListener = null;
    /**
     * Step tables keyed by price band; setPriceLadder, updateSpreadText and the price step buttons
     * call priceStepMap.get(priceBand) without a null check, so there must be a table for every
     * band a quote can carry.
     */
    HashMap<Byte, SpreadTable> priceStepMap = null;
    private View rootView = null;
    Activity activity = null;
    private LayoutInflater inflater = null;
    private byte exchangeId = -1;
    private byte marketType;
    
    /**
     * Order quantity from the keyboard entry or a copied order; -1 means none, and the order
     * button refuses to send while it is not positive.
     */
    int quantity = -1;
    /**
     * Price band of the current quote; while it is negative setPriceLadder does nothing, which is
     * the state clearInputs leaves behind.
     */
    byte priceBand = -1;
    /**
     * Quantity step of the instrument: the spacing of the quantity ladder and the lowest centre
     * the quantity plus button allows; -1 until a quote supplies it.
     */
    int lotSize = -1;
    
    // UI Components
    private Button submitButton = null;
    private Button clearButton = null;
    private Button helpButton = null;
    private EditText quantityInput = null;
    private TextView quantityText = null;
    TextView nameText = null;
    private TextView buyPriceText = null;
    private TextView sellPriceText = null;
    private TextView buyLabel = null;
    private TextView sellLabel = null;
    private TextView spreadText = null;
    private TextView lotRatioText = null;
    TextView totalText = null;
    private RelativeLayout buyPriceRow = null;
    private RelativeLayout sellPriceRow = null;
    private TextView priceText = null;
    TextView changeText = null;
    RadioButton buyRadio = null;
    private RadioButton sellRadio = null;
    Button priceDialogButton = null;
    private Button quoteDialogButton = null;
    private TextView orderLabel = null;
    private TextView bidLabel = null;
    private TextView askLabel = null;
    ArrayAdapter<String> quantityAdapter = null;
    ArrayAdapter<String> priceAdapter = null;
    private ArrayAdapter<String> accountAdapter = null;
    Spinner priceSpinner = null;
    private Spinner quantitySpinner = null;
    Spinner accountSpinner = null;
    private Button orderButton = null;
    
	/**
	 * Fallback centre for the price ladder when a bid or ask update is not positive; -1 means no
	 * fallback.
	 */
	float savedPrice = -1;
	/**
	 * Kept at 0, so createView applies no top padding; a positive value would be converted from dp
	 * to pixels.
	 */
	private int topPadding = 0;
    
	Button priceMinusButton = null;
	Button pricePlusButton = null;
	private Button quantityMinusButton = null;
	private Button quantityPlusButton = null;
	
    private ParentTab viewHolder = null;
    
    // Currency description shown next to the buy and sell prices
    TextView buyHintText = null;
    TextView sellHintText = null;
    
    TableRow quantityRow = null;
    TableRow amountRow = null;
    /**
     * Second Handler bound to the same constructing thread; the order button and postRefreshTask
     * post their session tasks here.
     */
    Handler uiHandler = null;
    
	/**
	 * Stores the collaborators and builds the whole view tree through createView, so every control
	 * field is set once construction returns. Both handlers are created here, so the constructor
	 * must run on a thread with a looper, normally the UI thread.
	 */
	public TradeEntryView(Activity activity, ParentTab viewHolder, byte exchangeId, TextCallback listener, ResultCallback priceListener)
	{
		this.activity = activity;
		this.exchangeId = exchangeId;
		this.viewHolder = viewHolder;
		this.topPadding = 0;
		this.listener = listener;
		this.priceListener = priceListener;
		
		this.uiHandler = new Handler();
		
		this.mainHandler = new Handler(); 

		// Get the layout inflater from the context
		inflater = (LayoutInflater)activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		
		createView();
	}
	
	/**
	 * Posts the task that closes the order progress dialog on the view's UI handler
	 */
	static void postRefreshTask(TradeEntryView view)
	{
		// Called from the order button's catch blocks, so a failed check request still queues the
		// close task behind the open task posted to the same handler.
		view.uiHandler.post(new SessionCloseTask(view));
	}
	
	/**
	 * Inflates the layout without a parent and registers this object on the buttons, price rows,
	 * radios, spinners and quantity field; the three adapters start empty and are filled later by
	 * the ladder methods and populateAccountTypes.
	 */
	private void createView()
	{
		// Inflate the layout
		rootView = inflater.inflate(R.layout.trade_entry, null);
		
		// Apply the padding where offsets are required
		RelativeLayout topLayout = (RelativeLayout)rootView.findViewById(R.id.top_layout);
		topLayout.setPadding(0, topPadding > 0 ? ConnectionUtil.dpToPx(activity, topPadding) : 0, 0, 0);		
		
        // Initialize the components
        buyHintText = (TextView)rootView.findViewById(R.id.buy_currency_hint);
 		sellHintText = (TextView)rootView.findViewById(R.id.sell_currency_hint);
        submitButton = (Button)rootView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
		helpButton = (Button)rootView.findViewById(R.id.help_button);
		helpButton.setOnClickListener(this);
        clearButton = (Button)rootView.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        
		AlertDialog dialog = new AlertDialog.Builder(activity).create();
        quantityInput = (EditText)rootView.findViewById(R.id.quantity_input);
        // Touches on the field go through onTouch, which opens the in-app keyboard instead of the
        // system one.
        quantityInput.setOnTouchListener(this);
        quantityInput.setOnKeyListener(this);
     	dialog.show();
   		dialog.dismiss();
        quantityText = (TextView)rootView.findViewById(R.id.quantity_text);
        nameText = (TextView)rootView.findViewById(R.id.name_text);
        buyPriceText = (TextView)rootView.findViewById(R.id.buy_price_text);
        buyPriceRow = (RelativeLayout)rootView.findViewById(R.id.buy_price_row);
        buyPriceRow.setOnClickListener(this);
        sellPriceText = (TextView)rootView.findViewById(R.id.sell_price_text);
        sellPriceRow = (RelativeLayout)rootView.findViewById(R.id.sell_price_row);
        sellPriceRow.setOnClickListener(this);
        buyLabel = (TextView)rootView.findViewById(R.id.buy_label);
        sellLabel = (TextView)rootView.findViewById(R.id.sell_label);
        priceText = (TextView)rootView.findViewById(R.id.last_price_text);
        changeText = (TextView)rootView.findViewById(R.id.change_text);
        buyRadio = (RadioButton)rootView.findViewById(R.id.buy_radio);
        buyRadio.setOnClickListener(this);
        sellRadio = (RadioButton)rootView.findViewById(R.id.sell_radio);
        sellRadio.setOnClickListener(this);
        priceDialogButton = (Button)rootView.findViewById(R.id.price_dialog_button);
        priceDialogButton.setOnClickListener(this);
        quoteDialogButton = (Button)rootView.findViewById(R.id.quote_dialog_button);
        quoteDialogButton.setOnClickListener(this);
        orderLabel = (TextView)rootView.findViewById(R.id.order_label);
        bidLabel = (TextView)rootView.findViewById(R.id.bid_label);
        askLabel = (TextView)rootView.findViewById(R.id.ask_label);
        quantitySpinner = (Spinner)rootView.findViewById(R.id.quantity_spinner);
        quantityAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		quantityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		quantityAdapter.clear();
		quantitySpinner.setAdapter(quantityAdapter);
		quantitySpinner.setOnItemSelectedListener(this);
		priceSpinner = (Spinner)rootView.findViewById(R.id.price_spinner);
		priceAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item);
		priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceAdapter.clear();
		priceSpinner.setAdapter(priceAdapter);
		priceSpinner.setOnItemSelectedListener(this);
	    accountSpinner = (Spinner)rootView.findViewById(R.id.account_spinner);
		accountAdapter = new ArrayAdapter<String>(activity, R.layout.account_spinner_item);
		accountAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		accountAdapter.clear();
		accountSpinner.setAdapter(accountAdapter);
		accountSpinner.setOnItemSelectedListener(this);
		orderButton = (Button)rootView.findViewById(R.id.order_button);
		orderButton.setOnClickListener(this);
		
		quantityRow = (TableRow)rootView.findViewById(R.id.quantity_row);
		amountRow = (TableRow)rootView.findViewById(R.id.amount_row);
		
		spreadText = (TextView)rootView.findViewById(R.id.spread_text);
		lotRatioText = (TextView)rootView.findViewById(R.id.lot_ratio_text);
		totalText = (TextView)rootView.findViewById(R.id.total_text);
		
		priceMinusButton = (Button)rootView.findViewById(R.id.price_minus_button);
		priceMinusButton.setOnClickListener(this);
		
		pricePlusButton = (Button)rootView.findViewById(R.id.price_plus_button);
		pricePlusButton.setOnClickListener(this);
		
		quantityMinusButton = (Button)rootView.findViewById(R.id.quantity_minus_button);
		quantityMinusButton.setOnClickListener(this);
		
		quantityPlusButton = (Button)rootView.findViewById(R.id.quantity_plus_button);
		quantityPlusButton.setOnClickListener(this);
	}
	
	/**
	 * Fills the form from an order stored in the ContextRegistry under TRADE_COPY_PRICE_OBJ, or
	 * selects buy and resets the form when none is stored. The array is read by position: 0 the
	 * quantity as a String, 1 the name tag, 2 a Boolean side where null or true mean buy, 3 the
	 * QuoteInfo, 4 the MarketData and 5 an Integer centre for the quantity ladder. Both paths end
	 * by showing the user name and refreshing the step buttons.
	 */
	public final void restoreCopiedOrder()
	{
		ContextRegistry context = ContextRegistry.getInstance();
		Object[] priceData1 = null;
		Object copiedPrice = context.get("TRADE_COPY_PRICE_OBJ");
		if (copiedPrice != null)
		{
			priceData1 = (Object[])copiedPrice;
			// The entry is removed as soon as it is read, so a stored order is restored only once;
			// a later call takes the reset branch.
			context.remove("TRADE_COPY_PRICE_OBJ");
		}
		
		if (priceData1 != null)
		{
			// Throws NumberFormatException if element 0 is not a plain integer string.
			quantity = Integer.parseInt((String)priceData1[0]);
			
			NumberFormatter.getInstance();
			quantityInput.setText(NumberFormatter.formatInt(1, quantity));
			
			// quantity is assigned first because setOrderDetails displays this.quantity, not a
			// parameter.
			setOrderDetails((String)priceData1[1]);
			
			buyRadio.setChecked(priceData1[2] == null || (Boolean)priceData1[2] ? true : false);
			sellRadio.setChecked(priceData1[2] != null && !(Boolean)priceData1[2] ? true : false);
			
			QuoteInfo quote = (QuoteInfo)priceData1[3];
			MarketData data = (MarketData)priceData1[4];
			
			NumberFormatter.getInstance();
			buyPriceText.setText(NumberFormatter.formatFloat(7, quote.getBidPrice()));
			NumberFormatter.getInstance();
			sellPriceText.setText(NumberFormatter.formatFloat(7, quote.getAskPrice()));
			NumberFormatter.getInstance();
			priceText.setText(NumberFormatter.formatFloat(2, quote.getLastPrice()));
			
			// Show the currency description
			String currencyId;
			// The currency hints are written only for a non-empty currency; otherwise they keep
			// their previous text.
			if ((quote.getCurrency() != null) && (!quote.getCurrency().isEmpty())) {

				currencyId = quote.getCurrency();
				buyHintText.setText("(" + currencyId + ")");
				sellHintText.setText("(" + currencyId + ")");
			}
			
			NumberFormatter.getInstance();
			String change = NumberFormatter.formatFloat(3, quote.getChange());
			NumberFormatter.getInstance();
			String changePercent = NumberFormatter.formatFloat(4, quote.getChangePercent());
			
			// An empty or null formatted change blanks the text in the neutral colour; otherwise
			// the sign of the raw change picks the colour, so -0.5 gives the negative colour and 0
			// the neutral one.
			if ((change == null) || (changePercent == null) || (change.equals("")) || (changePercent.equals("")))
			{
				changeText.setText("");
				changeText.setTextColor(Color.parseColor(ColorScheme.neutralColor));
			}
			else
			{
				changeText.setText(change + "(" + changePercent + "%)");
				
				if (quote.getChange() > 0)
					changeText.setTextColor(Color.parseColor(ColorScheme.positiveColor));
				else if (quote.getChange() < 0)
					changeText.setTextColor(Color.parseColor(ColorScheme.negativeColor));
				else
					changeText.setTextColor(Color.parseColor(ColorScheme.neutralColor));
			}
			
			// Set before any ladder is built, because setPriceLadder returns early on a negative
			// band and setQuantityLadder steps by lotSize.
			priceBand = quote.getPriceBand();
			lotSize = quote.getLotSize();
			
			showLotRatio(lotSize);
			
			// A null side centres the ladder on the last price with the buy colours, but only when
			// the last price is a positive number; a NaN or zero last price leaves the price
			// ladder empty.
			if (priceData1[2] == null)
			{
				float lastPrice = quote.getLastPrice(); 
				
				if (!Float.isNaN(lastPrice) && lastPrice > 0F)
					setPriceLadder(quote.getLastPrice());
				
				ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
				mainBody.setBackgroundColor(Color.BLUE);
				
				RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
				brokerOrder.setBackgroundColor(Color.BLUE);
			}
			else if ((Boolean)priceData1[2])
			{
				// Example: a bid of 0 with a last price of 12.5 centres the ladder on 12.5; if the
				// last price is unusable too, no ladder is built.
				float buyPrice = quote.getBidPrice();
				
				// Fall back to the last price when no valid buy price is available
				if (Float.isNaN(buyPrice) || buyPrice <= 0F)
					buyPrice = quote.getLastPrice();
				
				if (!Float.isNaN(buyPrice) && buyPrice > 0F)
					setPriceLadder(buyPrice);
				
				ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
				mainBody.setBackgroundColor(Color.BLUE);
				
				RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
				brokerOrder.setBackgroundColor(Color.BLUE);
			}
			else
			{
				float sellPrice = quote.getAskPrice();
				
				// Fall back to the last price when no valid sell price is available
				if (Float.isNaN(sellPrice) || sellPrice <= 0F)
					sellPrice = quote.getLastPrice();
				
				if (!Float.isNaN(sellPrice) && sellPrice > 0F)
					setPriceLadder(sellPrice);
				
				ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
				mainBody.setBackgroundColor(Color.RED);
				
				RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
				brokerOrder.setBackgroundColor(Color.RED);
			}
			
			// Element 5 is used when positive; otherwise the ladder centres on one lot, and if
			// lotSize is not positive no quantity ladder is built here.
			if ((Integer)priceData1[5] > 0)
				setQuantityLadder((Integer)priceData1[5]);
			else if (lotSize > 0)
				setQuantityLadder(lotSize);
			
			// Reports the MarketData result code and message to the owner through priceListener,
			// with false as the first argument.
			priceListener.onResult(false, data.getResultCode(), data.getMessage());
			
			priceSpinner.setEnabled(true);
			
			updatePriceButtons();
			
			priceDialogButton.setEnabled(true);
			
			// Rows are shown only when a quantity was restored; the amount needs entries in both
			// ladders because getSelectedPrice and getSelectedQuantity return -1 on an empty
			// spinner.
			if (quantity > 0)
			{
				quantityRow.setVisibility(View.VISIBLE);
				amountRow.setVisibility(View.VISIBLE);
				
				totalText.setEnabled(true);
								
				if (quantityAdapter.getCount() > 0 && priceAdapter.getCount() > 0)
					updateAmount(getSelectedPrice(), getSelectedQuantity());
			}
			
			if (quantityAdapter.getCount() > 0 && priceAdapter.getCount() > 0)
				updateAmount(getSelectedPrice(), getSelectedQuantity());
		}
		else
		{
			// No stored order: buy side, blue colours and a full reset.
			buyRadio.setChecked(true);
			sellRadio.setChecked(false);
			
			ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
			mainBody.setBackgroundColor(Color.BLUE);
			
			RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
			brokerOrder.setBackgroundColor(Color.BLUE);
			
			reset();
		}
		
		((TextView)rootView.findViewById(R.id.user_name_text)).setText(" " + UserSession.getInstance().getUserName());
		
		// Runs on both paths so the step buttons match what the ladders now hold.
		updatePriceButtons();
		updateQuantityButtons();
	}
	
	/**
	 * Enables the price step buttons from the selected entry: both off on an empty ladder, only
	 * plus at or above 9995, only minus at or below 0.01, both otherwise. These are the same
	 * limits setPriceLadder puts on its entries.
	 */
	final synchronized void updatePriceButtons()
	{
		if (priceSpinner.getCount() == 0)
		{
			pricePlusButton.setEnabled(false);
			priceMinusButton.setEnabled(false);
		}
		else
		{
			BigDecimal price = new BigDecimal(stripCommas(String.valueOf(priceSpinner.getSelectedItem()))); 
			
			if (price.floatValue() >= 9995F)
			{
				pricePlusButton.setEnabled(true);
				priceMinusButton.setEnabled(false);
			}
			else if (price.floatValue() <= 0.01F)
			{
				pricePlusButton.setEnabled(false);
				priceMinusButton.setEnabled(true);
			}
			else
			{
				pricePlusButton.setEnabled(true);
				priceMinusButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Same pattern for quantity: both off when empty, and plus off once the selection is at or
	 * below one lot, since plus moves toward lower quantities. Example: lotSize 100 with 100
	 * selected leaves only minus enabled.
	 */
	private synchronized void updateQuantityButtons()
	{
		if (quantitySpinner.getCount() == 0)
		{
			quantityMinusButton.setEnabled(false);
			quantityPlusButton.setEnabled(false);
		}
		else
		{
			int qty = Integer.parseInt(stripCommas(String.valueOf(quantitySpinner.getSelectedItem())));
			
			if (qty >= Integer.MAX_VALUE)
			{
				quantityPlusButton.setEnabled(true);
				quantityMinusButton.setEnabled(false);
			}
			else if (qty <= this.lotSize)
			{
				quantityPlusButton.setEnabled(false);
				quantityMinusButton.setEnabled(true);
			}
			else
			{
				quantityPlusButton.setEnabled(true);
				quantityMinusButton.setEnabled(true);
			}
		}
	}
	
	/**
	 * Stored as given; later ladder builds read this map directly.
	 */
	public final void setPriceSteps(HashMap<Byte, SpreadTable> priceSteps)
	{
		this.priceStepMap = priceSteps;
	}
	
	/**
	 * Apply the text or information based on the market provided
	 */
	public final void applyLabels(byte marketType)
	{
		// Remembered so the submit branch of onClick can pass it through OrderTypeMapper.
		this.marketType = marketType;
		
		buyLabel.setText(activity.getText(R.string.buy_label));
		sellLabel.setText(activity.getText(R.string.sell_label));
		buyRadio.setText(activity.getText(R.string.buy));
		sellRadio.setText(activity.getText(R.string.sell));
		orderLabel.setText(activity.getText(R.string.order_label));
		bidLabel.setText(activity.getText(R.string.bid_label));
		askLabel.setText(activity.getText(R.string.ask_label));
		orderButton.setText(activity.getText(R.string.place_order));
		submitButton.setText(activity.getText(R.string.submit));
		quantityInput.setHint(activity.getText(R.string.quantity_hint));
		clearButton.setText(activity.getText(R.string.clear));
		((TextView)rootView.findViewById(R.id.caption_text)).setText(R.string.caption);
		((TextView)rootView.findViewById(R.id.note_text)).setText(R.string.note);
		priceSpinner.setPromptId(R.string.price_prompt);
		quantitySpinner.setPromptId(R.string.quantity_prompt);
		// Fills the account spinner, which getAccountCode and the price handlers read through
		// getSelectedItem.
		populateAccountTypes();
	}
	
	/**
	 * For subscribing to Middleware listeners
	 */
	public final void subscribe(byte exchangeId)
	{
		// The id is stored so unsubscribe detaches from the same exchange; this object is
		// registered as quote, money and client listener.
		this.exchangeId = exchangeId;
		QuoteManager.getInstance().subscribe(exchangeId, this);
		ResponseDispatcher.getInstance().addMoneyListener(exchangeId, this);
		ResponseDispatcher.getInstance().addClientListener(exchangeId, this);
	}
	
	/**
	 * For unsubscribing from Middleware listeners
	 */
	public final void unsubscribe()
	{
		// Uses the id from the last subscribe, or from the constructor if subscribe never ran.
		QuoteManager.getInstance().unsubscribe(exchangeId);
		ResponseDispatcher.getInstance().removeMoneyListener(exchangeId);
		ResponseDispatcher.getInstance().removeClientListener(exchangeId);
	}
	
	/**
	 * Enables the triggers for loading save order quantity and prices dialogs
	 */
	final void enableDialogButtons()
	{
		// Called from onKeyPressed to re-enable the buttons that onTouch disabled.
		if (priceDialogButton != null)
			priceDialogButton.setEnabled(true);
		
		if (quoteDialogButton != null)
			quoteDialogButton.setEnabled(true);
	}
	
	/**
	 * Update the amount field with the given new price and quantity values
	 * @param price
	 * @param qty
	 */
	void updateAmount(float price, int qty)
	{
		// Multiplying BigDecimals built from the decimal strings keeps binary rounding out of the
		// product; 10.05 and 300 give exactly 3015.00, which is then turned back into a float for
		// formatCurrency.
		BigDecimal amt = new BigDecimal(String.valueOf(price)).multiply(new BigDecimal(String.valueOf(qty)));
		float newAmt = Float.valueOf(amt.toPlainString());

		NumberFormatter.getInstance();
		totalText.setText(NumberFormatter.formatCurrency(newAmt));
	}
	
	/**
	 * Show the given lot size in the lot ratio field
	 * @param value
	 */
	void showLotRatio(int value)
	{
		// Example: 100 is shown as "100/" followed by the lot unit string.
		lotRatioText.setText(value + "/" + activity.getText(R.string.lot_unit));
	}
	
	/**
	 * Update the figures related to the spread value displayed in the of the Price input field
	 * @param lastPrice
	 */
	private void updateSpreadText(float lastPrice)
	{
		// Shows step values from the table, not prices: on the left the value one step below
		// lastPrice with the flag false, on the right one step above with true, each "-" when not
		// a positive number. A missing table for priceBand throws a NullPointerException here.
		float currentSpread = priceStepMap.get(priceBand).getSpreadValue(lastPrice, false);
		
		float rightPrice = priceStepMap.get(priceBand).getSpreadValue(lastPrice + currentSpread, true);
		float leftPrice = priceStepMap.get(priceBand).getSpreadValue(lastPrice - currentSpread, false);

		String right = "-";
		String left = "-";
		
		if (!Float.isNaN(rightPrice) && rightPrice > 0F)
		{
			NumberFormatter.getInstance();
			right = NumberFormatter.formatFloat(2, rightPrice);
		}
		
		if (!Float.isNaN(leftPrice) && leftPrice > 0F)
		{
			NumberFormatter.getInstance();
			left = NumberFormatter.formatFloat(2, leftPrice);
		}
		
		spreadText.setText(left + "/" + right);
	}
	
	/**
	 * Remove the comma characters ',' from the given string
	 * @param originalStr
	 * @return
	 */
	private static String stripCommas(String originalStr)
	{
		// Example: "1,234.50" becomes "1234.50"; null is returned as null, so the failure happens
		// in the caller's parse.
		if (originalStr != null)
			return originalStr.replace(",", "");
		else
			return null;
	}
	
	/**
	 * Retrieve the inputted quantity
	 * @return
	 */
	private int readQuantity()
	{
		// Returns -1 with a toast when the field is empty or not an integer; 0 or a negative
		// number is returned without a toast, so callers test for a positive value.
		int qty = -1;
		
		try 
		{
			qty = Integer.valueOf(this.quantityInput.getText().toString());
		}
		catch (Exception nfe)
		{
			ConnectionUtil.showToast(activity, activity.getText(R.string.invalid_quantity).toString());
		}
		
		return qty;
	}
	
	/**
	 * Get the selected price from the price drop down menu
	 * @return
	 */
	final float getSelectedPrice()
	{
		// -1 when there is no selection, which is the case whenever the ladder is empty; the comma
		// grouping added by the formatter is removed before parsing.
		float selPrice = -1;
		
		if (priceSpinner != null)
		{
			String priceStr = (String)priceSpinner.getSelectedItem();
			
			if (priceStr != null)
				selPrice = Float.valueOf(stripCommas(priceStr));
		}
		
		return selPrice;
	}
	
	/**
	 * Get the currently selected quantity from the quantity drop down menu
	 * @return
	 */
	final int getSelectedQuantity()
	{
		// -1 on an empty quantity ladder, otherwise the selected entry without its comma grouping.
		int selQuantity = -1;
		
		if (quantitySpinner != null)
		{
			String qtyStr = (String)quantitySpinner.getSelectedItem();
			
			if (qtyStr != null)
				selQuantity = Integer.valueOf(stripCommas(qtyStr));
		}
		
		return selQuantity;
	}
	
	final String getAccountCode()
	{
		// Maps the displayed account text back to its code; with an empty account spinner
		// getSelectedItem is null and this throws.
		return OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString());
	}

	@Override
	public final View createTabContent(String prompt)
	{
		// Returns the same view for every request; the prompt is not used.
		return rootView;
	}

	@Override
	public final void onClick(View source)
	{
		// Keyboard submit: a positive typed quantity clears the form and starts an OrderSender
		// subscription with values from Session and the mapped market type.
		if(source.equals(submitButton)) {
    		int qty = readQuantity();
    		if(qty > 0) {
    			KeyboardAttacher.getInstance().hide();
    			listener.showMessage(activity.getText(R.string.processing).toString());
        		
    			// reset and clearInputs both set quantity to -1, and clearInputs also clears
    			// priceBand and lotSize, so the typed value is assigned only after them.
    			reset();
    			clearInputs();
    			quantity = qty;
    			
				boolean isBuy = source.equals(submitButton);
				
        		if (quantity > 0) {
        			// values holds only the quantity while tags lists eight codes; how they are
        			// paired is up to OrderSender.
        			ArrayList<String> tags = new ArrayList<String>();
        			ArrayList<String> values = new ArrayList<String>();
        			
        			// Order Quantity
        			values.add(Integer.toString(quantity));
        			
        			tags.add("A1");
        			tags.add("A8");
        			tags.add("A3");
        			tags.add("Q3");
        			tags.add("Q4");
        			tags.add("Q11");
        			tags.add("Q12");
        			tags.add("A4");
        			
        			// init is called before each subscribe.
        			OrderSender.init();
        			
        			OrderSender.subscribe(Session.getInstance().getBrokerId(),
        																Session.getInstance().getQuoteServiceUser(),
        																Session.getInstance().getTgt(),
        																OrderTypeMapper.map(marketType),
        																isBuy, values, tags);
        		}
    		}
    	}
    	else if(source.equals(priceDialogButton)) {
    		new PriceSelectDialog(activity, this).show();
    	}
    	else if(source.equals(quoteDialogButton)) {
    		new QuoteSelectDialog(activity, this).show();
    	}
		else if(source.equals(orderButton)) {
			
			// Refuses to send when the quantity ladder is empty, when the price ladder is empty
			// for any account other than code O, or when no quantity is set.
			if((quantityAdapter.getCount() <= 0)
					|| (priceAdapter.getCount() <= 0 && !"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString())))
					|| quantity <= 0) {
        		ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString());
        		return;
        	}
			
        	// Posted before the request, so on the same handler it runs ahead of the close task a
        	// failed send posts through postRefreshTask.
        	this.uiHandler.post(new SessionOpenTask(this));
       			
        	// For code O the price is sent as the string "0"; otherwise the selected ladder price
        	// is sent. The reply comes back through onOrderCheck.
        	if("O".equals(getAccountCode())) {
        		try {
        			MiddlewareSender.getInstance().sendNewOrderCheck(buyRadio.isChecked(), "O", quantity, "0", String.valueOf(getSelectedQuantity()));
        		}
        		catch (Exception ex) { postRefreshTask(this); ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString()); }
        	} else {
        		try {
        			MiddlewareSender.getInstance().sendNewOrderCheck(buyRadio.isChecked(), getAccountCode(), quantity, String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()));
        		}
        		catch (Exception ex) { postRefreshTask(this); ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString()); }
        	}
		}
		else if (source.equals(this.buyPriceRow)) 
		{
			// Tapping the bid row centres the price ladder on the displayed bid and selects buy
			// with the blue colours; nothing happens for account O, and unparsable bid text is
			// ignored by the empty catch.
			if(!"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString()))){
				String price = buyPriceText.getText().toString();
				 
				try {
					float buyPrice = Float.valueOf(price);
					boolean selected = buyRadio.isChecked();
					
					setPriceLadder(buyPrice);
					buyRadio.setChecked(true);
					ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
					mainBody.setBackgroundColor(Color.BLUE);
					RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
					brokerOrder.setBackgroundColor(Color.BLUE);
				}
				catch (Exception ex) { }
			}
		}
		else if (source.equals(this.sellPriceRow)) 
		{
			// Same for the ask row, selecting sell with the red colours.
			if(!"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString()))){
				String price = sellPriceText.getText().toString();
				
				try {
					float sellPrice = Float.valueOf(price);
					boolean selected = buyRadio.isChecked();
					
					setPriceLadder(sellPrice);
					sellRadio.setChecked(true);
					ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
					mainBody.setBackgroundColor(Color.RED);
					RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
					brokerOrder.setBackgroundColor(Color.RED);
				}
				catch(Exception ex) {}
			}
		}
		else if (source.equals(this.buyRadio)) 
		{
			// The colours change first; the ladder is then rebuilt from this side's displayed
			// price unless account O is selected, and a null account selection counts as not O.
			buyRadio.setChecked(true);
			ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
			mainBody.setBackgroundColor(Color.BLUE);
			RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
			brokerOrder.setBackgroundColor(Color.BLUE);
			
			if(accountSpinner.getSelectedItem() == null
					|| !"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString()))){
				try {
					float buyPrice = Float.valueOf(buyPriceText.getText().toString());
					boolean selected = buyRadio.isChecked();
					
					setPriceLadder(buyPrice);
				}
				catch (Exception ex) { }
			}
		}
		else if (source.equals(this.sellRadio)) 
		{
			sellRadio.setChecked(true);
			ScrollView mainBody = (ScrollView)rootView.findViewById(R.id.main_body);
			mainBody.setBackgroundColor(Color.RED);
			RelativeLayout brokerOrder  = (RelativeLayout)rootView.findViewById(R.id.broker_order);
			brokerOrder.setBackgroundColor(Color.RED);

			if(accountSpinner.getSelectedItem() == null
					|| !"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString()))){
				try {
					float sellPrice = Float.valueOf(sellPriceText.getText().toString());
					boolean selected = buyRadio.isChecked();
					
					setPriceLadder(sellPrice);
				}
				catch(Exception ex) {}
			}
		}
		else if(source.equals(this.quantityInput)) {			
			// Shows the system keyboard and empties the field.
			InputMethodManager inputMN =(InputMethodManager)this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMN.showSoftInput(quantityInput, InputMethodManager.SHOW_IMPLICIT);
			this.quantityInput.setText("");
		}
		else if(source.equals(clearButton)) {
			// reset does not touch the typed text, so the field is cleared here.
			reset();
    		
    		this.quantityInput.setText("");
    	}
		else if (source.equals(this.priceMinusButton))
		{
			// The price ladder runs from the highest price at index 0 downward, so minus moves to
			// the previous index, a higher price. At index 0 it adds the table's upward step,
			// rounded to three places, and rebuilds around the result; with a step of 0.05 a top
			// entry of 12.50 becomes the new centre 12.55.
			int position = priceSpinner.getSelectedItemPosition();
			
			int next = position - 1;
			
			if ((next) >= 0)
			{
				this.priceSpinner.setSelection(next);
			}
			else
			{
				BigDecimal oldPrice = new BigDecimal(stripCommas(String.valueOf(priceSpinner.getSelectedItem())));
				
				BigDecimal newPrice = oldPrice.add(new BigDecimal(priceStepMap.get(priceBand).getSpreadValue(oldPrice.floatValue(), false)).setScale(3, RoundingMode.HALF_UP));
				float newValue = newPrice.floatValue();
				boolean selected = buyRadio.isChecked();
				
				setPriceLadder(newValue);
			}
			
			updatePriceButtons();
		}
		else if (source.equals(this.pricePlusButton))
		{
			// Plus moves to the next index, a lower price; at the last entry it subtracts the
			// downward step and rebuilds, so 7.50 with a step of 0.05 becomes the centre 7.45.
			int position = priceSpinner.getSelectedItemPosition();
			
			int next = position + 1;
			
			if ((next) < priceSpinner.getCount())
			{
				this.priceSpinner.setSelection(next);
			}
			else
			{				
				BigDecimal oldPrice = new BigDecimal(stripCommas(String.valueOf(priceSpinner.getSelectedItem())));
				
				BigDecimal newPrice = oldPrice.subtract(new BigDecimal(priceStepMap.get(priceBand).getSpreadValue(oldPrice.floatValue(), true)).setScale(3, RoundingMode.HALF_UP));
				float newValue = newPrice.floatValue();
				boolean selected = buyRadio.isChecked();
				
				setPriceLadder(newValue);
			}
			
			updatePriceButtons();
		}
		else if (source.equals(this.quantityMinusButton))
		{
			// The quantity ladder also runs high to low: minus moves up the list, and at the top
			// it adds one lot and rebuilds, so with lotSize 100 a top entry of 5,500 becomes the
			// centre 5,600.
			int position = quantitySpinner.getSelectedItemPosition();
			
			int next = position - 1;
			
			if ((next) >= 0)
			{
				this.quantitySpinner.setSelection(next);
			}
			else
			{
				int oldQty = Integer.parseInt(stripCommas(String.valueOf(quantitySpinner.getSelectedItem())));
				int newQty = oldQty + lotSize;
				
				setQuantityLadder(newQty);
			}
			
			updateQuantityButtons();
		}
		else if (source.equals(this.quantityPlusButton))
		{
			// Plus moves down; at the bottom it subtracts one lot but never centres below lotSize,
			// so with lotSize 100 a bottom entry of 100 gives 0 and the ladder is rebuilt around
			// 100.
			int position = quantitySpinner.getSelectedItemPosition();
			
			int next = position + 1;
			
			if ((next) < quantitySpinner.getCount())
			{
				this.quantitySpinner.setSelection(next);
			}
			else
			{
				int oldQty = Integer.parseInt(stripCommas(String.valueOf(quantitySpinner.getSelectedItem())));
				int newQty = oldQty - lotSize;
				
				if (newQty > this.lotSize)
				{
					setQuantityLadder(newQty);
				}
				else
				{
					setQuantityLadder(this.lotSize);					
				}
			}
			
			updateQuantityButtons();
		}
		else if(source.equals(this.helpButton))
		{
			ToolbarButtonBuilder.getInstance().getInfoDialog().show();
		}
		
	}
	
	/**
	 * Both ladder builders call this before changing adapters and selection, and
	 * attachSpinnerListeners afterwards, so the selection they set is not treated as a user choice
	 * while the listeners are removed.
	 */
	private void detachSpinnerListeners()
	{
		this.priceSpinner.setOnItemSelectedListener(null);
		this.quantitySpinner.setOnItemSelectedListener(null);
	}
	
	private void attachSpinnerListeners()
	{
		this.priceSpinner.setOnItemSelectedListener(this);
		this.quantitySpinner.setOnItemSelectedListener(this);
	}
	
	/**
	 * Rebuilds the price spinner around lastPrice: up to MAX_LADDER prices above it from the
	 * highest down, lastPrice itself, then up to MAX_LADDER prices below, with lastPrice selected.
	 * Upward entries stop before passing 9995 and downward ones before going under 0.01; the
	 * stopped slots hold "0" and are skipped. Does nothing while priceBand is negative.
	 */
	private void setPriceLadder(float lastPrice)
	{		
		if (priceBand >= 0)
		{
			detachSpinnerListeners();
			
			clearPriceAdapter();
			
			BigDecimal estimatedPrice = new BigDecimal(lastPrice).setScale(3, RoundingMode.HALF_UP);
			BigDecimal priceStep;
			
			String[] rightPriceList = new String[MAX_LADDER]; 
			String[] leftPriceList = new String[MAX_LADDER];
			
			int i = 1;
			
			for (i = 1; i <= MAX_LADDER; i++)
			{
				// The step is looked up again at each new price, rounded to three places, so the
				// spacing changes along the ladder wherever the table returns a different step.
				priceStep = new BigDecimal(priceStepMap.get(priceBand).getSpreadValue(estimatedPrice.floatValue(), false)).setScale(3, RoundingMode.HALF_UP);
				
				if(priceStep.floatValue() > 0F && (estimatedPrice.add(priceStep).floatValue()) <= 9995F)
				{
					estimatedPrice = estimatedPrice.add(priceStep);

					NumberFormatter.getInstance();
					rightPriceList[i - 1] = NumberFormatter.formatDecimal(estimatedPrice);
				}
				else
				{
					rightPriceList[i - 1] = String.valueOf(0);
				}
			}
			
			estimatedPrice = new BigDecimal(lastPrice).setScale(3, RoundingMode.HALF_UP);
			
			for (i = 1; i <= MAX_LADDER; i++)
			{
				priceStep = new BigDecimal(priceStepMap.get(priceBand).getSpreadValue(estimatedPrice.floatValue(), true)).setScale(3, RoundingMode.HALF_UP);
				
				if (priceStep.floatValue() > 0F && (estimatedPrice.subtract(priceStep).floatValue() >= 0.01F))
				{
					estimatedPrice = estimatedPrice.subtract(priceStep);
					NumberFormatter.getInstance();
					leftPriceList[i - 1] = NumberFormatter.formatDecimal(estimatedPrice);
				}			
				else
				{
					leftPriceList[i - 1] = String.valueOf(0);
				}
			}
			
			int rightLength = rightPriceList.length;
			int leftLength = leftPriceList.length;
			
			int selIndex = 0;
			
			// Upward entries are added in reverse so the list runs high to low, and selIndex
			// counts them so it lands on the centre. Example with a step of 0.05 around 10.00:
			// 12.50 down to 10.05 fill indices 0 to 49, 10.00 is index 50, then 9.95 down to 7.50.
			for (i = 1; i <= rightLength; i++)
			{
				if (!rightPriceList[rightLength - i].equals(String.valueOf(0)))
				{
					priceAdapter.add(rightPriceList[rightLength - i]);
					selIndex++;
				}
			}
			
			NumberFormatter.getInstance();
			// The centre uses formatCurrency while the other entries use formatDecimal;
			// getSelectedPrice parses any of them after removing commas.
			priceAdapter.add(NumberFormatter.formatCurrency(lastPrice));
			
			for (i = 0; i < leftLength; i++)
			{
				if (!leftPriceList[i].equals(String.valueOf(0)))
				{
					priceAdapter.add(leftPriceList[i]);
				}
			}
			
			priceAdapter.notifyDataSetChanged();
			priceSpinner.setSelection(selIndex);
			
			// The spread text uses the selected entry as parsed back from the spinner, not the
			// argument.
			lastPrice = getSelectedPrice();
			updateSpreadText(lastPrice);
			
			updatePriceButtons();
			
			attachSpinnerListeners();
		}		
	}
	
	/**
	 * Same layout for quantities: up to MAX_LADDER values above the centre in steps of lotSize
	 * from the highest down, the centre, then values below while they stay positive. Example with
	 * lotSize 100 around 500: 5,500 down to 600 at indices 0 to 49, 500 at index 50, then 400,
	 * 300, 200 and 100; the next step would reach 0 and is skipped.
	 */
	void setQuantityLadder(int quantity)
	{
		detachSpinnerListeners();
		
		clearQuantityAdapter();
		
		int right = quantity;
		int left = quantity;
		
		String[] rightQtyList = new String[MAX_LADDER]; 
		String[] leftQtyList = new String[MAX_LADDER];
		
		int i = 1;
		
		for (i = 1; i <= MAX_LADDER; i++)
		{
			if (right + this.lotSize <= Integer.MAX_VALUE)
			{
				right += this.lotSize;

				NumberFormatter.getInstance();
				rightQtyList[i - 1] = NumberFormatter.formatInteger(Integer.valueOf(right));
			}
			else
			{
				rightQtyList[i - 1] = String.valueOf(0);
			}
		}
		
		for (i = 1; i <= MAX_LADDER; i++)
		{
			if ((left - this.lotSize) > 0)
			{
				left -= this.lotSize;
				NumberFormatter.getInstance();
				leftQtyList[i - 1] = NumberFormatter.formatInteger(Integer.valueOf(left));
			}			
			else
			{
				leftQtyList[i - 1] = String.valueOf(0);
			}
		}
		
		int rightLength = rightQtyList.length;
		int leftLength = leftQtyList.length;
		
		int selIndex = 0;
		
		for (i = 1; i <= rightLength; i++)
		{
			if (!rightQtyList[rightLength - i].equals(String.valueOf(0)))
			{
				quantityAdapter.add(rightQtyList[rightLength - i]);
				selIndex++;
			}
		}
		
		NumberFormatter.getInstance();
		quantityAdapter.add(NumberFormatter.formatInteger(Integer.valueOf(quantity)));
		
		for (i = 0; i < leftLength; i++)
		{
			if (!leftQtyList[i].equals(String.valueOf(0)))
			{
				quantityAdapter.add(leftQtyList[i]);
			}
		}
		
		quantityAdapter.notifyDataSetChanged();
		quantitySpinner.setSelection(selIndex);
		updateQuantityButtons();
		
		attachSpinnerListeners();
	}
	
	/**
	 * Clears the account drop down menu list and adds in the list of account types
	 */
	public final void populateAccountTypes()
	{
		// Adds the display text for L, E, S, A and O in that order; reset selects index 1, the E
		// entry, and getAccountCode maps the text back to its code.
		accountAdapter.clear();
		accountAdapter.notifyDataSetChanged();
		accountAdapter.add(OrderStatus.toSideText(activity, "L"));           
		accountAdapter.add(OrderStatus.toSideText(activity, "E"));
		accountAdapter.add(OrderStatus.toSideText(activity, "S"));
		accountAdapter.add(OrderStatus.toSideText(activity, "A"));
		accountAdapter.add(OrderStatus.toSideText(activity, "O"));
	}
	
	/**
	 * Reset the panel information
	 */	
	public final void reset()
	{
		// performClick runs the buy-radio branch of onClick at once, setting the blue colours and
		// possibly rebuilding the price ladder from the old bid text; the adapters are cleared
		// right after, so that ladder does not remain.
		buyRadio.performClick();
		quantity = -1;
		accountSpinner.setSelection(1);
		clearPriceAdapter();
		clearQuantityAdapter();		
		priceText.setText("");
		buyPriceText.setText("");
		sellPriceText.setText("");
		nameText.setText("");
		quantityText.setText("");
		changeText.setText("");
		
		// Rows stay hidden until restoreCopiedOrder or an account change finds a positive
		// quantity.
		quantityRow.setVisibility(View.GONE);
		amountRow.setVisibility(View.GONE);
		
		buyHintText.setText("");
		sellHintText.setText("");
		
		totalText.setText("");
		
		updatePriceButtons();
		updateQuantityButtons();
	}
	
	/**
	 * Clear all the current text inputs
	 */
	public final void clearInputs()
	{
		// Unlike reset this also drops priceBand and lotSize, so no price ladder is built until a
		// band is set again.
		this.quantityInput.setText("");
		quantity = -1;
		priceBand = -1;
		lotSize = -1;
	}
	
	final void clearPriceAdapter()
	{
		this.priceAdapter.clear();
		this.priceAdapter.notifyDataSetChanged();
	}
	
	private void clearQuantityAdapter()
	{
		this.quantityAdapter.clear();
		this.quantityAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Display the last done price information
	 */
	final synchronized void setLastPrice(float newLastPrice)
	{
		NumberFormatter.getInstance();
		priceText.setText(NumberFormatter.formatFloat(2, newLastPrice));
	}
	
	/**
	 * Update the current buy price value or the amount related to the buy price and quantity
	 * @param newBuyPrice
	 */
	final synchronized void onBuyPriceUpdate(float newBuyPrice)
	{
		// The ladder follows the bid only while buy is selected and the account is not O; a
		// non-positive bid falls back to savedPrice unless it is -1. listener.clear runs whenever
		// buy is selected, and the bid text is updated on every call.
		if (buyRadio.isChecked()) 
		{
			if(!"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString()))){
				if (newBuyPrice > 0) 
				{						
					setPriceLadder(newBuyPrice);
				}
				else if (savedPrice != -1)
				{
					float buyPrice = savedPrice;
					
					setPriceLadder(buyPrice);
				}
			}
			listener.clear();
		}
		
		NumberFormatter.getInstance();
		buyPriceText.setText(NumberFormatter.formatFloat(7, newBuyPrice));
	}
	
	/**
	 * Update the current sell price value or the amount related to the sell price and quantity
	 * @param newSellPrice
	 */
	final synchronized void onSellPriceUpdate(float newSellPrice)
	{
		// Mirror of onBuyPriceUpdate for the ask and the sell side.
		if (sellRadio.isChecked()) 
		{
			if(!"O".equals(OrderStatus.toSideCode(activity, accountSpinner.getSelectedItem().toString()))){
				if (newSellPrice > 0) 
				{	
					setPriceLadder(newSellPrice);
				}
				else if (savedPrice != -1)
				{
					float sellPrice = savedPrice;
					
					setPriceLadder(sellPrice);
				}
			}
			listener.clear();
		}
		
		NumberFormatter.getInstance();
		sellPriceText.setText(NumberFormatter.formatFloat(7, newSellPrice));
	}
	
	/**
	 * Update the current trade panel with the provided information
	 * @param tag
	 */
	synchronized void setOrderDetails(String tag)
	{
		NumberFormatter.getInstance();
		// Shows the quantity field, not an argument, so callers set quantity first.
		quantityText.setText(NumberFormatter.formatInt(1, this.quantity));
		this.nameText.setText(tag);
	}
	
	@Override
	public final void setPrice(float price)
	{
		// NumericCallback entry: rebuilds the price ladder around the price and, when a positive
		// quantity is selected, updates the amount with the argument itself; the amount is updated
		// even when a negative priceBand stopped the rebuild. Parse errors are printed and
		// otherwise ignored.
		boolean buyChecked = this.buyRadio.isChecked();

		setPriceLadder(price);
		
		try{
			String qtyStr = (String)quantitySpinner.getSelectedItem();
			
			if (qtyStr != null)
			{					
				Integer qty = new Integer(qtyStr.replace(",", ""));
				
				if (qty.intValue() > 0)
					updateAmount(price, qty.intValue());
			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	@Override
	public final void setQuantity(int qty)
	{
		// Rebuilds the quantity ladder and updates the amount from the selected price when it
		// parses; the qty argument is used as given and any error is swallowed.
		setQuantityLadder(qty);
		
		try{
			String priceStr = (String)priceSpinner.getSelectedItem();
			
			if (priceStr != null)
			{					
				Float price = new Float(priceStr.replace(",", ""));
				
				if (!Float.isNaN(price))
					updateAmount(price, qty);
			}
		}
		catch (Exception ex) {}
	}
	
	@Override
	public final boolean onKey(View v, int keyCode, KeyEvent event)
	{
		// True only for an Enter key-down on the quantity field, which consumes it without further
		// action; every other key goes to default handling.
		return (v.equals(quantityInput)) && (keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN);
	}
	
	private static void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
	
	@Override
	public final void onIndex(MarketData updateData)
	{					
		// The update is posted to mainHandler and handed to QuoteRefreshTask with this view.
		this.mainHandler.post(new QuoteRefreshTask(this, updateData));
	}
	
	/**
	 * Slots on each side of a ladder centre, so a ladder holds at most 2 × 50 + 1 = 101 entries.
	 */
	private static final int MAX_LADDER = 50;
	
	@Override
	public final void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
	{
		if(parent.equals(accountSpinner)){
			// The O account is recognised by comparing display text from toSideText. Choosing it
			// clears the price ladder and disables the price controls and the amount, and the
			// amount row stays visible only when a quantity is set.
			if(OrderStatus.toSideText(activity, "O").equals(accountSpinner.getItemAtPosition(pos).toString())) {
				clearPriceAdapter();
				
				priceSpinner.setEnabled(false);
				priceDialogButton.setEnabled(false);
				
				quantityRow.setVisibility(View.GONE);
				
				if (quantity > 0)
					amountRow.setVisibility(View.VISIBLE);
				else
					amountRow.setVisibility(View.GONE);
				
				totalText.setText("");				
				totalText.setEnabled(false);
				
				pricePlusButton.setEnabled(false);
				priceMinusButton.setEnabled(false);
			}
			else {
				// Any other account re-enables the price controls and shows both rows when a
				// quantity is set; the price ladder is not rebuilt here, so after leaving O it
				// stays empty until a price update or a tap fills it.
				priceSpinner.setEnabled(true);
				
				updatePriceButtons();
				
				priceDialogButton.setEnabled(true);

				if (quantity > 0)
				{
					quantityRow.setVisibility(View.VISIBLE);
					amountRow.setVisibility(View.VISIBLE);
					
					totalText.setEnabled(true);
					
					if (quantityAdapter.getCount() > 0 && priceAdapter.getCount() > 0)
						updateAmount(getSelectedPrice(), getSelectedQuantity());
				}
				else
				{
					quantityRow.setVisibility(View.GONE);
					amountRow.setVisibility(View.GONE);
				}
			}
		}
		else if (parent.equals(priceSpinner)) {
			// A chosen price rebuilds the ladder centred on it, so the selection returns to the
			// middle entry; the amount is updated only when a quantity ladder exists.
			String tempstr = priceSpinner.getItemAtPosition(pos).toString();
			float lastPrice = Float.valueOf(stripCommas(tempstr));
			
			updateSpreadText(lastPrice);

			// Rebuild the price ladder around the selected price
			setPriceLadder(lastPrice);
			
			if (quantityAdapter.getCount() > 0)
			{
				updateAmount(lastPrice, getSelectedQuantity());
				
				updatePriceButtons();
			}
		}
		else if (parent.equals(quantitySpinner)) {
			// A chosen quantity re-centres the quantity ladder the same way, and the amount is
			// updated only when a price ladder exists.
			int qty = Integer.valueOf(stripCommas(quantitySpinner.getItemAtPosition(pos).toString()));
			
			setQuantityLadder(qty);
			
			if (priceAdapter.getCount() > 0)
			{
				updateAmount(getSelectedPrice(), qty);
				
				updateQuantityButtons();
			}
		}
	}

	@Override
	public final void onNothingSelected(AdapterView<?> arg0) 
    {
    }

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
			{
				// The input type is TYPE_NULL only while the touch is delivered, so the field
				// takes focus and cursor without the system keyboard. The previous type is
				// restored right after. The dialog buttons stay disabled until onKeyPressed
				// re-enables them.
				if (view.equals(quantityInput))
				{
					// Let the field handle the touch without showing the system keyboard
					int inputType = quantityInput.getInputType();
					
					quantityInput.setInputType(InputType.TYPE_NULL);
					
					quantityInput.onTouchEvent(event);
					
					quantityInput.setInputType(inputType);
					
					if (priceDialogButton != null)
						priceDialogButton.setEnabled(false);		
						
					if (quoteDialogButton != null)
						quoteDialogButton.setEnabled(false);
									
					// Opens the in-app keyboard for the field with this object as its
					// KeyboardListener, so its key actions come back through onKeyPressed.
					KeyboardAttacher.getInstance().show(this.activity, this, this.quantityInput, (short) 2);
					
					// Reports the touch as handled; other events and other views return false.
					return true;
				}
			}
		}
		
		return false;
	}

	@Override
	public final void onKeyPressed(View view, byte action)
	{
		// Only actions 11 and 15 from the quantity field are acted on: both re-enable the dialog
		// buttons, and 15 also clicks submit, which reads the typed quantity.
		if (view.equals(this.quantityInput))
		{
			switch (action)
			{	
				case 11:
				{
					this.enableDialogButtons();
					break;
				}
				
				case 15:
				{
					this.enableDialogButtons();					
					
	                // Simulate the ok button click
	                submitButton.performClick();
					
					break;
				}
			}
		}
	}

	@Override
	public final void onOrderStateUpdate(ExtendedOrderReply reply)
	{
		// The reply object is not passed on; only this view goes to DetailDialogTask on
		// mainHandler.
		this.mainHandler.post(new DetailDialogTask(this, this));
	}

	@Override
	public final void onOrderCheck(TenValueReply reply)
	{
		// The check reply is posted to mainHandler and handed to OrderDialogTask together with
		// this view.
		this.mainHandler.post(new OrderDialogTask(this, reply, this));
	}	
	
	@Override
	public final void onConfirmOrder()
	{
		// Sends the confirmation with the same side, quantity and selected quantity as the check,
		// and for code O an empty price. Errors only show a toast, and the static dialog is
		// dismissed in every case.
		String accountCode = getAccountCode();

		if("O".equals(accountCode)) {  					
			try {
				MiddlewareSender.getInstance().confirmNewOrder(buyRadio.isChecked(), quantity, "", String.valueOf(getSelectedQuantity()), "O");
			}
			catch(NumberFormatException nfeEx) { ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString()); }
			catch(Exception ex) { ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString()); }
		}
		else {
			try {
				MiddlewareSender.getInstance().confirmNewOrder(buyRadio.isChecked(), quantity, String.valueOf(getSelectedPrice()), String.valueOf(getSelectedQuantity()), getAccountCode());
			}
			catch(NumberFormatException nfeEx) { ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString()); }
			catch(Exception ex) { ConnectionUtil.showToast(activity, activity.getText(R.string.incomplete_order).toString()); }
		}			
			
		dismissDialog();
	}

	@Override
	public final void onResetOrder()
	{	
		// Closes the dialog and restores the copied order; resetToCopiedOrder restores it without closing.
		dismissDialog();
		this.restoreCopiedOrder();
	}

	@Override
	public final void onCancel()
	{
		dismissDialog();
	}

	public final void resetToCopiedOrder()
	{
		this.restoreCopiedOrder();
	}
	
	@Override
	public final void onConfirm()
	{
     	 // Switches tabs by clicking the tab bar child at the index FlagChecker returns for 12; a
     	 // null child makes this throw.
     	 View tabHost = viewHolder.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 12));
     	 tabHost.performClick();
	}

}
