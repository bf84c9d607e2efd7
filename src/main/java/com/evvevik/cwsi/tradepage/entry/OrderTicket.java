/*
 * Runs one order-entry tab. The constructor inflates the ticket layout and makes this object the
 * listener of its buttons, rows, radios, quantity field and three spinners, and createTabContent
 * hands that view to the tab host. A code typed in the quantity field becomes orderId on confirm.
 * Market-data subscriptions for that code then go through MarketDataRequests, and feed callbacks
 * for it post tasks to uiHandler that refresh prices, quotes and the header. The price and size
 * spinners hold ladders of up to 50 steps on each side of a centre value, built from the
 * tickLadders entry for ladderId and from tickSize, and rebuilt when a choice reaches an end.
 * Submitting sends an order check whose reply opens a dialog, whose confirm, reset and cancel come
 * back through the DialogListener methods. Side entries exist only once setMode or fillSideAdapter
 * has run, and tickLadders must be set before any price ladder is built.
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

import com.evvevik.cwsi.accountpage.listener.DialogListener;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.cwsi.tradepage.callback.ActionListener;
import com.evvevik.cwsi.tradepage.callback.NumericCallback;
import com.evvevik.cwsi.tradepage.callback.TextCallback;
import com.evvevik.cwsi.tradepage.dialog.OrderConfirmDialog;
import com.evvevik.cwsi.tradepage.dialog.PriceSelectDialog;
import com.evvevik.cwsi.tradepage.dialog.QuoteSelectDialog;
import com.evvevik.market.exception.DataException;
import com.evvevik.data.listener.AccountListener;
import com.evvevik.market.listener.BookListener;
import com.evvevik.data.listener.PriceListener;
import com.evvevik.market.listener.SpreadInfoListener;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.data.model.feed.QuoteData;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.effect.RowHighlighter;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.market.data.SpreadTable;
import com.evvevik.listener.ClientListener;
import com.evvevik.listener.MoneyListener;
import com.evvevik.trade.reply.ExtendedOrderReply;
import com.evvevik.trade.reply.TenValueReply;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Implements every view, feed, response, dialog and keyboard callback itself, so one instance is
 * the target for all of them and shares its fields across those paths.
 */
public final class OrderTicket implements View.OnClickListener, View.OnKeyListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, MoneyListener, ClientListener, DialogListener, NumericCallback,
		ActionListener, PriceListener, StockNameListener, BookListener, AccountListener, SpreadInfoListener, KeyboardListener {

	/**
	 * Created on the thread that runs the constructor; feed callbacks post their UI work here
	 * instead of touching views directly.
	 */
	private Handler uiHandler = null;
	/**
	 * Receives showMessage on confirm, and clear() when a book update whose isValid() is false
	 * arrives for the checked side or for a copied ticket.
	 */
	TextCallback callback = null;
	/**
	 * Spread tables keyed by ladderId. buildPriceLadder adds the value from getSpreadValue(price,
	 * false) to climb and subtracts the value from getSpreadValue(price, true) to descend.
	 */
	HashMap<Byte, SpreadTable> tickLadders = null;
	private View rootView = null;
	
	Activity activity = null;
	/**
	 * Passed unchanged to the order-detail subscription and request.
	 */
	private byte mode;
	private LayoutInflater inflater = null;
	/**
	 * Key for every listener registration and every market-data request of this ticket; fixed at
	 * construction.
	 */
	private byte instrumentId = -1;
	/**
	 * The code the ticket trades, set from the quantity field on confirm or from a copied order.
	 * Requests and subscriptions run only when it is above 0, and feed data for other codes is
	 * dropped. Resets set it to -1, and loadCopiedPrice starts it at 0.
	 */
	int orderId = -1;
	/**
	 * Key into tickLadders; while below 0, buildPriceLadder does nothing. A copied order without
	 * one uses 1.
	 */
	byte ladderId = -1;
	/**
	 * Step of the size ladder; buildSizeLadder does nothing unless it is above 0, and it is the
	 * smallest size the size buttons allow.
	 */
	int tickSize = -1;
	/**
	 * Taken from a copied order only when positive; clearInputs sets it back to -1.
	 */
	int lotSize = -1;

	private Button confirmButton = null;
	private Button resetButton = null;
	private Button helpButton = null;
	private EditText quantityField = null;
	private TextView codeLabel = null;
	TextView descriptionView = null;
	private TextView bidPriceView = null;
	private TextView askPriceView = null;
	private TextView bidLabel = null;
	private TextView askLabel = null;
	private TextView ladderSummary = null;
	TextView lotUnitView = null;
	TextView amountView = null;
	private RelativeLayout bidRow = null;
	private RelativeLayout askRow = null;
	private TextView lastPriceView = null;
	private TextView changeView = null;
	
	RadioButton bidRadio = null;
	private RadioButton askRadio = null;
	Button priceSelectButton = null;
	private Button qtySelectButton = null;
	
	private TextView volumeLabel = null;
	private TextView lowLabel = null;
	private TextView openLabel = null;
	
	ArrayAdapter<String> sizeAdapter = null;
	ArrayAdapter<String> priceAdapter = null;
	private ArrayAdapter<String> sideAdapter = null;
	
	Spinner priceSpinner = null;
	private Spinner sizeSpinner = null;
	Spinner accountSpinner = null;
	
	private Button submitButton = null;

	/**
	 * Set once a copied order is loaded. The next book update with isValid() false then only
	 * clears the callback and drops the flag, keeping the copied price ladder.
	 */
	private boolean pendingFlag = false;
	
	/**
	 * -1 until known. It centres the price ladder when no bid or ask price is usable, and together
	 * with previousClose it drives the change label.
	 */
	float lastTrade = -1;
	/**
	 * Written by onQuote; -1 after a reset.
	 */
	private float previousClose = -1;
	
	/**
	 * Top padding for the content layout, in dp.
	 */
	private int padTop = 0;
	
	Button priceUpButton = null;
	Button priceDownButton = null;
	private Button sizeDownButton = null;
	private Button sizeUpButton = null;
	
	private static final Locale usLocale = new Locale("en", "US");

	TableRow priceRow = null;
	TableRow sizeRow = null;

	private ParentTab tabHolder = null;

	/**
	 * A second handler on the constructing thread, used only for the secondary session open and
	 * close tasks.
	 */
	Handler mainHandler = null;

	/**
	 * Static, so one confirmation dialog is shared by every ticket; dismissDialog dismisses it and
	 * clears the field.
	 */
	static OrderConfirmDialog activeDialog = null;
	
	TextView triggerLabel = null;
	TextView priceLabel = null;
	
	/**
	 * Only finds and wires views. No data is loaded and nothing is registered with the feed until
	 * loadCopiedPrice and registerListeners run.
	 */
	public OrderTicket(Activity activity, ParentTab tabHolder, byte instrumentId, TextCallback callback) {
		
		this.activity = activity;		
		this.instrumentId = instrumentId;
		this.tabHolder = tabHolder;
		this.padTop = 0;
		this.callback = callback;
		this.mainHandler = new Handler();
		
		this.uiHandler = new Handler();
		
		inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		rootView = inflater.inflate(R.layout.orderTicket, null);

		RelativeLayout dlPad = (RelativeLayout) rootView.findViewById(R.id.contentLayout);
		// With padTop at 0 this sets no top padding; a positive value would be converted from dp
		// to pixels first.
		dlPad.setPadding(0, padTop > 0 ? ConnectionUtil.dpToPx(this.activity, padTop) : 0, 0, 0);
		
		triggerLabel = (TextView) rootView.findViewById(R.id.triggerLabel);
		priceLabel = (TextView) rootView.findViewById(R.id.priceLabel);
		
		confirmButton = (Button) rootView.findViewById(R.id.confirmButton);
		confirmButton.setOnClickListener(this);
		
		helpButton = (Button) rootView.findViewById(R.id.helpButton);
		helpButton.setOnClickListener(this);
		
		resetButton = (Button) rootView.findViewById(R.id.resetButton);
		resetButton.setOnClickListener(this);
		
		AlertDialog ad = new AlertDialog.Builder(this.activity).create();
		
		quantityField = (EditText) rootView.findViewById(R.id.quantityField);
		quantityField.setOnTouchListener(this);
		quantityField.setOnKeyListener(this);
		
		ad.show();
		ad.dismiss();
		
		codeLabel = (TextView) rootView.findViewById(R.id.codeLabel);
		descriptionView = (TextView) rootView.findViewById(R.id.descriptionView);
		
		bidPriceView = (TextView) rootView.findViewById(R.id.bidPriceView);
		bidRow = (RelativeLayout) rootView.findViewById(R.id.bidRow);
		bidRow.setOnClickListener(this);

		askPriceView = (TextView) rootView.findViewById(R.id.askPriceView);
		askRow = (RelativeLayout) rootView.findViewById(R.id.askRow);
		askRow.setOnClickListener(this);
		
		bidLabel = (TextView) rootView.findViewById(R.id.bidLabel);
		askLabel = (TextView) rootView.findViewById(R.id.askLabel);
		
		lastPriceView = (TextView) rootView.findViewById(R.id.lastPriceView);
		changeView = (TextView) rootView.findViewById(R.id.changeView);
		
		bidRadio = (RadioButton)rootView.findViewById(R.id.bidRadio);
		bidRadio.setOnClickListener(this);
		
		askRadio = (RadioButton)rootView.findViewById(R.id.askRadio);
		askRadio.setOnClickListener(this);
		
		priceSelectButton = (Button) rootView.findViewById(R.id.priceSelectButton);
		priceSelectButton.setOnClickListener(this);
		
		qtySelectButton = (Button) rootView.findViewById(R.id.qtySelectButton);
		qtySelectButton.setOnClickListener(this);
		
		volumeLabel = (TextView) rootView.findViewById(R.id.volumeLabel);
		lowLabel = (TextView) rootView.findViewById(R.id.lowLabel);
		openLabel = (TextView) rootView.findViewById(R.id.openLabel);
		
		sizeSpinner = (Spinner) rootView.findViewById(R.id.sizeSpinner);
		// Both ladder spinners start empty and are filled later by buildPriceLadder and
		// buildSizeLadder.
		sizeAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		sizeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sizeAdapter.clear();
		sizeSpinner.setAdapter(sizeAdapter);
		sizeSpinner.setOnItemSelectedListener(this);
		
		priceSpinner = (Spinner) rootView.findViewById(R.id.priceSpinner);
		priceAdapter = new ArrayAdapter<String>(this.activity, android.R.layout.simple_spinner_item);
		priceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		priceAdapter.clear();
		priceSpinner.setAdapter(priceAdapter);
		priceSpinner.setOnItemSelectedListener(this);
		
		accountSpinner = (Spinner) rootView.findViewById(R.id.accountSpinner);
		// The side spinner uses its own item layout and gets its entries from fillSideAdapter.
		sideAdapter = new ArrayAdapter<String>(this.activity, R.layout.orderTypeItem);
		sideAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		sideAdapter.clear();
		accountSpinner.setAdapter(sideAdapter);
		accountSpinner.setOnItemSelectedListener(this);
		
		submitButton = (Button) rootView.findViewById(R.id.submitButton);
		submitButton.setOnClickListener(this);
		
		priceRow = (TableRow) rootView.findViewById(R.id.priceRow);
		sizeRow = (TableRow) rootView.findViewById(R.id.sizeRow);
		
		ladderSummary = (TextView) rootView.findViewById(R.id.ladderSummary);
		lotUnitView = (TextView) rootView.findViewById(R.id.lotUnitView);
		amountView = (TextView) rootView.findViewById(R.id.amountView);
		
		priceUpButton = (Button) rootView.findViewById(R.id.priceUpButton);
		priceUpButton.setOnClickListener(this);

		priceDownButton = (Button) rootView.findViewById(R.id.priceDownButton);
		priceDownButton.setOnClickListener(this);
		
		sizeDownButton = (Button) rootView.findViewById(R.id.sizeDownButton);
		sizeDownButton.setOnClickListener(this);
		
		sizeUpButton = (Button) rootView.findViewById(R.id.sizeUpButton);
		sizeUpButton.setOnClickListener(this);
		
	}
	
	// Static entry points used by the posted update tasks
	static void postFollowUp(OrderTicket ticket) {
		// Pairs with the open task posted before an order check is sent; onClick calls this when
		// sending throws.
		ticket.mainHandler.post(new SecondarySessionCloseTask(ticket));
	}
	
	/**
	 * Resets the ticket and, if another screen left a copied order in ContextRegistry, loads it.
	 * The entry is removed as soon as it is read, so a later call finds nothing unless it is
	 * stored again, and leaves a blank bid ticket with orderId 0.
	 */
	public final void loadCopiedPrice() {
		
		pendingFlag = false;
		Object dataObj = ContextRegistry.getInstance().get("TRADE_COPY_PRICE_OBJ");
		Object[] dataObjs = null;
		
		if (dataObj != null) {
			// Array layout: [0] Integer code, [1] Boolean side (true or null means bid), [2] Float
			// price, [3] Byte ladder id, [4] Integer lot size. Elements 2 and 4 are unboxed
			// without a null check, so they must be present.
			dataObjs = (Object[]) dataObj;
			ContextRegistry.getInstance().remove("TRADE_COPY_PRICE_OBJ");
		}
			
		// The reset runs before the copy is applied because it sets orderId, ladderId and tickSize
		// to -1 and empties both ladders.
		resetOrderForm();
		
		bidRadio.setChecked(true);
		askRadio.setChecked(false);
		((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.BLUE);
		((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.BLUE);
		
		// 0 marks a ticket with no code; like -1 it blocks every request, since each one needs
		// orderId > 0.
		orderId = 0;
		
		if (dataObjs != null) {
			orderId = (Integer) dataObjs[0];
			quantityField.setText(NumberFormatter.getInstance().formatInt(1, orderId));
			bidRadio.setChecked(dataObjs[1] == null ? true : (Boolean) dataObjs[1]);
			askRadio.setChecked(dataObjs[1] == null ? false : !(Boolean) dataObjs[1]);
			
			// Must be set before buildPriceLadder, which does nothing while ladderId is still -1
			// from the reset. Example: a copy with side null, price 12.5 and ladder null gets bid
			// checked, ladder id 1, and a price ladder centred on 12.5.
			ladderId = dataObjs[3] == null ? (byte) 1 : (Byte) dataObjs[3];
			if (dataObjs[1] == null || (Boolean) dataObjs[1]) {
				if ((Float) dataObjs[2] > 0)
					buildPriceLadder((Float) dataObjs[2]);
				((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.BLUE);
				((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.BLUE);
			} else {
				if ((Float) dataObjs[2] > 0)
					buildPriceLadder((Float) dataObjs[2]);
				((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.RED);
				((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.RED);
			}
			
			// Keeps the copied ladder from being rebuilt by the next book update whose isValid()
			// is false.
			pendingFlag = true;
			
			if ((Integer) dataObjs[4] > 0)
				lotSize = (Integer) dataObjs[4];
			
		}

		TextView contentView = (TextView) rootView.findViewById(R.id.userNameView);
		contentView.setText(" " + UserSession.getInstance().getUserName());
		
		// Opens every subscription for the copied code; with no copy orderId is 0, so nothing is
		// sent.
		subscribeOrderStatus();
		
		updatePriceButtons();
		updateSizeButtons();
				
	}
	
	public final void setTickLadders(HashMap<Byte, SpreadTable> ladders) {
		this.tickLadders = ladders;		
	}
	
	/**
	 * Sets every label, hint and prompt from resources and refills the side spinner; the stored
	 * mode is used by later order-detail requests.
	 */
	public final void setMode(byte mode) {
		
		this.mode = mode;
		
		this.bidLabel.setText(activity.getText(R.string.bidLabelText));
		this.askLabel.setText(activity.getText(R.string.askLabelText));
		
		this.bidRadio.setText(activity.getText(R.string.bidRadioText));
		this.askRadio.setText(activity.getText(R.string.askRadioText));
		this.volumeLabel.setText(activity.getText(R.string.volumeLabelText));
		this.lowLabel.setText(activity.getText(R.string.lowLabelText));
		this.openLabel.setText(activity.getText(R.string.openLabelText));
		this.submitButton.setText(activity.getText(R.string.submitText));
		this.confirmButton.setText(activity.getText(R.string.confirmText));
		this.quantityField.setHint(activity.getText(R.string.quantityHint));
		this.resetButton.setText(activity.getText(R.string.resetText));
		
		TextView tv = (TextView) rootView.findViewById(R.id.headerLabel);
		tv.setText(R.string.headerText);

		tv = (TextView) rootView.findViewById(R.id.subHeaderLabel);
		tv.setText(R.string.subHeaderText);
		
		this.priceSpinner.setPromptId(R.string.pricePrompt);
		this.sizeSpinner.setPromptId(R.string.sizePrompt);

		fillSideAdapter();
		
	}
	
	/**
	 * Registrations and the removals in unregisterListeners both key on instrumentId alone.
	 */
	public final void registerListeners() {
		
		DataSubscriptionManager.getInstance().addPriceListener(instrumentId, this);
		DataSubscriptionManager.getInstance().addStockNameListener(instrumentId, this);
		DataSubscriptionManager.getInstance().addBookListener(instrumentId, this);
		DataSubscriptionManager.getInstance().addAccountListener(instrumentId, this);
		DataSubscriptionManager.getInstance().addSpreadInfoListener(instrumentId, this);
		
		ResponseDispatcher.getInstance().addMoneyListener(instrumentId, this);
		ResponseDispatcher.getInstance().addClientListener(instrumentId, this);
		
	}
	
	public final void unregisterListeners() {
		
		DataSubscriptionManager.getInstance().removePriceListener(instrumentId);
		DataSubscriptionManager.getInstance().removeStockNameListener(instrumentId);
		DataSubscriptionManager.getInstance().removeBookListener(instrumentId);
		DataSubscriptionManager.getInstance().removeAccountListener(instrumentId);
		DataSubscriptionManager.getInstance().removeSpreadInfoListener(instrumentId);
		
		ResponseDispatcher.getInstance().removeMoneyListener(instrumentId);
		ResponseDispatcher.getInstance().removeClientListener(instrumentId);
		
	}
	
	/**
	 * Each request is wrapped in its own try block, so a DataException from one does not stop the
	 * rest. This drops the book, name and price subscriptions of orderId.
	 */
	public final void unsubscribeOrderData() {
		
		// Does nothing when orderId is 0 or less, which is why callers run it before
		// resetOrderForm or clearInputs set orderId to -1.
		if (this.orderId > 0) {
			
			try {
				
				MarketDataRequests.getInstance().unsubscribeOrderStatus(instrumentId, orderId);
				
			} catch (DataException de) {
			}

			try {
				
				MarketDataRequests.getInstance().unsubscribeOrderDetail(instrumentId, orderId);
				
			} catch (DataException de) {
			}
			
			try {
				
				MarketDataRequests.getInstance().unsubscribeQuote(instrumentId, orderId);
				
			} catch (DataException de) {
			}
			
		}
		
	}
	
	/**
	 * Subscribes the book and the price of orderId and requests its previous close and static data
	 * (tick table, board lot, currency), each request in its own try block.
	 */
	private void requestOrderData() {
		
		// Without a code nothing is requested.
		if (this.orderId > 0) {
			
			try {
				
				MarketDataRequests.getInstance().subscribeQuote(instrumentId, orderId);
				
			} catch (DataException de) {
			}
			
			try {
				
				// Order status is subscribed twice, once with the flag true and once with it
				// false.
				MarketDataRequests.getInstance().subscribeOrderStatus(instrumentId, true, orderId);
				
			} catch (DataException de) {
			}
			
			try {
				
				MarketDataRequests.getInstance().subscribeOrderStatus(instrumentId, false, orderId);
				
			} catch (DataException de) {
			}
			
			// The request methods take a list; here it holds only the current code.
			ArrayList<Integer> orderIdList = new ArrayList<Integer>();
			orderIdList.add(orderId);
			
			try {
				
				MarketDataRequests.getInstance().requestOrderStatus(instrumentId, orderIdList);
				
			} catch (DataException de) {
			}
			
			try {
				
				MarketDataRequests.getInstance().requestOrderDetail(instrumentId, orderIdList, mode);
				
			} catch (DataException de) {
			}			
			
		}
		
	}
	
	/**
	 * Converts the selected side's display text back to its code (L, E, S, A or O as filled by
	 * fillSideAdapter); the side spinner must have a selection.
	 */
	final String getAccountCode() {
		return OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString());
	}
	
	/**
	 * Removes grouping commas so formatted ladder text parses: "1,234.50" becomes "1234.50". Null
	 * gives null.
	 */
	private static String stripCommas(final String data) {
		String content = null;
		if (data != null)
			content = data.replace(",", "");
		return content;
	}
	
	/**
	 * Returns the field as an int, or -1 after a toast when the text is empty or not an integer.
	 */
	private int parseQuantity() {
		
		int quantity = -1;
		
		try {
			quantity = Integer.valueOf(quantityField.getText().toString());
		} catch (Exception ex) {
			ConnectionUtil.showToast(activity, activity.getText(R.string.invalidQuantityMessage).toString());
		}
		
		return quantity;
		
	}
	
	/**
	 * -1 when nothing is selected. Text that is not numeric after comma removal throws
	 * NumberFormatException.
	 */
	final float getSelectedPrice() {
		
		float selectedPrice = -1;

		if (priceSpinner != null) {
			String selectedPriceStr = (String) priceSpinner.getSelectedItem();
			if (selectedPriceStr != null)
				selectedPrice = Float.valueOf(stripCommas(selectedPriceStr));
		}
		
		return selectedPrice;
		
	}
	
	/**
	 * Same as getSelectedPrice for the size spinner, with -1 when nothing is selected.
	 */
	final int getSelectedSize() {
		
		int selectedSize = -1;

		if (sizeSpinner != null) {
			String selectedSizeStr = (String) sizeSpinner.getSelectedItem();
			if (selectedSizeStr != null)
				selectedSize = Integer.valueOf(stripCommas(selectedSizeStr));
		}
		
		return selectedSize;
		
	}
	
	/**
	 * This removes the quote subscription and then subscribes again,
	 * each call in its own try block. It does nothing unless orderId > 0.
	 */
	public final void unsubscribeQuoteData() {
		
		if (this.orderId > 0) {

			try {
				
				MarketDataRequests.getInstance().unsubscribeQuote(instrumentId, orderId);
				
			} catch (DataException de) {
			}
			
			try {
				
				MarketDataRequests.getInstance().subscribeQuote(instrumentId, orderId);
				
			} catch (DataException de) {
			}
			
			// Both book sides are subscribed, with the flag true and then false, and a final
			// argument of 0.
			try {
				
				MarketDataRequests.getInstance().subscribeBook(instrumentId, true, orderId, (byte)0);
				
			} catch (DataException de) {
			}
			
			try {
				
				MarketDataRequests.getInstance().subscribeBook(instrumentId, false, orderId, (byte)0);
				
			} catch (DataException de) {
			}
					
		}
		
	}
	
	/**
	 * One-off quote request for the current code; nothing is sent without a code, and errors are
	 * ignored.
	 */
	public final void requestQuote() {
		
		if (this.orderId > 0) {
		
			ArrayList<Integer> orderIdList = new ArrayList<Integer>();
			orderIdList.add(orderId);
			
			try {
				
				MarketDataRequests.getInstance().requestQuote(instrumentId, orderIdList, false, false);
				
			} catch (DataException de) {
			}
			
		}
		
	}
	
	/**
	 * Subscribes order detail with the stored mode, then opens the remaining subscriptions through
	 * requestOrderData.
	 */
	private void subscribeOrderStatus() {
		
		if (orderId > 0) {
					
			ArrayList<Integer> orderIdList = new ArrayList<Integer>();
			orderIdList.add(orderId);
			
			try {
				
				MarketDataRequests.getInstance().subscribeOrderDetail(instrumentId, orderIdList, mode);
				
			} catch (DataException de) {
			}
			
			requestOrderData();
			
		}
		
	}

	/**
	 * Returns the same inflated view for any tag.
	 */
	@Override
	public final View createTabContent(String arg0) {
		
		return rootView;
		
	}

	/**
	 * One click handler for every wired view; branches match the view by equality. resetOrderForm
	 * and onKey also trigger it through performClick.
	 */
	@Override
	public final void onClick(View view) {
		
		if (view.equals(confirmButton)) { // CONFIRM
			
			// The quantity field's text becomes the new order code; a failed parse gives -1 and
			// the branch is skipped.
			int confirmOrderId = parseQuantity();
			
			if (confirmOrderId > 0) {
				
				KeyboardAttacher.getInstance().hide();
				callback.showMessage(activity.getText(R.string.confirmMessage).toString());
				// Unsubscribing comes first because it needs the old orderId, which the next two
				// calls set to -1.
				unsubscribeOrderData();
				
				resetOrderForm();
				clearInputs();
				
				orderId = confirmOrderId;
				
				subscribeOrderStatus();
				
			}
			
		} else if (view.equals(priceSelectButton)) { // PRICE SELECTOR
			
			new PriceSelectDialog(activity, this).show();
			
		} else if (view.equals(qtySelectButton)) { // QUANTITY SELECTOR
			
			new QuoteSelectDialog(activity, this).show();
			
		} else if (view.equals(submitButton)) { // SUBMIT
		
			// Submit needs a size ladder, a price ladder unless the side is "O", and a code above
			// 0; otherwise a toast reports an incomplete order.
			if (sizeAdapter.getCount() > 0 && (priceAdapter.getCount() > 0 || "O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) && orderId > 0) {				
					
				// The open task is posted before sending; if sending throws, postFollowUp posts
				// the close task.
				mainHandler.post(new SecondarySessionOpenTask(this));
								
				if ("O".equals(getAccountCode())) {
					try {
						// For the "O" side, the price is sent as "0". Failures of sendNewOrderCheck
						// are shown in a toast.
						MiddlewareSender.getInstance().sendNewOrderCheck(bidRadio.isChecked(), "O", orderId, "0", String.valueOf(getSelectedSize()));
					} catch (Exception ex) {
						postFollowUp(this);
						ConnectionUtil.showToast(activity, ex.toString());
					}
				} else {
					try {
						// Price and size go as the string forms of the selected float and int, for
						// example "10.5" and "300".
						MiddlewareSender.getInstance().sendNewOrderCheck(bidRadio.isChecked(), getAccountCode(), orderId, String.valueOf(getSelectedPrice()), String.valueOf(getSelectedSize()));
					} catch (Exception ex) {
						postFollowUp(this);
						ConnectionUtil.showToast(activity, ex.toString());
					}
				}
				
			} else
				ConnectionUtil.showToast(activity, activity.getText(R.string.incompleteOrderMessage).toString());
		
		} else if (view.equals(bidRow)) { // BID
			
			// Side "O" takes no price, so the row is ignored then. Otherwise the price ladder is
			// rebuilt around the shown bid and the bid side is checked; an empty or unparsable bid
			// leaves everything unchanged.
			if (!"O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) {
				String bidPriceText = bidPriceView.getText().toString();
				try {
					float bidPrice = Float.valueOf(bidPriceText);
					bidRadio.isChecked();
					buildPriceLadder(bidPrice);
					bidRadio.setChecked(true);
					((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.BLUE);
					((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.BLUE);
				} catch (Exception ex) {
					// Empty stub
				}	
			}
					
		} else if (view.equals(askRow)) {
			
			// Mirror of the bid row: rebuilds around the shown ask, checks the ask side and turns
			// the panel red.
			if (!"O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) {
				String askPriceText = askPriceView.getText().toString();
				try {
					float askPrice = Float.valueOf(askPriceText);
					bidRadio.isChecked();
					buildPriceLadder(askPrice);
					askRadio.setChecked(true);
					((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.RED);
					((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.RED);
				} catch (Exception ex) {
					// Empty stub
				}				
			}
									
		} else if (view.equals(bidRadio)) {
		
			// Blue marks the bid side and red the ask side, on both the scroll view and the panel.
			bidRadio.setChecked(true);
			((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.BLUE);
			((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.BLUE);
			
			// An empty side spinner counts as not "O". The ladder is rebuilt around the shown bid
			// and the amount recomputed; failures, such as empty bid text after a reset, are
			// ignored.
			if (this.accountSpinner.getSelectedItem() == null || !"O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) {
			
				try {				
					String bidPriceText = bidPriceView.getText().toString();
					float bidPrice = Float.valueOf(bidPriceText);
					bidRadio.isChecked();
					buildPriceLadder(bidPrice);
					if (sizeAdapter.getCount() > 0)
						updateAmountView(getSelectedPrice(), getSelectedSize());
				} catch (Exception ex) {
					// Empty stub
				}
			}
		
		} else if (view.equals(askRadio)) {
			
			askRadio.setChecked(true);
			((ScrollView) rootView.findViewById(R.id.orderScroll)).setBackgroundColor(Color.RED);
			((RelativeLayout) rootView.findViewById(R.id.orderPanel)).setBackgroundColor(Color.RED);
			
			if (this.accountSpinner.getSelectedItem() == null || !"O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) {
							
				try {				
					String askPriceText = askPriceView.getText().toString();
					float askPrice = Float.valueOf(askPriceText);
					bidRadio.isChecked();
					buildPriceLadder(askPrice);
					if (sizeAdapter.getCount() > 0)
						updateAmountView(getSelectedPrice(), getSelectedSize());
				} catch (Exception ex) {
					// Empty stub
				}
			}
			
		} else if (view.equals(this.quantityField)) {

			this.quantityField.setFocusable(true);
			this.quantityField.setText("");
			
		} else if (view.equals(resetButton)) {
		
			// As with confirm, unsubscribing must come before the reset that sets orderId to -1.
			unsubscribeOrderData();
			
			resetOrderForm();
			
			this.quantityField.setText("");
			orderId = -1;
			
		} else if (view.equals(priceUpButton)) {
			
			// The ladder lists prices highest first, so price up moves one position toward 0.
			int position = priceSpinner.getSelectedItemPosition() - 1;
			if (position >= 0) {
				
				priceSpinner.setSelection(position);
				
			} else {

				// At the top entry the ladder is rebuilt one spread step above it. Example: top
				// 10.50 with a step of 0.05 gives a new ladder centred on 10.55.
				BigDecimal currentPrice = new BigDecimal(stripCommas(String.valueOf(priceSpinner.getSelectedItem())));
				float priceValue = currentPrice.add(new BigDecimal(tickLadders.get(ladderId).getSpreadValue(currentPrice.floatValue(), false)).setScale(3, RoundingMode.HALF_UP)).floatValue();
				bidRadio.isChecked();
				buildPriceLadder(priceValue);
				
			}
			updatePriceButtons();
			
		} else if (view.equals(priceDownButton)) {
									
			// Price down moves toward the end of the list; at the last entry the ladder is rebuilt
			// one step below it.
			int position = priceSpinner.getSelectedItemPosition() + 1;
			if (position < priceSpinner.getCount()) {
			
				priceSpinner.setSelection(position);
			
			} else {

				BigDecimal currentPrice = new BigDecimal(stripCommas(String.valueOf(priceSpinner.getSelectedItem())));
				float priceValue = currentPrice.subtract(new BigDecimal(tickLadders.get(ladderId).getSpreadValue(currentPrice.floatValue(), true)).setScale(3, RoundingMode.HALF_UP)).floatValue();
				bidRadio.isChecked();
				buildPriceLadder(priceValue);
				
			}
			updatePriceButtons();
			
		} else if (view.equals(sizeDownButton)) {
									
			// The size ladder also lists larger values first, so this button moves to a larger
			// size. At the top it rebuilds one tickSize higher: 5,300 with tickSize 100 becomes a
			// ladder centred on 5400.
			int position = sizeSpinner.getSelectedItemPosition() - 1;
			if (position >= 0) {
				
				sizeSpinner.setSelection(position);
				
			} else {
				
				int startVal = Integer.parseInt(stripCommas(String.valueOf(sizeSpinner.getSelectedItem())));
				buildSizeLadder(startVal + tickSize);
				
			}
			updateSizeButtons();
			
		} else if (view.equals(sizeUpButton)) {
			
			// This button moves toward smaller sizes. At the bottom it rebuilds one tickSize lower
			// but not below tickSize: bottom 100 with tickSize 100 gives 0, which is not above
			// 100, so the ladder centres on 100.
			int position = sizeSpinner.getSelectedItemPosition() + 1;
			if (position < sizeSpinner.getCount()) {
			
				sizeSpinner.setSelection(position);
			
			} else {

				int startVal = Integer.parseInt(stripCommas(String.valueOf(sizeSpinner.getSelectedItem())));
				if (startVal - tickSize > tickSize)
					buildSizeLadder(startVal - tickSize);
				else
					buildSizeLadder(tickSize);
				
			}
			updateSizeButtons();
			
		} else if (view.equals(helpButton)) {
		
			ToolbarButtonBuilder.getInstance().getInfoDialog().show();
			
		}
		
	}
	
	/**
	 * The ladder builders detach the spinner listeners while they refill the adapters and reattach
	 * them at the end.
	 */
	private void detachSpinnerListeners() {
		priceSpinner.setOnItemSelectedListener(null);
		sizeSpinner.setOnItemSelectedListener(null);
	}
	
	private void attachSpinnerListeners() {
		priceSpinner.setOnItemSelectedListener(this);
		sizeSpinner.setOnItemSelectedListener(this);
	}

	/**
	 * Fills the price spinner with up to 50 steps above lastPrice, lastPrice itself, and up to 50
	 * steps below, highest first, then selects the centre. Nothing happens while ladderId is below
	 * 0.
	 */
	private void buildPriceLadder(float lastPrice) {
		
		if (ladderId >= 0) {
		
			detachSpinnerListeners();
			
			int count = 0;
			clearPriceAdapter();
			
			// Prices are stepped as BigDecimal at 3 decimals, HALF_UP, so repeated additions do
			// not pile up float error.
			BigDecimal estimate = new BigDecimal(lastPrice).setScale(3, RoundingMode.HALF_UP);
			
			BigDecimal increment;
			final int size = 100 / 2;
			
			String[] up = new String[size];
			String[] down = new String[size];
	
			for(int i=1; i <= size; i++) {
		
				// Each step is the spread for the current estimate, so step size can change across
				// price bands. A step of 0, or one that would pass 9995.00, leaves the estimate as
				// it is and puts the sentinel "0" in the slot.
				increment = new BigDecimal(tickLadders.get(this.ladderId).getSpreadValue(estimate.floatValue(), false)).setScale(3, RoundingMode.HALF_UP);
				if (increment.floatValue() > 0 && (estimate.add(increment).floatValue() <= 9995.00F)) {
		
					estimate = estimate.add(increment);
					up[i-1] = NumberFormatter.getInstance().formatDecimal(estimate);
				
				} else
					up[i-1] = String.valueOf(0);
				
			}
			
			estimate = new BigDecimal(lastPrice).setScale(3, RoundingMode.HALF_UP);
			
			for(int i=1; i <= size; i++) {
				
				increment = new BigDecimal(tickLadders.get(this.ladderId).getSpreadValue(estimate.floatValue(), true)).setScale(3, RoundingMode.HALF_UP);
				// Going down, a step is refused when the result would fall below 0.01.
				if (increment.floatValue() > 0 && (estimate.subtract(increment).floatValue() >= .01F)) {
					
					estimate = estimate.subtract(increment);
					down[i-1] = NumberFormatter.getInstance().formatDecimal(estimate);
					
				} else
					down[i-1] = String.valueOf(0);
				
			}
			
			int sizeTotal = up.length;
			int sizeTotal2 = down.length;
			
			// Up entries are added in reverse, highest first, skipping sentinels; count ends as
			// the number added, which is the centre's position.
			for(int i=1; i <= sizeTotal; i++) {
		
				if (!String.valueOf(0).equals(up[sizeTotal-i])) {
					priceAdapter.add(up[sizeTotal-i]);
					count++;
				}
				
			}
	
			// The centre uses formatCurrency while the other entries use formatDecimal;
			// stripCommas lets either form parse back.
			priceAdapter.add(NumberFormatter.getInstance().formatCurrency(lastPrice));
			
			for(int i=0; i < sizeTotal2; i++) {
				
				if (!String.valueOf(0).equals(down[i])) {
					priceAdapter.add(down[i]);
				}
				
			}
				
			priceAdapter.notifyDataSetChanged();
			
			// Example: centre 9994.98 with a step of 0.01 yields up entries 9994.99 and 9995.00
			// only, so count is 2 and position 2 holds 9994.98.
			priceSpinner.setSelection(count);
			
			// The spread summary and the price buttons follow the new selection.
			updateSpreadView(getSelectedPrice());
			
			updatePriceButtons();
			
			attachSpinnerListeners();
		
		}
		
	}
	
	static void applyAmount(OrderTicket ticket, float price, int quantity) {
		ticket.updateAmountView(price, quantity);
	}
	
	/**
	 * Multiplies BigDecimals built from the string forms, so 1.15 × 300 gives exactly 345.00
	 * rather than a float product. The result is then turned back into a float for formatCurrency.
	 */
	private void updateAmountView(float price, int quantity) {
		
		BigDecimal bdPrice = new BigDecimal(String.valueOf(price));
		BigDecimal bdQuantity = new BigDecimal(String.valueOf(quantity));		
		float amount = Float.valueOf(bdPrice.multiply(bdQuantity).toPlainString());
		amountView.setText(NumberFormatter.getInstance().formatCurrency(amount));
		
	}
	
	/**
	 * Writes the formatted quantity, a slash and the lot-unit suffix from resources.
	 */
	static void showLotUnit(OrderTicket ticket, int quantity) {
		TextView lotUnitView = ticket.lotUnitView;
		String quantityText = String.valueOf(NumberFormatter.getInstance().formatInteger(Integer.valueOf(quantity)));
		lotUnitView.setText(quantityText + "/" + ticket.activity.getText(R.string.lotUnitSuffix));
	}
	
	/**
	 * Shows "low/high" spread lookups around price, with "-" for a NaN or non-positive value.
	 * Example: price 10 with a spread of 0.01 shows getSpreadValue(9.99, false) and
	 * getSpreadValue(10.01, true). It reads the tickLadders entry for ladderId, so that key must
	 * exist.
	 */
	private void updateSpreadView(float price) {
		
		float spread = tickLadders.get(ladderId).getSpreadValue(price, false);
		float highPrice = tickLadders.get(ladderId).getSpreadValue(price + spread, true);
		float lowPrice = tickLadders.get(ladderId).getSpreadValue(price - spread, false);
		
		String priceString2;
		if (Float.isNaN(highPrice) || highPrice <= 0) {
			priceString2 = "-";
		}
		else
			priceString2 = NumberFormatter.getInstance().formatFloat(2, highPrice);
		
		String priceString;
		if (Float.isNaN(lowPrice) || lowPrice <= 0) {
			priceString = "-";
		}
		else
			priceString = NumberFormatter.getInstance().formatFloat(2, lowPrice);
		
		ladderSummary.setText(priceString + "/" + priceString2);
		
	}
	
	static void applySizeLadder(OrderTicket ticket, int lastSize) {
		ticket.buildSizeLadder(lastSize);
	}
	
	/**
	 * Same layout as the price ladder in multiples of tickSize. Example: lastSize 300 and tickSize
	 * 100 give 5,300 down to 400, then 300 selected at position 50, then 200 and 100.
	 */
	private void buildSizeLadder(int lastSize) {
		
		if (tickSize > 0) {
		
			detachSpinnerListeners();
			
			int count = 0;
			clearSizeAdapter();
			
			final int size = 100 / 2;
			
			String[] up = new String[size];
			String[] down = new String[size];
	
			int nextSize = lastSize;
			for(int i=1; i <= size; i++) {
		
				if ((nextSize + tickSize) <= Integer.MAX_VALUE) {
		
					nextSize = nextSize + tickSize;
					up[i-1] = NumberFormatter.getInstance().formatInteger(Integer.valueOf(nextSize));
				
				} else
					up[i-1] = String.valueOf(0);
				
			}
			
			nextSize = lastSize;
			for(int i=1; i <= size; i++) {
				
				// Smaller sizes stop before reaching 0, so every entry below the centre is
				// positive.
				if ((nextSize - tickSize) > 0) {
					
					nextSize = nextSize - tickSize;
					down[i-1] = NumberFormatter.getInstance().formatInteger(Integer.valueOf(nextSize));
					
				} else
					down[i-1] = String.valueOf(0);
				
			}
			
			int sizeTotal = up.length;
			int sizeTotal2 = down.length;
			
			for(int i=1; i <= sizeTotal; i++) {
		
				if (!String.valueOf(0).equals(up[sizeTotal-i])) {
					sizeAdapter.add(up[sizeTotal-i]);
					count++;
				}
				
			}
	
			sizeAdapter.add(NumberFormatter.getInstance().formatInteger(Integer.valueOf(lastSize)));
			
			for(int i=0; i < sizeTotal2; i++) {
				
				if (!String.valueOf(0).equals(down[i])) {
					sizeAdapter.add(down[i]);
				}
				
			}
				
			sizeAdapter.notifyDataSetChanged();
			
			sizeSpinner.setSelection(count);
			
			updateSizeButtons();
			
			attachSpinnerListeners();
			
		}
		
	}

	/**
	 * Entries are added as display text in the order L, E, S, A, O, so position 1 is E.
	 */
	public final void fillSideAdapter() {
		
		sideAdapter.clear();
		sideAdapter.notifyDataSetChanged();
		
		sideAdapter.add(OrderStatus.toSideText(activity, "L"));
		sideAdapter.add(OrderStatus.toSideText(activity, "E"));
		sideAdapter.add(OrderStatus.toSideText(activity, "S"));
		sideAdapter.add(OrderStatus.toSideText(activity, "A"));
		sideAdapter.add(OrderStatus.toSideText(activity, "O"));
		
	}
	
	public final void resetOrderForm() {
		
		// performClick runs the bid-radio branch of onClick, setting the bid side and its colour
		// before the ladders are emptied below.
		this.bidRadio.performClick();
		this.orderId = -1;

		// Position 1 is the second side, E, as filled by fillSideAdapter.
		this.accountSpinner.setSelection(1);
		
		this.tickSize = -1;
		this.ladderId = -1;
		
		this.lastTrade = -1;
		this.previousClose = -1;
		
		clearPriceAdapter();
		clearSizeAdapter();
		
		lastPriceView.setText("");
		changeView.setText("");
		bidPriceView.setText("");
		askPriceView.setText("");
		descriptionView.setText("");
		codeLabel.setText("");
		
		priceLabel.setText("");
		triggerLabel.setText("");		
		// The rows are shown again by onItemSelected once a code is loaded and a side other than O
		// is chosen.
		priceRow.setVisibility(View.GONE);
		sizeRow.setVisibility(View.GONE);
		
		amountView.setText("");

		updatePriceButtons();
		updateSizeButtons();
		
	}
	
	/**
	 * Unlike resetOrderForm, it also clears lotSize and the quantity text, but it leaves the views
	 * and ladders untouched.
	 */
	public final void clearInputs() {
		
		this.quantityField.setText("");
		this.orderId = -1;
		
		this.ladderId = -1;
		this.tickSize = -1;
		this.lotSize = -1;
		
	}
	
	final void clearPriceAdapter() {
		
		priceAdapter.clear();
		priceAdapter.notifyDataSetChanged();

	}
	
	private void clearSizeAdapter() {
		
		sizeAdapter.clear();
		sizeAdapter.notifyDataSetChanged();
		
	}
	
	static void applyLastPrice(OrderTicket ticket, PriceData priceData) {
		ticket.updateLastPrice(priceData);
	}
		
	/**
	 * Flashes the view only for a valid update that changes a price already shown as positive; the
	 * text is replaced even when the update is not valid.
	 */
	private synchronized void updateLastPrice(PriceData priceData) {
		
		if (priceData.isValid()) {
			
			float oldLastPrice = -1;
			
			try {
				
				oldLastPrice = Float.valueOf(lastPriceView.getText().toString());
				
			} catch (Exception ex) {
				// Empty stub
			}
			
			if (oldLastPrice > 0 && oldLastPrice != priceData.getPrice())
				RowHighlighter.getInstance().highlight(lastPriceView, 0);
			
		}
		
		lastPriceView.setText(NumberFormatter.getInstance().formatFloat(2, priceData.getPrice()));
		
	}
	
	/**
	 * Shows the change and percent against previousClose, coloured by sign, when both prices are
	 * positive; otherwise it blanks the label. Example: last 10.50 and close 10.00 give a change
	 * of 0.5 and 5%.
	 */
	final synchronized void updateChangeView() {
		
		boolean labelUpdated = false;
		
		if (lastTrade > 0 && previousClose > 0) {
			
			float change = lastTrade - previousClose;				
			float percentChange = (change / previousClose) * 100;
			
			String changeString = NumberFormatter.getInstance().formatFloat(3, change);
			String percentString = NumberFormatter.getInstance().formatFloat(4, percentChange);
			
			// Null or empty formatter output also falls through to the blank label.
			if (changeString != null && percentString != null && !"".equals(changeString) && !"".equals(percentString)) {
				changeView.setText(changeString + "(" + percentString + "%)");
				labelUpdated = true;
				if (change > 0) { // UP
					changeView.setTextColor(Color.parseColor(ColorScheme.positiveColor));
				} else if (change < 0) { // DOWN
					changeView.setTextColor(Color.parseColor(ColorScheme.negativeColor));
				} else { // EVEN
					changeView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
				}
			}
			
		}
		
		if (!labelUpdated) {
			changeView.setText("");
			changeView.setTextColor(Color.parseColor(ColorScheme.neutralColor));
		}

	}
	
	static void applyBidQuote(OrderTicket ticket, BookResponse bidData) {
		ticket.updateBidQuote(bidData);
	}
	
	/**
	 * A valid update only flashes the bid view when a shown positive price changes. An update with
	 * isValid() false either ends the copied-order state or, with bid checked and a side other
	 * than O, rebuilds the ladder on its price, or on lastTrade when that price is not positive,
	 * and clears the callback. The bid text is replaced in every case.
	 */
	private synchronized void updateBidQuote(BookResponse bidData) {
		
		float oldBidPrice = -1;
		
		if (bidData.isValid()) {
			
			try {
				oldBidPrice = Float.valueOf(bidPriceView.getText().toString());
			} catch (Exception ex) {
				// Empty stub
			}
			
			if (oldBidPrice > 0 && oldBidPrice != bidData.getPrice())
				RowHighlighter.getInstance().highlight(bidPriceView, 0);
			
		} else {
		
			if (pendingFlag) {
				
				callback.clear();
				pendingFlag = false;
				
			} else if (bidRadio.isChecked()) {
				
				if (!"O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) {
					float testPrice = bidData.getPrice();
					if (testPrice > 0)
						buildPriceLadder(testPrice);
					else if (lastTrade != -1)
						buildPriceLadder(lastTrade);
				}
								
				callback.clear();
				
			}
			
		}
		
		bidPriceView.setText(NumberFormatter.getInstance().formatFloat(7, bidData.getPrice()));
		
	}
	
	static void applyAskQuote(OrderTicket ticket, BookResponse askData) {
		ticket.updateAskQuote(askData);
	}

	/**
	 * Mirror of updateBidQuote for the ask view and the ask radio.
	 */
	private synchronized void updateAskQuote(BookResponse askData) {
		
		float oldAskPrice = -1;
		
		if (askData.isValid()) {
			
			try {
				oldAskPrice = Float.valueOf(askPriceView.getText().toString());
			} catch (Exception ex) {
				// Empty stub
			}
			
			if (oldAskPrice > 0 && oldAskPrice != askData.getPrice())
				RowHighlighter.getInstance().highlight(askPriceView, 0);
			
		} else {
		
			if (pendingFlag) {
				
				callback.clear();
				pendingFlag = false;
				
			} else if (askRadio.isChecked()) {
				
				if (!"O".equals(OrderStatus.toSideCode(activity, this.accountSpinner.getSelectedItem().toString()))) {
					float testPrice = askData.getPrice();
					if (testPrice > 0)
						buildPriceLadder(testPrice);
					else if (lastTrade != -1)
						buildPriceLadder(lastTrade);
				}
								
				callback.clear();
				
			}
			
		}
				
		askPriceView.setText(NumberFormatter.getInstance().formatFloat(7, askData.getPrice()));
		
	}
	
	static void applyHeader(OrderTicket ticket, String desc) {
		ticket.setHeader(desc);
	}
	
	/**
	 * Shows the current code next to the description taken from the name response.
	 */
	private synchronized void setHeader(String desc) {
		
		codeLabel.setText(NumberFormatter.getInstance().formatInt(1, orderId));
		descriptionView.setText(desc);
	
	}
	
	/**
	 * Drops prices for any code other than orderId and posts the rest to uiHandler; onBook and
	 * onSpreadInfo filter the same way.
	 */
	@Override
	public final void onPrice(PriceData data) {
		if (data.getRequestId() != this.orderId)
			return;
		
		uiHandler.post(new QuoteUpdateTask(this, data));
		
	}

	@Override
	public final void onBook(BookResponse book) {
		
		if (book.getRequestedStockCode() != this.orderId)
			return;
		
		uiHandler.post(new StatusDispatchTask(this, book));
		
	}
	
	/**
	 * Unlike the other feed callbacks, name responses are not filtered by orderId here.
	 */
	@Override
	public final void onStockName(StockNameResponse data) {
		
		uiHandler.post(new TextResultTask(this, data));
		
	}
	
	@Override
	public final void onSpreadInfo(AccountData accountData) {
		
		if (accountData.getRequestedStockCode() != this.orderId)
			return;
		
		uiHandler.post(new PriceUpdateTask(this, accountData));
		
	}
	
	/**
	 * NumericCallback entry: recentres the price ladder on value and, when the selected size is
	 * positive, recomputes the amount; parse errors are printed, not shown.
	 */
	@Override
	public final void setPrice(float value) {
		
		bidRadio.isChecked();
		buildPriceLadder(value);
	

		try {
			String selectedItem = (String) sizeSpinner.getSelectedItem();
			if (selectedItem != null) {
				Integer size = new Integer(selectedItem.replace(",", ""));
				if (size > 0)
					updateAmountView(value, size);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
	}
	
	/**
	 * NumericCallback entry: recentres the size ladder on value and recomputes the amount when a
	 * price is selected.
	 */
	@Override
	public final void setQuantity(int value) {
		
		buildSizeLadder(value);

		try {
			String selectedItem = (String) priceSpinner.getSelectedItem();
			if (selectedItem != null) {
				Float price = new Float(selectedItem.replace(",", ""));
				if (!Float.isNaN(price))
					updateAmountView(price, value);
			}
		} catch (Exception ex) {
			// Empty stub
		}
		
	}
	
	/**
	 * Only Enter key-down on the quantity field is consumed, acting as a confirm click; the
	 * matching key-up passes through.
	 */
	@Override
	public final boolean onKey(View view, int keyCode, KeyEvent event) {
		
		boolean _consume = false;
		
		if (view.equals(this.quantityField)) {
			
			if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
				confirmButton.performClick();
				_consume = true;
			}
			
		}
		
		return _consume;
		
	}

	private static void dismissDialog() {
		if (activeDialog != null) {
			activeDialog.dismiss();
			activeDialog = null;
		}
	}
	
	/**
	 * Side changes switch the price controls on or off. A price or size choice recentres its own
	 * ladder on the chosen entry, which puts the selection back at the centre position.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		
		if (adapterView.equals(this.accountSpinner)) {
																			
			// Side O clears and disables all price controls and the amount; the size row shows
			// only when a code is loaded.
			if (OrderStatus.toSideText(activity, "O").equals(this.accountSpinner.getItemAtPosition(position).toString())) {
				
				clearPriceAdapter();
				
				priceSpinner.setEnabled(false);
				
				priceSelectButton.setEnabled(false);
				
				priceRow.setVisibility(View.GONE);
				if (orderId > 0)
					sizeRow.setVisibility(View.VISIBLE);
				else
					sizeRow.setVisibility(View.GONE);
				
				amountView.setText("");			
				amountView.setEnabled(false);

				priceDownButton.setEnabled(false);
				priceUpButton.setEnabled(false);
			
			} else {
				
				priceSpinner.setEnabled(true);
				
				updatePriceButtons();

				priceSelectButton.setEnabled(true);

				// Other sides show both rows only when a code is loaded, recomputing the amount
				// when both ladders have entries.
				if (orderId > 0) {
					
					priceRow.setVisibility(View.VISIBLE);
					sizeRow.setVisibility(View.VISIBLE);
					amountView.setEnabled(true);
					
					if (sizeAdapter.getCount() > 0 && priceAdapter.getCount() > 0)
						updateAmountView(getSelectedPrice(), getSelectedSize());

				} else {

					priceRow.setVisibility(View.GONE);
					sizeRow.setVisibility(View.GONE);
				
				}

			}
			
		} else if (adapterView.equals(this.priceSpinner)) {
		
			Float selectedItem = Float.valueOf(stripCommas(priceSpinner.getItemAtPosition(position).toString()));
			
			updateSpreadView(selectedItem);

			// Example: choosing 10.10 in a 0.01-step ladder rebuilds it from 10.60 down to 9.60
			// with 10.10 selected.
			buildPriceLadder(selectedItem);

			if (sizeAdapter.getCount() > 0) {
				updateAmountView(selectedItem, getSelectedSize());
				updatePriceButtons();
			}

		} else if (adapterView.equals(this.sizeSpinner)) {
			
			int selectedItem = Integer.valueOf(stripCommas(sizeSpinner.getItemAtPosition(position).toString()));
			
			buildSizeLadder(selectedItem);
									
			if (priceAdapter.getCount() > 0) {
				updateAmountView(getSelectedPrice(), selectedItem);
				updateSizeButtons();
			}
			
		}
		
	}
	
	@Override
	public final void onNothingSelected(AdapterView<?> adapterView) {
		// Empty stub
	}
	
	/**
	 * previousClose is written on the calling thread before the refresh is posted; quotes for
	 * other codes are ignored.
	 */
	@Override
	public final void onQuote(QuoteData data) {
		
		if (orderId == data.getStockCode()) {
			
			previousClose = data.getPreviousClose();
			
			uiHandler.post(new RefreshTask(this));
						
		}
		
	}
	
	/**
	 * The bounds 9995.00 and 0.01 match the limits in buildPriceLadder: at the top only down stays
	 * enabled, at the bottom only up.
	 */
	final synchronized void updatePriceButtons() {
		
		if (priceSpinner.getCount() == 0) {
			priceDownButton.setEnabled(false);
			priceUpButton.setEnabled(false);
		} else {
			BigDecimal value = new BigDecimal(stripCommas(String.valueOf(priceSpinner.getSelectedItem())));
			if (value.floatValue() >= 9995.00F) {
				priceDownButton.setEnabled(true);
				priceUpButton.setEnabled(false);
			} else if (value.floatValue() <= .01F) {
				priceDownButton.setEnabled(false);
				priceUpButton.setEnabled(true);
			} else {
				priceDownButton.setEnabled(true);
				priceUpButton.setEnabled(true);
			}
		}
		
	}
	
	/**
	 * At or below tickSize the up button, which moves to smaller sizes, is disabled.
	 */
	private synchronized void updateSizeButtons() {
		
		if (sizeSpinner.getCount() == 0) {
			sizeDownButton.setEnabled(false);
			sizeUpButton.setEnabled(false);
		} else {
			int value = Integer.parseInt(stripCommas(String.valueOf(sizeSpinner.getSelectedItem())));
			if (value >= Integer.MAX_VALUE) {
				sizeUpButton.setEnabled(true);
				sizeDownButton.setEnabled(false);
			} else if (value <= tickSize) {
				sizeUpButton.setEnabled(false);
				sizeDownButton.setEnabled(true);
			} else {
				sizeUpButton.setEnabled(true);
				sizeDownButton.setEnabled(true);
			}
		}
		
	}
	
	/**
	 * On touch release over the quantity field, clears it, disables the selectors and shows the
	 * KeyboardAttacher keyboard with this ticket as listener; returning true consumes the event.
	 */
	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		
		boolean handled = false;
		
		switch(event.getAction()) {
		
		case MotionEvent.ACTION_UP:
			
			if (view.equals(quantityField)) {
				
				quantityField.setText("");
				
				final int currentType = quantityField.getInputType();
				// TYPE_NULL holds only while the field handles the touch; the previous input type
				// is restored right after.
				quantityField.setInputType(InputType.TYPE_NULL);
				quantityField.onTouchEvent(event);
				quantityField.setInputType(currentType);
				
				// The selector buttons stay disabled until onKeyPressed calls enableTradeButtons.
				if (priceSelectButton != null)
					priceSelectButton.setEnabled(false);
				
				if (qtySelectButton != null)
					qtySelectButton.setEnabled(false);
				
				KeyboardAttacher.getInstance().show(activity, this, quantityField, (short) 2);
				
				handled = true;
				
			}
			
			break;
		
		}
		
		return handled;
		
	}
	
	final void enableTradeButtons() {
		
		if (priceSelectButton != null)
			priceSelectButton.setEnabled(true);
		
		if (qtySelectButton != null)
			qtySelectButton.setEnabled(true);
		
	}
	
	final void resetTradeButtons() {
		
		if (priceSelectButton != null)
			priceSelectButton.setEnabled(false);
		
		if (qtySelectButton != null)
			qtySelectButton.setEnabled(false);
		
	}
	
	/**
	 * Builds the first price ladder once the tick table is known, on the checked side's price or
	 * else the last trade, and shows the amount of the ladders' selection. A ladder already built
	 * (copied order, book update) is kept, and side "O" takes no price.
	 */
	final void updatePriceFields() {
		
		if (priceAdapter.getCount() == 0 && !"O".equals(getAccountCode())) {
			float price = -1;
			try {
				price = Float.valueOf((bidRadio.isChecked() ? bidPriceView : askPriceView).getText().toString());
			} catch (Exception ex) {
				// No price shown yet
			}
			
			// If the checked side shows no positive price, lastTrade is used; while that is still
			// -1 no ladder is built.
			if (price <= 0)
				price = lastTrade;
			if (price > 0)
				buildPriceLadder(price);
		}
		
		if (sizeAdapter.getCount() > 0 && priceAdapter.getCount() > 0)
			updateAmountView(getSelectedPrice(), getSelectedSize());
		
	}
	
	/**
	 * Acts only on the quantity field, and only for key types 11 and 15; type 15 also clicks
	 * confirm, and other types are ignored.
	 */
	@Override
	public final void onKeyPressed(View rootView, byte keyType) {
		
		if (rootView.equals(quantityField)) {
		
			switch(keyType) {
			
			case 11:
				enableTradeButtons();
				break;
			case 15:
				enableTradeButtons();
				confirmButton.performClick();
				break;
			}
			
		}
		
	}

	/**
	 * The reply goes to a task on uiHandler together with this ticket as the dialog's listener.
	 */
	@Override
	public final void onOrderCheck(TenValueReply reply) {
		
		uiHandler.post(new SecondaryOrderDialogTask(this, reply, this));
		
	}

	@Override
	public final void onOrderStateUpdate(ExtendedOrderReply reply) {
		
		uiHandler.post(new SecondaryDetailDialogTask(this, this));
	
	}

	/**
	 * Sends the confirmed order with the same side, code and size as the check; for side O the
	 * price here is empty, while the check sent "0". Errors show as toasts, and the dialog is
	 * dismissed either way.
	 */
	@Override
	public final void onConfirmOrder() {
		
		if ("O".equals(getAccountCode())) {
		
			try {
			
				MiddlewareSender.getInstance().confirmNewOrder(bidRadio.isChecked(), orderId, "", String.valueOf(getSelectedSize()), "O");
			
			} catch (NumberFormatException ex) {
				ConnectionUtil.showToast(activity, ex.toString());
			} catch (Exception ex) {
				ConnectionUtil.showToast(activity, ex.toString());
			}
			
		} else {
			
			try {
				
				MiddlewareSender.getInstance().confirmNewOrder(bidRadio.isChecked(), orderId, String.valueOf(getSelectedPrice()), String.valueOf(getSelectedSize()), getAccountCode());
			
			} catch (NumberFormatException ex) {
				ConnectionUtil.showToast(activity, ex.toString());
			} catch (Exception ex) {
				ConnectionUtil.showToast(activity, ex.toString());
			}
			
		}
		
		dismissDialog();
		
	}

	/**
	 * Drops the current code's subscriptions before loadCopiedPrice resets orderId, then loads any
	 * copied order still in the registry.
	 */
	@Override
	public final void onResetOrder() {
		
		dismissDialog();

		unsubscribeOrderData();
		
		loadCopiedPrice();
		
	}

	@Override
	public final void onCancel() {
		
		dismissDialog();

	}

	/**
	 * Same as onResetOrder but leaves the dialog alone.
	 */
	public final void resetToCopiedOrder() {
		
		unsubscribeOrderData();
		
		loadCopiedPrice();
		
	}

	/**
	 * Switches tabs by clicking the tab-bar child at the index FlagChecker returns for 12.
	 */
	@Override
	public final void onConfirm() {
	
		tabHolder.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 12)).performClick();
		
	}

}
