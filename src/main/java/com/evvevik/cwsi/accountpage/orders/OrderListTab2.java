/*
 * Order-history tab that shows the account's orders in a table, 20 rows a page, with a period
 * filter, two sort-mode radios and first/previous/next/last page buttons. Picking a period stores
 * a day count in dayOffset and sends a trade-date query; onTradeDate turns the reply into a date
 * range and asks for the orders, which arrive one by one through onOrder. For the orders on the
 * current page, loadStockInfo gathers their stock IDs and subscribes to quotes for them. onIndex
 * returns each quote batch through uiHandler, fills the name, lot-size and spread caches and asks
 * PageManager to load the page in the current mode. displayOrderPage then builds the rows and ends
 * the loading with finishLoad. register must be called before any of these callbacks can arrive,
 * and unregister undoes it.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.comparator.OrderDateComparator;
import com.evvevik.cwsi.accountpage.comparator.SafeOrderDateComparator;
import com.evvevik.cwsi.accountpage.dialog.CancelOrderDialog;
import com.evvevik.cwsi.accountpage.dialog.OrderActionDialog;
import com.evvevik.cwsi.accountpage.listener.Callback;
import com.evvevik.cwsi.accountpage.listener.PageListener;
import com.evvevik.cwsi.accountpage.listener.RefreshListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.accountpage.manager.PageManager;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.listener.IndexListener;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.market.manager.OrderSender;
import com.evvevik.market.manager.QuoteManager;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.listener.OrderListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

public final class OrderListTab2 implements View.OnClickListener, AdapterView.OnItemSelectedListener,
                                      TabHost.TabContentFactory, OrderListener, TimeoutCallback,
                                      StatusListener, IndexListener, Callback, PageListener, RefreshListener
{
	/**
	 * Field codes sent with every quote subscription made in loadStockInfo; all three go out in
	 * the order they are added here.
	 */
	private static final ArrayList<String> REQUEST_FIELDS = new ArrayList<String>();
	static
	{
		REQUEST_FIELDS.add("A1");
		REQUEST_FIELDS.add("A8");
		REQUEST_FIELDS.add("A3");
	}
	
	
	// Fields -------------------------------
	            private Handler uiHandler                                       =  null;
	            /**
	             * Receives the "ORDER_DETAIL" and "MODIFY_ORDER" texts when PageManager starts and
	             * stops a page load.
	             */
	            private TextListener navigator                                      =  null;
	            private Handler mainHandler                                     =  null;
	            private OrderActionDialog orderDialog                           =  null;
	/**
	 * Current sort mode; sortOrders acts only on 1 (the first radio) and 3 (the second radio), and
	 * the value is also passed to PageManager.startLoad.
	 */
	int mode 														= 1;
		/**
		 * Current page, counted from 1; -1 until a page is chosen. Each page holds 20 orders, so
		 * page 3 covers indexes 40 to 59 of orderList.
		 */
		int page = -1;
		int pageCount = -1;
		/**
		 * Feed language code used when subscribing to quotes; setLanguage replaces it through
		 * PriceTypeUtil.toFeedLanguage.
		 */
		private byte langCode = 2;
			/**
			 * The group containing all available order information.
			 */
						TableLayout orderTable 							=  null;
		private View contentView 										=  null;
			Activity activity 													=  null;
		LayoutInflater inflater 										=  null;
		/**
		 * Account type that picks which QuoteManager and ResponseDispatcher channel register and
		 * unregister use.
		 */
		private byte accountType 								   				=  -1;
		private ArrayAdapter<String> filterAdapter 					=  null;
		/**
		 * The row index of each displayed order.
		 */
		ConcurrentHashMap<String, Integer> rowIndexByOrderId 		=  null;
		/**
		 * A map which stores all stock names by stock ID.
		 */
		ConcurrentHashMap<Integer, String> stockNames 				=  null;
		/**
		 * A map which stores all stock lot sizes by stock ID.
		 */
		private ConcurrentHashMap<Integer, Integer> stockLotSizes 	=  null;
		/**
		 * Stock label cache keyed by numeric stock ID; clearCaches empties it along with the other
		 * caches.
		 */
		private ConcurrentHashMap<Integer , String> stockLabels		=  null;
		/**
		 * Spread type of each stock, keyed by numeric stock ID, filled by updateStockInfo and
		 * passed on when a row is clicked.
		 */
		private ConcurrentHashMap<Integer , Byte> spreadTypes		=  null;
		/**
		 * Stock IDs to subscribe to, kept as decimal strings with no leading zeros, because
		 * Integer.valueOf is applied before adding. For example, "00012" is stored as "12".
		 * updateStockInfo matches quote symbols against these strings.
		 */
		private ArrayList<String> requestedStockIds = null;
		
		private Button infoButton 										=  null;
		ImageButton refreshButton 										=  null;
		private Spinner filterSpinner 								=  null;
	 	private RadioButton firstModeRadio 							=  null;
	 	private RadioButton secondModeRadio							=  null;
		private Button firstPageButton                                  =  null;
		private Button prevPageButton                                   =  null;
		TextView pageLabel                                      =  null;
		private Button nextPageButton                                   =  null;
		private Button lastPageButton                                    =  null;
		/**
		 * Orders delivered by onOrder as they arrive; onOrderReset empties this list.
		 */
		ArrayList<OrderReply> pendingOrders 						=  null;
		/**
		 * Orders that are sorted, paged and shown in the table; the page index methods and
		 * loadStockInfo read only this list.
		 */
		ArrayList<OrderReply> orderList 						=  null;
		/**
		 * Order of the last clicked row, also stored in ContextRegistry under "ORDER_BOOK_ORDER".
		 */
		private OrderReply selectedOrder = null;
	private ScrollView scrollView 										=  null;
		/**
		 * Screen metrics filled in the constructor; displayOrderPage sizes each row to the full
		 * screen width.
		 */
		DisplayMetrics metrics = new DisplayMetrics();
		
		/**
		 * Number of days before the trade date that the order list starts; set by
		 * loadOrdersForOffset and read by onTradeDate.
		 */
		private int dayOffset = 0;
		
		private ImageView helpImage               = null;

	/**
	 * Builds the whole view once and wires this object as the click and selection listener of
	 * every control. Both Handlers bind to the looper of the thread that runs this constructor, so
	 * the runnables posted later run on that thread.
	 */
	public OrderListTab2 (Activity activity, byte accountType, TextListener navigator)
	{
		this.activity = activity;
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		this.navigator = navigator;
		this.accountType = accountType;
		
		rowIndexByOrderId = new ConcurrentHashMap<String , Integer>();
		stockNames = new ConcurrentHashMap<Integer , String>();
		stockLotSizes = new ConcurrentHashMap<Integer , Integer>();
		stockLabels   = new ConcurrentHashMap<Integer , String>();
		spreadTypes   = new ConcurrentHashMap<Integer , Byte>();
		requestedStockIds = new ArrayList<String>();
		
		mainHandler = new Handler();
		uiHandler = new Handler();
		
		pendingOrders = new ArrayList<OrderReply>();
		orderList = new ArrayList<OrderReply>();
		
		inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The inflated layout is also the tab content that createTabContent returns.
		contentView = inflater.inflate(R.layout.order_book_page, null);
		
		        	contentView.setPadding(0, 0, 0 , 0);
			
			scrollView = (ScrollView) contentView.findViewById(R.id.order_book_scroll);
			
			helpImage                                         = (ImageView) contentView.findViewById(R.id.order_book_help_icon) ;
			helpImage.setOnClickListener(this)                ;
			
			this.infoButton = (Button)contentView.findViewById(R.id.order_book_info_button);
			this.infoButton.setOnClickListener(this);
			this.refreshButton = (ImageButton)contentView.findViewById(R.id.order_book_search_button);
			this.refreshButton.setOnClickListener(this);			
			
			if (this.filterSpinner == null)
			{
				this.filterSpinner = (Spinner)contentView.findViewById(R.id.order_book_period_spinner);
				
				// Setup the period filter control.
				// --------------------------------------------------
				this.filterAdapter = new ArrayAdapter<String>(this.activity, R.layout.order_book_spinner_item);
				this.filterAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				this.filterSpinner.setAdapter(this.filterAdapter);
				populateFilter();
				this.filterSpinner.setOnItemSelectedListener(this);
			}
	
			this.firstModeRadio = (RadioButton)contentView.findViewById(R.id.order_book_filter_one);
				this.firstModeRadio.setOnClickListener(this);
			this.secondModeRadio = (RadioButton)contentView.findViewById(R.id.order_book_filter_three);
				this.secondModeRadio.setOnClickListener(this);
	
				// The radio tags hold OrderStatus.statusTrue or statusFalse and record which radio
				// is checked. The first radio starts checked to match the default mode 1.
				firstModeRadio.setTag(OrderStatus.statusTrue);
				firstModeRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
				secondModeRadio.setTag(OrderStatus.statusFalse);
				secondModeRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
	
			this.firstPageButton = (Button)contentView.findViewById(R.id.order_book_first_page);
				this.firstPageButton.setOnClickListener(this);
			this.prevPageButton = (Button)contentView.findViewById(R.id.order_book_prev_page);
				this.prevPageButton.setOnClickListener(this);
			this.pageLabel = (TextView)contentView.findViewById(R.id.order_book_page_text);
			this.nextPageButton = (Button)contentView.findViewById(R.id.order_book_next_page);
			this.nextPageButton.setOnClickListener(this);
			this.lastPageButton = (Button)contentView.findViewById(R.id.order_book_last_page);
				this.lastPageButton.setOnClickListener(this);
	
			this.orderTable = (TableLayout)contentView.findViewById(R.id.order_book_table);
    }
	
	/**
	 * Changes the feed language, resets the radio, header and prompt texts, and refills the period
	 * list so its entries follow the new text.
	 */
	public final void setLanguage(short language)
	{
		this.langCode = PriceTypeUtil.toFeedLanguage(language);
		
		// Set the labels for the various buttons.
		// ------------------------------------------------------------------------
	    ((RadioButton)contentView.findViewById(R.id.order_book_filter_one)).setText(this.activity.getText(R.string.sortByDate));
	    ((RadioButton)contentView.findViewById(R.id.order_book_filter_three)).setText(this.activity.getText(R.string.sortByBuy));

	    // Set the column headers
	    // ------------------------------------------------------------------------
	    ((TextView)contentView.findViewById(R.id.order_book_label)).setText(R.string.order_history);
	    
	    this.filterSpinner.setPromptId(R.string.period_prompt);
	    
	    // Repopulate the filter
	    // ------------------------------------------------------------------------
	    this.populateFilter();
	}
	
	/**
	 * Fills the spinner with four period entries. The text of the selected entry is later passed
	 * to OrderStatus.getPeriodDays to get the day count.
	 */
	private void populateFilter()
	{
		this.filterAdapter.clear();
		filterAdapter.add(this.activity.getText(R.string.period_3_days).toString());
		filterAdapter.add(this.activity.getText(R.string.period_7_days).toString());
		filterAdapter.add(this.activity.getText(R.string.period_14_days).toString());
		filterAdapter.add(this.activity.getText(R.string.period_30_days).toString());
		this.filterAdapter.notifyDataSetChanged();
	}
	
	
	/**
	 * Hooks this tab to PageManager, the quote feed and the order and status replies for this
	 * account type, so onIndex, onOrder, onTradeDate and the page callbacks can arrive.
	 */
	public final void register()
	{
		PageManager.getInstance().setListener(this);

		QuoteManager.getInstance().subscribe(accountType, this);
		ResponseDispatcher.getInstance().addOrderListener(accountType, this);
		ResponseDispatcher.getInstance().addStatusListener(accountType, this);
	}

	/**
	 * Undoes register. Quotes and replies for this account type stop reaching this tab, and
	 * PageManager loses its listener.
	 */
	public final void unregister()
	{
		QuoteManager.getInstance().unsubscribe(accountType);
		ResponseDispatcher.getInstance().removeOrderListener(accountType);
		PageManager.getInstance().clearListener();
		ResponseDispatcher.getInstance().removeStatusListener(accountType);
	}

	/**
	 * Empties the table and the page label and scrolls back to the top; the row index map is not
	 * touched here.
	 */
	public final void clearTable()
	{
		pageLabel.setText("");
		ViewUtils.clearRows(orderTable);
		System.gc();
		this.scrollView.scrollTo(0, 0);
	}

	/**
	 * Drops all stock info and the list of requested stock IDs, so the next loadStockInfo
	 * subscribes only to the stocks on the page it is given.
	 */
	public final void clearCaches()
	{
		stockNames.clear();
		stockLabels.clear();
		stockLotSizes.clear();
		requestedStockIds.clear();
		spreadTypes.clear();
	}

	/**
	 * Starts a load. When OrderStatus has no progress dialog, a timeout is scheduled that calls
	 * onTimeout; OpenConnection is then posted to the main handler.
	 */
	private void startRequest()
	{
		if (OrderStatus.progressDialog == null)
		{
			TimeoutHandler.getInstance().schedule(this);
		}
		
		this.mainHandler.post(new OpenConnection(this));
	}

	/**
	 * Ends a load: cancels the timeout when OrderStatus has a progress dialog, then posts
	 * CloseConnection. It is reached from displayOrderPage, onTimeout and loadStockInfo when there
	 * is nothing to subscribe to.
	 */
	final void finishLoad()
	{
		if (OrderStatus.progressDialog != null)
		{
			// Cancel the timeout timer.
			// -------------------------------------------------------------------------------
			TimeoutHandler.getInstance().cancel();
		}
		
		this.mainHandler.post(new CloseConnection(this));
	}

	/**
	 * First orderList index of the current page: page 1 gives 0 and page 4 gives 60.
	 */
	final int getPageStartIndex()
	{
		return (this.page - 1) * 20;
	}

	/**
	 * End index (exclusive) of a page, capped at the list size. With 45 orders and start 40 the
	 * result is 45, not 60.
	 */
	int getPageEndIndex(int start)
	{
		int size = this.orderList.size();
		return start + 20 < size ? start + 20 : size;
	}

	/**
	 * Adds the stock IDs of orderList[rangeStart, rangeEnd) to requestedStockIds and subscribes to
	 * quotes for them. An end at or beyond the list size is capped at the size, so
	 * loadStockInfo(0, 20) on a 7-order list reads indexes 0 to 6.
	 */
	final synchronized void loadStockInfo(int rangeStart, int rangeEnd)
	{
		int size = orderList.size();
		
		if (rangeEnd >= size)
		{
			for (int i = rangeStart; i < size; i++)
			{
				try
				{
					OrderReply order = orderList.get(i);
					
					if (order.getCurrency().contains(";"))
					{
						// A currency value holding ";" carries the stock ID in its third field.
						// For example, "a;b;00012" yields "00012", which is stored as "12".
						String parts[] = order.getCurrency().split(";");
						String stockID = parts[2];
						
						// Each ID is parsed so that padded and unpadded forms count as one entry.
						// A value that fails to parse, or an order with no currency, is skipped by
						// the empty catch.
						if (!this.requestedStockIds.contains(String.valueOf(Integer.valueOf(stockID))))
						{
							requestedStockIds.add(String.valueOf(Integer.valueOf(stockID)));
						}
					}
					else
					{
						if (!this.requestedStockIds.contains(String.valueOf(Integer.valueOf(orderList.get(i).getCurrency()))))
						{
							this.requestedStockIds.add(String.valueOf(Integer.valueOf(orderList.get(i).getCurrency())));
						}
					}
				}
				catch (Exception e)
				{
					
				}
			}
		}
		else
		{
			for (int i = rangeStart; i < rangeEnd; i++)
			{
				try
				{
					OrderReply order = orderList.get(i);
					
					if (order.getCurrency().contains(";"))
					{
						String parts[] = order.getCurrency().split(";");
						String stockID = parts[2];
						
						if (!this.requestedStockIds.contains(String.valueOf(Integer.valueOf(stockID))))
						{
							requestedStockIds.add(String.valueOf(Integer.valueOf(stockID)));
						}
					}
					else
					{
						if (!this.requestedStockIds.contains(String.valueOf(Integer.valueOf(orderList.get(i).getCurrency()))))
						{
							this.requestedStockIds.add(String.valueOf(Integer.valueOf(orderList.get(i).getCurrency())));
						}
					}
				}
				catch (Exception e)
				{
					
				}
			}
		}
		
		// The whole accumulated list is sent, not only the IDs added by this call; clearCaches
		// before a page change keeps it to the new page.
		ArrayList<String> stockIds = this.requestedStockIds;
		
		if (stockIds.size() > 0)
		{
			OrderSender.getInstance().subscribe(Session.getInstance().getBrokerId(),
									  Session.getInstance().getQuoteServiceUser(),
									  Session.getInstance().getTgt(),
									  OrderTypeMapper.map(this.langCode),
									  false, stockIds, REQUEST_FIELDS);
		}
		else
		{
			// With no stock to ask about, no quote reply will come to end the load, so it is ended
			// here.
			this.finishLoad();
		}
	}

	/**
	 * Builds the table rows for the orders of the current page.
	 */
	final void displayOrderPage()
	{
		if (this.orderList != null)
		{
			this.clearTable();
			// The page label is built from a format string with the current page and the page
			// count.
			this.pageLabel.setText(String.format(this.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(),
									Integer.valueOf(this.page), Integer.valueOf(this.pageCount)));
			this.rowIndexByOrderId.clear();
			
			int start = this.getPageStartIndex();
			int end = this.getPageEndIndex(start);
			// rowIndex counts rows on this page only, so the row colours restart on every page and
			// the first row always gets the first colour.
			int rowIndex = 0;
			
			for (int index = start; index < end; index++)
			{
				OrderReply order = this.orderList.get(index);
				TableRow row = new TableRow(this.activity);
				row.setTag(order);
				row.setOnClickListener(this);
				
				View rowView = this.inflater.inflate(R.layout.order_book_row, null);
				// Each row is given the full screen width; -2 is the layout value for wrap content
				// in height.
				TableRow.LayoutParams params = new TableRow.LayoutParams(this.metrics.widthPixels, -2);
				((TableRow)rowView.findViewById(R.id.order_row)).setLayoutParams(params);
				
				if (rowIndex % 2 == 0)
				{
					rowView.setBackgroundColor(Color.parseColor("#334053"));
				}
				else
				{
					rowView.setBackgroundColor(Color.parseColor("#161E2D"));
				}
				
				// The map is keyed by the order's symbol and holds the row's position on the
				// current page.
				this.rowIndexByOrderId.put(order.getSymbol(), rowIndex);
				rowIndex++;
				
				if (order.getBuy())
				{
					((TextView)rowView.findViewById(R.id.order_row_side)).setText(R.string.buy);
					((TextView)rowView.findViewById(R.id.order_row_side)).setBackgroundColor(Color.BLUE);
				}
				else
				{
					((TextView)rowView.findViewById(R.id.order_row_side)).setText(R.string.sell);
					((TextView)rowView.findViewById(R.id.order_row_side)).setBackgroundColor(Color.RED);
				}
				
				// The stock code cell uses the third ";" field when present, otherwise the whole
				// currency value. The name cell stays empty until updateStockInfo has cached a
				// name for that ID.
				if (order.getCurrency().contains(";"))
				{
					String stockID = order.getCurrency().split(";")[2];
					
					try
					{
						TextView codeLabel = (TextView)rowView.findViewById(R.id.order_row_stock_code);
						// On a parse failure the raw text is shown instead of the formatted
						// number; the quantity, price and filled cells below fall back the same
						// way.
						codeLabel.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(stockID).intValue()));
					}
					catch (Exception e)
					{
						((TextView)rowView.findViewById(R.id.order_row_stock_code)).setText(stockID);
					}
					
					try
					{
						if (this.stockNames.get(Integer.valueOf(stockID)) != null)
						{
							((TextView)rowView.findViewById(R.id.order_row_stock_name)).setText(this.stockNames.get(Integer.valueOf(stockID)));
						}
					}
					catch (Exception e)
					{
						((TextView)rowView.findViewById(R.id.order_row_stock_name)).setText("");
					}
				}
				else
				{
					try
					{
						TextView codeLabel = (TextView)rowView.findViewById(R.id.order_row_stock_code);
						codeLabel.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(order.getCurrency()).intValue()));
					}
					catch (Exception e)
					{
						((TextView)rowView.findViewById(R.id.order_row_stock_code)).setText(order.getCurrency());
					}
					
					try
					{
						if (this.stockNames.get(Integer.valueOf(order.getCurrency())) != null)
						{
							((TextView)rowView.findViewById(R.id.order_row_stock_name)).setText(this.stockNames.get(Integer.valueOf(order.getCurrency())));
						}
					}
					catch (Exception e)
					{
						((TextView)rowView.findViewById(R.id.order_row_stock_name)).setText("");
					}
				}
				
				try
				{
					TextView totalLabel = (TextView)rowView.findViewById(R.id.order_row_order_qty);
					// The order quantity is read from the account field and passed through
					// BigDecimal, so a value such as "1000.0" prints as a whole number.
					totalLabel.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(order.getAccount()).longValue())));
				}
				catch (Exception e)
				{
					((TextView)rowView.findViewById(R.id.order_row_order_qty)).setText(order.getAccount());
				}
				
				// The exchange field holds a compact timestamp that is reparsed for display. If it
				// can't be parsed, the date cell keeps its layout default.
				try
				{
					((TextView)rowView.findViewById(R.id.order_row_date)).setText(OrderStatus.dateTimeFormat.format(OrderStatus.compactTimestampFormat.parse(order.getExchange())));
				}
				catch (Exception e)
				{
					
				}
				
				try
				{
					TextView priceLabel = (TextView)rowView.findViewById(R.id.order_row_price);
					priceLabel.setText(NumberFormatter.getInstance().formatCurrency(Float.valueOf(order.getPrice()).floatValue()));
				}
				catch (Exception e)
				{
					((TextView)rowView.findViewById(R.id.order_row_price)).setText(order.getPrice());
				}
				
				// Status text and colours are looked up by the status value. A status missing from
				// the colour maps makes parseColor throw, and the cell then keeps whatever was
				// already set.
				try
				{
					((TextView)rowView.findViewById(R.id.order_row_status)).setText(OrderStatus.getStatusText(this.activity, order.getStatus()));
					((TextView)rowView.findViewById(R.id.order_row_status)).setBackgroundColor(Color.parseColor(OrderStatus.statusColors.get(order.getStatus())));
					((TextView)rowView.findViewById(R.id.order_row_status)).setTextColor(Color.parseColor(OrderStatus.statusTextColors.get(order.getStatus())));
				}
				catch (Exception e)
				{
					
				}
				
				try
				{
					((TextView)rowView.findViewById(R.id.order_row_time)).setText(order.getTimestamp());
				}
				catch (Exception e)
				{
					
				}
				
				try
				{
					TextView quantityLabel = (TextView)rowView.findViewById(R.id.order_row_quantity);
					quantityLabel.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(order.getQuantity()).longValue())));
				}
				catch (Exception e)
				{
					((TextView)rowView.findViewById(R.id.order_row_quantity)).setText(order.getQuantity());
				}
				
				try
				{
					TextView filledLabel = (TextView)rowView.findViewById(R.id.order_row_filled_qty);
					filledLabel.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(order.getVenue()).longValue())));
				}
				catch (Exception e)
				{
					((TextView)rowView.findViewById(R.id.order_row_filled_qty)).setText(order.getVenue());
				}
				
				// The inflated row view is wrapped in a TableRow that carries the order as its
				// tag; onClick recognises a row click because the TableRow's parent is orderTable.
				row.addView(rowView);
				this.orderTable.addView(row);
			}
			
			// The load ends whether or not any rows were built, so the timeout never fires after a
			// page is shown.
			this.finishLoad();
			return;
		}
		
		this.finishLoad();
	}

	/**
	 * Sorts orderList in place by the comparator that belongs to the mode, then reverses it. Any
	 * other mode leaves the list unchanged, and an exception from a comparator is swallowed.
	 */
	void sortOrders(int sortMode)
	{
		try
		{	
			switch (sortMode)
			{
				case 1:
					Collections.sort(orderList, new SafeOrderDateComparator());
					Collections.reverse(orderList);
					break;

				case 3:
					Collections.sort(orderList, new OrderDateComparator());
					Collections.reverse(orderList);
					break;
				
				default:
					break;
			}
		}
		catch (Exception e)
		{
			
		}
	}

	@Override
	public final View createTabContent(String tag)
	{
		return this.contentView;
	}
	
	/**
	 * Dispatches every click of this tab: help icon, refresh, info, the two sort radios, a table
	 * row, and the four page buttons.
	 */
	@Override
	public final void onClick(View clicked)
	{
		// The disclaimer opens only if a tab activity context has been stored in ContextRegistry;
		// otherwise the click does nothing.
		if (clicked.equals(this.helpImage))
        {
               Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
               
               if (context != null)
               {
                     DisclaimerDialog disclaimer = new DisclaimerDialog(context);
                     disclaimer.show();
               }
        }
		else if (clicked.equals(this.refreshButton))
		{
			// A refresh empties caches and table and then reloads with the period that is selected
			// now.
			this.clearCaches();
			this.clearTable();

			// The selected period text is turned into a day count. That count later sets the start
			// date in onTradeDate.
			this.loadOrdersForOffset(OrderStatus.getPeriodDays(activity, filterSpinner.getSelectedItem().toString()));	
			this.startRequest();
		}
		else if (clicked.equals(this.infoButton))
		{
			ToolbarButtonBuilder.getInstance().getInfoDialog().show();
		}
		else if (clicked.equals(this.secondModeRadio))
		{
			// Switching the sort mode always goes back to page 1 before sorting.
			page = 1;
			mode = 3;
			this.updateRadioSelection(secondModeRadio);
			
			this.sortOrders(mode);
			// Page 1 may now hold other stocks: as on a page move, their names and lot sizes are
			// asked for again. Sorting by date does the same.
			this.clearCaches();
			this.loadStockInfo(0, 20);
			
			PageManager.getInstance().startLoad(mode);
		}
		else if (clicked.equals(this.firstModeRadio))
		{			
			// Unlike the second radio, this branch also starts a load before re-sorting the
			// current list.
			page = 1;
			mode = 1;		

			startRequest();
			this.updateRadioSelection(this.firstModeRadio);
			
			this.sortOrders(mode);
			this.clearCaches();
			this.loadStockInfo(0, 20);
			
			PageManager.getInstance().startLoad(mode);
		}
		else if (clicked.getParent().equals(this.orderTable))
		{		
			// Publishes the clicked order and its cached stock info through ContextRegistry for
			// the action dialog. A stock ID that fails to parse stores "" for the name, -1 for the
			// lot size and (byte) -1 for the spread type. An ID with no cache entry stores what
			// the map returns for a missing key.
			OrderReply order = (OrderReply)clicked.getTag();
			selectedOrder = order;
			ContextRegistry.getInstance().put("ORDER_BOOK_ORDER", this.selectedOrder);
			
    		if (order.getCurrency().contains(";"))
    		{
    			String parts[] = order.getCurrency().split(";");
    			String stockID = parts[2];
    			
    			try
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", stockNames.get(Integer.valueOf(stockID)));
    			}
    			catch (Exception e)
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
    			}
    			
    			try
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", stockLotSizes.get(Integer.valueOf(stockID)));
    			}
    			catch (Exception e)
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
    			}
    			
    			try
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", spreadTypes.get(Integer.valueOf(stockID)));
    			}
    			catch (Exception e)
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
    			}
    		}
    		else
    		{
    			try
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", stockNames.get(Integer.valueOf(order.getCurrency())));
    			}
    			catch (Exception e)
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_NAME", "");
    			}
    			
    			try
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", stockLotSizes.get(Integer.valueOf(order.getCurrency())));
    			}
    			catch (Exception e)
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_LOT_SIZE", Integer.valueOf(-1));
    			}
    			
    			try
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", spreadTypes.get(Integer.valueOf(order.getCurrency())));
    			}
    			catch (Exception e)
    			{
    				ContextRegistry.getInstance().put("ORDER_BOOK_STOCK_SPREAD_TYPE", Byte.valueOf((byte) -1));
    			}
    		}
    		
    		// Only one action dialog is opened at a time; onError dismisses it and clears the
    		// field so a later click can open a new one.
    		if (this.orderDialog == null)
			{
    			this.orderDialog = new OrderActionDialog(activity, this, order);
				this.orderDialog.show();
			}
		}
		else if (clicked.equals(this.firstPageButton))
		{
			// Each page button acts only when the target page is in range, from 1 to pageCount. It
			// clears the caches so that only the new page's stocks are subscribed, then starts a
			// load.
			if (this.page > 1)
			{
				this.clearCaches();
				this.clearTable();
					this.page = 1;
				this.startRequest();
				this.loadStockInfo(0, 20);
			}
		}
		else if (clicked.equals(this.lastPageButton))
		{
			if (this.page < this.pageCount)
			{
				this.clearCaches();
				this.clearTable();
					this.page = this.pageCount;
				// Example: with 45 orders and pageCount 3, the last page gives start 40 and end
				// 45.
				int start = this.getPageStartIndex();
				int end = this.getPageEndIndex(start);
				this.startRequest();
				this.loadStockInfo(start, end);
			}
		}
		else if (clicked.equals(this.nextPageButton))
		{
			if (page < pageCount)
			{
				this.clearCaches();
				this.clearTable();
					this.page += 1;
				int start = this.getPageStartIndex();
				int end = this.getPageEndIndex(start);
				this.startRequest();
				this.loadStockInfo(start, end);
			}
		}
		else if (clicked.equals(this.prevPageButton))
		{
			if (this.page > 1)
			{
				this.clearCaches();
				this.clearTable();
					this.page -= 1;
				int start = this.getPageStartIndex();
				int end = this.getPageEndIndex(start);
				
				this.startRequest();
				this.loadStockInfo(start, end);
			}
		}
	}
	
	/**
	 * Moves the checked look to the given radio. Nothing changes when that radio is already
	 * checked, so clicking the checked radio again leaves both tags as they are.
	 */
	private void updateRadioSelection(RadioButton source)
	{
		if (source.equals(this.secondModeRadio))
		{
			if (((Integer)this.secondModeRadio.getTag()).equals(OrderStatus.statusFalse))
			{
				this.secondModeRadio.setTag(OrderStatus.statusTrue);
				this.secondModeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
				this.firstModeRadio.setTag(OrderStatus.statusFalse);
				this.firstModeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		}
		else if (source.equals(this.firstModeRadio))
		{
			if (((Integer)this.firstModeRadio.getTag()).equals(OrderStatus.statusFalse))
			{
				this.firstModeRadio.setTag(OrderStatus.statusTrue);
				this.firstModeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_checked));
				this.secondModeRadio.setTag(OrderStatus.statusFalse);
				this.secondModeRadio.setButtonDrawable(activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		}
	}
	
	/**
	 * Quote batches may arrive on another thread, so the work is posted to uiHandler;
	 * ApplyOrderResult reaches updateStockInfo through applyMarketData.
	 */
	@Override
	public final void onIndex(MarketData marketData)
	{
		uiHandler.post(new ApplyOrderResult(this, marketData));
	}

	static void applyMarketData(OrderListTab2 tab, MarketData marketData)
	{
		tab.updateStockInfo(marketData);
	}

	/**
	 * Caches name, lot size and spread type for each quote whose symbol, with ".HK" removed, is
	 * among the requested IDs. For example, "12.HK" matches the stored "12". Quotes with a
	 * missing, empty or non-numeric code are skipped.
	 */
	private synchronized void updateStockInfo(MarketData marketData)
	{
		boolean isSetTimestamp = false;
		
		for (QuoteInfo quote : marketData.getQuotes())
		{
			if (this.requestedStockIds.contains(quote.getSymbol().replace(".HK", "")))
			{
				if (!(quote.getCode() == null))
				{
					if (quote.getCode().length() > 0)
					{

						if (ConnectionUtil.isNumeric(quote.getCode()))
						{
							int stockId = Integer.parseInt(quote.getCode());
							this.stockNames.put(stockId, quote.getName());
							this.stockLotSizes.put(stockId, quote.getLotSize());
							this.spreadTypes.put(stockId, quote.getSpreadType());
							isSetTimestamp = true;
						}
					}
				}
			}
		}
		
		// The last-update label changes only if this batch cached at least one stock.
		if (isSetTimestamp)
		{
			((TextView)this.contentView.findViewById(R.id.order_book_update_time)).setText("" + this.activity.getText(R.string.lastUpdateLabel) + marketData.getUpdateTime());
		}
		
		// With orders present, the page is loaded again in the current mode so the rows can show
		// the new names.
		if (this.orderList.size() > 0)
		{
			PageManager.getInstance().startLoad(mode);
		}
	}

	/**
	 * Posted to uiHandler so that ReloadOrderPage runs on that handler's thread.
	 */
	@Override
	public final void onRefresh()
	{
		this.uiHandler.post(new ReloadOrderPage(this));
	}

	/**
	 * Opens a cancel dialog for the order, passing the stock ID taken from the third ";" field or
	 * from the whole currency value.
	 */
	@Override
	public final void onData(OrderReply order)
	{
		try
		{
			if (order.getCurrency().contains(";"))
			{
				String parts[] = order.getCurrency().split(";");
				String stockId = parts[2];
				
				new CancelOrderDialog(this.activity, this, order.getSymbol(),
															order.getBuy(), order.getTimestamp(),
															Integer.valueOf(stockId),
															order.getPrice(), order.getQuantity()).show();
			}
			else
			{
				new CancelOrderDialog(this.activity, this, order.getSymbol(),
															order.getBuy(), order.getTimestamp(),
															Integer.valueOf(order.getCurrency()),
															order.getPrice(), order.getQuantity()).show();
			}
		}
		catch (NumberFormatException e)
		{
			// A stock code that is not a number can't be sent with a cancel.
			ConnectionUtil.showToast(this.activity, this.activity.getString(R.string.cancel_order_error, order.getCurrency()));
		}
	}

	@Override
	public final void onStart()
	{
		this.startRequest();
		this.navigator.onText("ORDER_DETAIL");
	}

	@Override
	public final void onStop()
	{
		this.navigator.onText("MODIFY_ORDER");
	}

	/**
	 * Posts UpdateOrderPages to uiHandler when an order is closed.
	 */
	@Override
	public final void onOrderClosed()
	{
		this.uiHandler.post(new UpdateOrderPages(this));
	}

	/**
	 * Collects orders as they arrive; this list is only emptied by onOrderReset.
	 */
	@Override
	public final void onOrder(OrderReply order)
	{
		this.pendingOrders.add(order);
	}

	/**
	 * A reset drops both the collected orders and all stock info, so a new order list starts with
	 * fresh caches.
	 */
	@Override
	public final void onOrderReset()
	{
		this.pendingOrders.clear();
		this.clearCaches();
	}

	/**
	 * Posts TriggerClick to uiHandler once the reply stream reports completion.
	 */
	@Override
	public final void onComplete()
	{
		this.uiHandler.post(new TriggerClick(this));
	}

	@Override
	public final void onError()
	{
		if (this.orderDialog != null)
		{
			this.orderDialog.dismiss();
			this.orderDialog = null;
		}
	}

	/**
	 * Reloads with the selected period. If the spinner has no selected item, getSelectedItem
	 * returns null, and the exception is swallowed so nothing is requested.
	 */
	public final synchronized void refreshOrders()
	{
		try
		{
			this.loadOrdersForOffset(OrderStatus.getPeriodDays(activity, filterSpinner.getSelectedItem().toString()));
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * dayOffset must be set before the status reply arrives, because onTradeDate reads it to compute
	 * the start date.
	 */
	private synchronized void loadOrdersForOffset(int offset)
	{
		// The load starts before the query is sent, so the timeout already runs while the trade
		// date is awaited.
		this.startRequest();
			this.dayOffset = offset;
		MiddlewareSender.getInstance().sendTradeDateQuery();
	}

	/**
	 * Choosing a period reloads the orders for that many days.
	 */
	@Override
	public final void onItemSelected(AdapterView<?> source, View selected, int position, long id)
	{
		if (source.equals(this.filterSpinner))
		{
			this.loadOrdersForOffset(OrderStatus.getPeriodDays(activity, filterSpinner.getSelectedItem().toString()));
		}
	}

	/**
	 * With nothing selected, the spinner falls back to its first entry, the shortest period.
	 */
	@Override
	public final void onNothingSelected(AdapterView<?> source)
	{
		if (source.equals(this.filterSpinner))
		{
			this.filterSpinner.setSelection(0);
		}
	}

	/**
	 * When the timeout fires, the load is ended the same way as after a page is shown.
	 */
	@Override
	public final void onTimeout()
	{
		this.finishLoad();
	}

	@Override
	public final void onTradeDate(DataReply data)
	{
		try
		{
			// The reply holds a date in compactDateFormat. The order list runs from dayOffset
			// days before it up to that date. For example, the 20th with a 7-day filter gives the
			// 13th to the 20th.
			Date date = OrderStatus.compactDateFormat.parse(data.getData());
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, this.dayOffset * -1);
			final String backdate = OrderStatus.compactDateFormat.format(cal.getTime());
			final String foredate = OrderStatus.compactDateFormat.format(date);
			
			// Asks for the orders from the earlier date to the trade date. A date that can't be
			// parsed sends no request, and the load then ends through the timeout.
			MiddlewareSender.getInstance().sendLoadOrders(backdate, foredate);
		}
		catch (ParseException ignored) {}
	}
}
