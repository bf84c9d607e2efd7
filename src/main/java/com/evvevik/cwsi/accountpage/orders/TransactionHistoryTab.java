/*
 * Builds a paged transaction history tab: it inflates the layout, listens to its own controls, and
 * answers middleware and stock name callbacks. A query has two phases flagged by queryPending:
 * beginCountQuery and onTradeDate ask for the period's history, onTradeHistoryCount stores
 * totalRecords, and CountResultTask derives pageCount and calls loadPage. In the page phase,
 * records are collected until the end signal; then requestOrderDetails asks for stock names, and
 * each name reply is cached and triggers RenderRowsTask. The shared progress dialog in OrderStatus
 * is opened and closed through posted tasks, with a timeout scheduled beside it.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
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
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.dialog.ActionDialog;
import com.evvevik.cwsi.accountpage.listener.ConfirmListener;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.exception.DataException;
import com.evvevik.data.listener.StockNameListener;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.listener.QuoteListener;
import com.evvevik.listener.StatusListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.DataReply;
import com.evvevik.trade.reply.IntegerReply;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class TransactionHistoryTab implements 
			View.OnClickListener, AdapterView.OnItemSelectedListener, TabHost.TabContentFactory, QuoteListener, TimeoutCallback, StatusListener, ConfirmListener, StockNameListener
{
	private Handler handler = null;
	
	/**
	 * True between asking for a record count and asking for a page. onTradeHistoryRecord and onTradeHistoryCount
	 * both branch on it.
	 */
	boolean queryPending = false;
	/**
	 * Stays -1 until a count arrives; the reload button does nothing unless it is above zero.
	 */
	int totalRecords = -1;
	private TextListener navigator = null;
	private Handler workHandler = null;
	private Handler renderHandler = null;
	private Runnable renderTask = null;
	private ActionDialog dialog = null;
	/**
	 * Sent with each page request; the radio buttons switch it between "DateD" and "Buy".
	 */
	private String sortOrder = "DateD";
	/**
	 * Period in days of the last count query, or -1 after a failed send; onItemSelected compares
	 * against it to skip a repeated query.
	 */
	private int requestedType = -1;
	/**
	 * One-based; loadPage sends currentPage - 1 to the middleware.
	 */
	int currentPage = -1;
	int pageCount = -1;
	private byte feedLanguage = 2;
	TableLayout tableLayout = null;
	private View rootView = null;
	Activity activity = null;
	LayoutInflater inflater = null;
	private byte accountType = -1;
	private ImageView helpIcon = null;
	private ArrayAdapter<String> sortAdapter = null;
	/**
	 * Stock names keyed by the integer form of each record's fifth value, filled by
	 * applyStockNames and read while rendering and on row taps.
	 */
	ConcurrentHashMap<Integer, String> stockNames = null; 
	/**
	 * Distinct integer fifth values of the current records, gathered by requestOrderDetails as the
	 * list of names to request.
	 */
	private ArrayList<Integer> orderIds = null;
	private Button filterButton = null;
	private ImageButton reloadButton = null;
	private Spinner sortSpinner = null;
	private RadioButton dateRadio = null;
	private RadioButton buyRadio = null;
	private Button firstButton = null;
	private Button previousButton = null;
	TextView pageLabel = null;
	private Button nextButton = null;
	private Button lastButton = null;
	/**
	 * Records of the current page, cleared when a page's count reply arrives and filled by
	 * onTradeHistoryRecord.
	 */
	ArrayList<OrderDetailReply> records = null; 
	private OrderDetailReply selectedRecord = null;
	private ScrollView scrollView = null;
	/**
	 * Filled in the constructor and used by RenderRowsTask for the row width.
	 */
	DisplayMetrics metrics = new DisplayMetrics();
	
	public TransactionHistoryTab (Activity activity, byte accountType, TextListener navigator)
	{
		this.activity = activity;
		this.navigator = navigator;
		this.accountType = accountType;
		this.activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		this.stockNames = new ConcurrentHashMap<Integer, String>();
		this.orderIds = new ArrayList<Integer>();
		
		// All three handlers are created with no looper argument, so they run posted tasks on the
		// looper of the thread that built this tab; callbacks post UI work through them.
		this.workHandler = new Handler();
		this.renderHandler = new Handler();
		this.handler = new Handler();
		
		this.records = new ArrayList<OrderDetailReply>();
		this.renderTask = new RenderRowsTask(this);
		
		this.inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.rootView = this.inflater.inflate(R.layout.order_book_page, null);
		this.rootView.setPadding(0, 0, 0, 0);
		if ( this.scrollView == null )
		{
			this.scrollView = (ScrollView) this.rootView.findViewById(R.id.order_book_scroll);
		}
		if ( this.filterButton == null )
		{
			this.filterButton = (Button) this.rootView.findViewById(R.id.order_book_info_button);
			this.filterButton.setOnClickListener(this);
		}
		if ( this.helpIcon == null )
		{
			this.helpIcon = (ImageView) this.rootView.findViewById(R.id.order_book_help_icon);
			this.helpIcon.setOnClickListener(this);
		}
		if ( this.reloadButton == null )
		{
			this.reloadButton = (ImageButton) this.rootView.findViewById(R.id.order_book_search_button);
			this.reloadButton.setOnClickListener(this);
		}
		if ( this.sortSpinner == null )
		{
			this.sortSpinner = (Spinner) this.rootView.findViewById(R.id.order_book_period_spinner);
			this.sortAdapter = new ArrayAdapter<String>(this.activity, R.layout.order_book_spinner_item);
			this.sortAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			this.sortSpinner.setAdapter(this.sortAdapter);
			this.populateSortOptions();
			this.sortSpinner.setSelection(0);
			this.sortSpinner.setOnItemSelectedListener(this);
		}
		if ( this.dateRadio == null )
		{
			this.dateRadio = (RadioButton) this.rootView.findViewById(R.id.order_book_filter_one);
			this.dateRadio.setOnClickListener(this);
		}
		if ( this.buyRadio == null )
		{
			this.buyRadio = (RadioButton) this.rootView.findViewById(R.id.order_book_filter_three);
			this.buyRadio.setOnClickListener(this);
		}
		this.setupRadioDrawables();
		this.firstButton = (Button) this.rootView.findViewById(R.id.order_book_first_page);
		this.firstButton.setOnClickListener(this);
		this.previousButton = (Button) this.rootView.findViewById(R.id.order_book_prev_page);
		this.previousButton.setOnClickListener(this);
		this.pageLabel = (TextView) this.rootView.findViewById(R.id.order_book_page_text);
		this.nextButton = (Button) this.rootView.findViewById(R.id.order_book_next_page);
		this.nextButton.setOnClickListener(this);
		this.lastButton = (Button) this.rootView.findViewById(R.id.order_book_last_page);
		this.lastButton.setOnClickListener(this);
		this.setupRadioDrawables();
		
		this.tableLayout = (TableLayout) this.rootView.findViewById(R.id.order_book_table);
	}
	
	public final void updateTexts (short langCode)
	{
		// The language code decides which feed language later stock name and detail requests ask
		// for.
		this.feedLanguage = PriceTypeUtil.toFeedLanguage(langCode);

		RadioButton btn = (RadioButton) this.rootView.findViewById(R.id.order_book_filter_one);
		RadioButton btn2 = (RadioButton) this.rootView.findViewById(R.id.order_book_filter_three);
		btn.setText(activity.getText(R.string.sortByDate));
		btn2.setText(activity.getText(R.string.sortByBuy));

		TextView txt = (TextView) this.rootView.findViewById(R.id.order_book_label);
		txt.setText(R.string.trans_hist);
		this.sortSpinner.setPromptId(R.string.period_prompt);
		// Refills the period labels so they follow the new language.
		this.populateSortOptions();
	}
	
	/**
	 * Offers four periods; the selected label's text is the only input that applySelectedSort and
	 * onItemSelected pass to OrderStatus.getPeriodDays, so that text decides the period sent.
	 */
	private void populateSortOptions ()
	{
		this.sortAdapter.clear();
		this.sortAdapter.add(activity.getText(R.string.period_3_days).toString());
		this.sortAdapter.add(activity.getText(R.string.period_7_days).toString());
		this.sortAdapter.add(activity.getText(R.string.period_14_days).toString());
		this.sortAdapter.add(activity.getText(R.string.period_30_days).toString());
		this.sortAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Starts a count query for the period now shown in the spinner, without the requestedType
	 * check that onItemSelected applies.
	 */
	public final void applySelectedSort ()
	{
		int days = OrderStatus.getPeriodDays(this.activity, this.sortSpinner.getSelectedItem().toString());
		this.beginCountQuery(days);
	}
	
	/**
	 * Listeners are registered per account type, and unregisterListeners removes them by the same
	 * key, so both rely on the same accountType.
	 */
	public final void registerListeners ()
	{
		DataSubscriptionManager.getInstance().addStockNameListener(this.accountType, this);
		ResponseDispatcher.getInstance().addQuoteListener(this.accountType, this);
		ResponseDispatcher.getInstance().addStatusListener(this.accountType, this);
	}
	
	public final void unregisterListeners ()
	{
		DataSubscriptionManager.getInstance().removeStockNameListener(this.accountType);
		ResponseDispatcher.getInstance().removeQuoteListener(this.accountType);
		ResponseDispatcher.getInstance().removeStatusListener(this.accountType);
	}

	public final void requestDetails ()
	{
		try
		{
			MarketDataRequests.getInstance().requestStockDetails(this.accountType, this.orderIds, this.feedLanguage);
		}
		catch (DataException de)
		{
			
		}
	}
	
	/**
	 * Empties the table and the page label and scrolls to the top; callers set the label again
	 * afterwards.
	 */
	public final void resetView ()
	{
		this.pageLabel.setText("");
		ViewUtils.clearRows(this.tableLayout);
		System.gc();
		this.scrollView.scrollTo(0, 0);
	}
	
	/**
	 * Emptying orderIds lets the next requestOrderDetails collect ids for the new page only.
	 */
	public final void clearCaches ()
	{
		this.stockNames.clear();
		this.orderIds.clear();
	}
	
	/**
	 * The timeout is scheduled only while OrderStatus holds no dialog; the dialog opens later,
	 * when ShowProgressTask runs on workHandler, so calls made before then also schedule it.
	 */
	private void showProgress ()
	{
		if ( OrderStatus.progressDialog == null )
		{
			TimeoutHandler.getInstance().schedule(this);
		}
		this.workHandler.post(new ShowProgressTask(this));
	}
	
	/**
	 * Cancels the timeout only when a dialog is showing, and posts the dismissal rather than
	 * closing the dialog here.
	 */
	final void hideProgress ()
	{
		if ( OrderStatus.progressDialog != null )
		{
			TimeoutHandler.getInstance().cancel();
		}
		this.workHandler.post(new DismissProgressTask(this));
	}
	
	/**
	 * Runs after a page has arrived: collects the distinct fifth values of the records, then asks
	 * for their stock names; records whose value is not an integer are skipped.
	 */
	final synchronized void requestOrderDetails ()
	{
		int recSize = this.records.size();
		for ( int i = 0; i < recSize; i++ )
		{
			try
			{
				if ( !this.orderIds.contains(Integer.valueOf(this.records.get(i).getFifthValue())) )
				{
					this.orderIds.add(Integer.valueOf(this.records.get(i).getFifthValue()));
				}
			}
			catch (Exception e)
			{
				
			}
		}
		
		int idSize = this.orderIds.size();
		// With no ids there is nothing to name, so the dialog is hidden and no rows are rendered.
		if ( idSize <= 0 )
		{
			this.hideProgress();
		}
		else if ( idSize > 5 )
		{
			// Request in batches of five
			int improv = ( idSize%5 > 0 ) ? 1 : 0;
			// Batches of five: 12 ids give 12 / 5 = 2 full batches plus 1 for the remainder, so
			// three requests of 5, 5 and 2 ids; exactly five ids take the single-request branch
			// below.
			for ( int x = 0; x < ( ( idSize / 5 ) + improv ); x++ )
			{
				ArrayList<Integer> tempList = new ArrayList<Integer>();
				for ( int y = 0; y < 5; y++ )
				{
					if ( ( ( x * 5 ) + y < idSize ) )
					{
						tempList.add(this.orderIds.get((x*5) + y));
					}
				}
				try
				{
					MarketDataRequests.getInstance().requestStockNames(this.accountType, tempList, this.feedLanguage);
				}
				catch (DataException de)
				{
					// If a batch cannot be sent, the rows are still rendered, just without names
					// for that batch.
					this.renderHandler.post(this.renderTask);
					
				}
			}
		}
		else
		{
			try
			{
				MarketDataRequests.getInstance().requestStockNames(this.accountType, this.orderIds, this.feedLanguage);
			}
			catch (DataException de)
			{
				this.renderHandler.post(this.renderTask);
				
			}
		}
	}
	
	@Override
	public final View createTabContent (String tag)
	{
		return this.rootView;
	}

	@Override
	public final void onClick (View view)
	{
		// Views are matched by identity against the stored controls; any view whose parent is the
		// table is taken as a tapped history row.
		if ( view.equals(this.helpIcon) )
		{
			Context c = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
			
			if ( c != null )
			{
				new DisclaimerDialog(c).show();
			}
		}
		else if ( view.equals(this.reloadButton) )
		{
			// Reload needs a known positive count, so before the first count reply, or after an
			// empty one, it does nothing.
			if ( this.totalRecords > 0 )
			{
				this.clearCaches();
				this.resetView();
				this.loadPage();
				this.showProgress();
			}
		}
		else if ( view.equals(this.filterButton) )
		{
			// Display toolbar dialog
			ToolbarButtonBuilder.getInstance().getInfoDialog().show();
		}
		else if ( view.equals(this.buyRadio) )
		{
			// Set sorting by buy/sell
			this.currentPage = 1;
			this.sortOrder = "Buy";
			
			this.updateRadioStyles(this.buyRadio);
			
			// The simulated reload click applies the new sort from page 1, but only when
			// totalRecords is positive.
			this.reloadButton.performClick();
		}
		else if ( view.equals(this.dateRadio) )
		{
			// Set sorting back to date 
			this.currentPage = 1;
			this.sortOrder = "DateD";
			
			if ( this.totalRecords > 0 )
			{
				this.showProgress();
			}
			this.updateRadioStyles(this.dateRadio);
			
			this.reloadButton.performClick();
		}
		else if ( view.getParent().equals(this.tableLayout) )
		{
			// Transaction row tapped
			// Display transaction details
			this.selectedRecord = (OrderDetailReply) view.getTag();
			// The record and its cached name are left in ContextRegistry for the detail screen
			// that onAccept opens; a non-numeric fifth value stores an empty name.
			ContextRegistry.getInstance().put("TRANSACTION_HISTORY_RECORD", this.selectedRecord);
			String stockName = "";
			try
			{
				stockName = this.stockNames.get(Integer.valueOf(this.selectedRecord.getFifthValue()));
				ContextRegistry.getInstance().put("TRANSACTION_HISTORY_STOCK_NAME", stockName);
			}
			catch (Exception e)
			{
				ContextRegistry.getInstance().put("TRANSACTION_HISTORY_STOCK_NAME", "");
			}
			this.onAccept();
		}
		else if ( view.equals(this.firstButton) )
		{
			// Trigger the first page fetch
			if ( currentPage > 1 )
			{
				// Each page button clears the caches and table, moves currentPage, shows progress
				// and loads; presses already at the first or last page are ignored.
				this.clearCaches();
				this.resetView();
				this.currentPage = 1;
				this.showProgress();
				this.loadPage();
			}
		}
		else if ( view.equals(this.lastButton) )
		{
			// Trigger last page fetch
			if ( currentPage < pageCount )
			{
				this.clearCaches();
				this.resetView();
				this.currentPage = pageCount;
				this.showProgress();
				this.loadPage();
			}
		}
		else if ( view.equals(this.nextButton) )
		{
			// Trigger next page fetch
			if ( currentPage < pageCount )
			{
				this.clearCaches();
				this.resetView();
				this.currentPage++;
				this.showProgress();
				this.loadPage();
			}
		}
		else if ( view.equals(this.previousButton) )
		{
			if ( currentPage > 1 )
			{
				this.clearCaches();
				this.resetView();
				this.currentPage--;
				this.showProgress();
				this.loadPage();
			}
		}
	}
	
	/**
	 * Initial state is date sort checked. The tags hold OrderStatus.statusTrue or statusFalse, and
	 * updateRadioStyles reads them to tell which button is checked.
	 */
	private void setupRadioDrawables ()
	{
		this.dateRadio.setTag(OrderStatus.statusTrue);
		this.dateRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
		this.buyRadio.setTag(OrderStatus.statusFalse);
		this.buyRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
	}
	
	/**
	 * Switches the check marks only when the clicked button was unchecked, so clicking the checked
	 * one again leaves both as they are.
	 */
	private void updateRadioStyles (RadioButton btn)
	{
		if ( btn.equals(this.buyRadio) )
		{
			if ( ((Integer)this.buyRadio.getTag()).equals(OrderStatus.statusFalse) )
			{
				this.buyRadio.setTag(OrderStatus.statusTrue);
				this.buyRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
				this.dateRadio.setTag(OrderStatus.statusFalse);
				this.dateRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		}
		else if ( btn.equals(this.dateRadio) )
		{
			if ( ((Integer)this.dateRadio.getTag()).equals(OrderStatus.statusFalse) )
			{
				this.dateRadio.setTag(OrderStatus.statusTrue);
				this.dateRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_checked));
				this.buyRadio.setTag(OrderStatus.statusFalse);
				this.buyRadio.setButtonDrawable(this.activity.getResources().getDrawable(R.drawable.radio_unchecked));
			}
		}
	}

	/**
	 * The reply may arrive on another thread; it is handed to handler so the cache and orderIds
	 * change on that thread.
	 */
	@Override
	public final void onStockName (StockNameResponse namesReceived)
	{
		// Cache list of stock names
		this.handler.post(new ApplyNamesTask(this, namesReceived));
	}
	
	/**
	 * Runs on handler via ApplyNamesTask. Non-empty names are cached, and ids returned with a null
	 * or empty name are dropped from orderIds. Any non-null reply, even an empty one, posts the
	 * render task.
	 */
	final synchronized void applyStockNames (StockNameResponse namesReceived)
	{
		if ( namesReceived != null )
		{
			// Cache list of stock names
			if ( namesReceived.getNames().size() > 0 )
			{
				for ( Iterator<Integer> idIterator = namesReceived.getNames().keySet().iterator(); idIterator.hasNext(); )
				{
					Integer id = idIterator.next();
					if ( ( namesReceived.getStockName(id.intValue()) != null ) && ( !"".equals(namesReceived.getStockName(id.intValue())) ) )
					{
						this.stockNames.put(id, namesReceived.getStockName(id.intValue()));
					}
					else
					{
						// The cast makes this remove(Object), so the id is removed by value rather
						// than used as a list index.
						this.orderIds.remove((Object)id.intValue());
					}
				}
			}
			this.renderHandler.post(this.renderTask);
		}
	}

	@Override
	public final void onReject ()
	{
		if ( this.dialog != null )
		{
			this.dialog.dismiss();
			this.dialog = null;
		}
	}

	/**
	 * Clears queryPending first so the count and records that follow are read as page data; the
	 * server page index is zero-based, so page 1 is sent as 0.
	 */
	public final synchronized void loadPage ()
	{
		this.queryPending = false;
		this.showProgress();
		try
		{
			MiddlewareSender.getInstance().sendTradeHistoryPage(this.currentPage - 1, this.sortOrder);
		}
		catch (Exception e)
		{
			this.hideProgress();
			
		}
	}

	/**
	 * Remembers the period so onTradeDate can send it with the status reply data.
	 */
	private synchronized void beginCountQuery (int days)
	{
		// Set before sending so the coming count reply is read as a count.
		this.queryPending = true;
		this.requestedType = days;
		try
		{
			MiddlewareSender.getInstance().sendTradeDateQuery();
		}
		catch ( Exception e )
		{
			// Reset on failure so a later selection of the same period is not skipped by
			// onItemSelected.
			this.queryPending = false;
			this.requestedType = -1;
			
		}
	}
	
	@Override
	public final void onItemSelected (AdapterView<?> parent, View selected, int position, long id)
	{
		if ( parent.equals(this.sortSpinner) )
		{
			int days = OrderStatus.getPeriodDays(this.activity, this.sortSpinner.getSelectedItem().toString());
			// Opening the tab already asked for this period; the spinner's first selection, made
			// when it is first laid out, must not ask again: answers are not told apart, and a
			// second count arriving after the page request would be read as an empty page.
			if ( days != this.requestedType )
			{
				this.beginCountQuery(days);
			}
		}
	}

	@Override
	public final void onNothingSelected (AdapterView<?> parent)
	{
		if ( parent.equals(this.sortSpinner) )
		{
			// Falls back to the first period.
			this.sortSpinner.setSelection(0);
		}
	}

	@Override
	public final void onTimeout ()
	{
		// On timeout the dialog is closed and the label shows page 1 of 1; records and table are
		// left as they are.
		this.hideProgress();
		this.currentPage = 1;
		this.pageCount = 1;
		this.pageLabel.setText(String.format(this.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), 
				new Object[] { Integer.valueOf(this.currentPage), Integer.valueOf(this.pageCount) }));
	}

	@Override
	public final void onTradeHistoryEnd ()
	{
		// Posted so the paging decision runs on handler's thread; CountResultTask reads
		// queryPending to decide whether a count or a page has ended.
		this.handler.post(new CountResultTask(this));
	}

	@Override
	public final void onTradeHistoryRecord (OrderDetailReply orderDetail)
	{
		// While a count is pending, no rows are kept.
		if ( !this.queryPending )
		{
			this.records.add(orderDetail);
		}
	}

	@Override
	public final void onTradeHistoryCount (IntegerReply countReply)
	{
		if ( this.queryPending )
		{
			// In the count phase the value becomes totalRecords; in the page phase the same reply
			// marks a new page, so old records are dropped before the new rows arrive.
			this.totalRecords = countReply.getValue();
		}
		else
		{
			this.records.clear();
		}
		// Names and ids are cleared in both phases so they follow the records that come next.
		this.clearCaches();
	}

	@Override
	public final void onAccept ()
	{
		// Progress is shown before handing over to the detail screen through the navigator.
		this.showProgress();
		this.navigator.onText("TRANSACTION_HISTORY_DETAIL");
	}

	@Override
	public final void onTradeDate (DataReply statusReply)
	{
		try
		{
			// Sends the reply's data together with the remembered period to ask for the history
			// count; on failure the query state is reset as in beginCountQuery.
			MiddlewareSender.getInstance().sendTradeHistory(statusReply.getData(), this.requestedType);
		}
		catch (Exception e)
		{
			this.queryPending = false;
			this.requestedType = -1;

		}
	}
}
