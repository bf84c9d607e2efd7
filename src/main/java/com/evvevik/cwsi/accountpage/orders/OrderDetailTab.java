/*
 * Builds the order detail screen once from the order_detail layout and fills its fifteen value
 * views from an OrderReply on refresh. A caller stores the order with setRecord and the stock name
 * with setTitle, then calls refresh; AccountTabs does this with values from ContextRegistry. Which
 * reply getter feeds which view is fixed only in refresh; for example, the date comes from
 * getExchange. Numeric values go through NumberFormatter with the raw text as fallback. Every
 * refresh ends by posting a dismissal of the shared progress dialog, which the history button may
 * have opened.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.listener.TextListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.OrderReply;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Tab that shows the details of an order from the order book
 */
public final class OrderDetailTab implements View.OnClickListener, TabHost.TabContentFactory
{
  private TextListener listener = null;
  /**
   * Created on the constructing thread; refresh posts its dialog dismissal to this handler.
   */
  private Handler handler = null;
  private OrderReply record = null;
  private String title = null;
  private Activity activity = null;
  private LayoutInflater inflater = null;
  private View view = null;
  private Button historyButton = null;
  private TextView nameView = null;
  private TextView dateView = null;
  private TextView statusView = null;
  private TextView feeView = null;
  private TextView quantityView = null;
  private TextView titleView = null;
  private TextView amountView = null;
  private TextView remarkView = null;
  private TextView priceView = null;
  private TextView profitView = null;
  private TextView valueView = null;
  private TextView costView = null;
  private TextView totalView = null;
  private TextView orderTypeView = null;
  private TextView noteView = null;

  /**
   * Inflates the layout and looks up every value view and the history button once; the other
   * methods reuse these references.
   */
  public OrderDetailTab(Activity activity, TextListener listener)
  {
    this.activity = activity;
    this.listener = listener;
    
    handler = new Handler();
    inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    view = inflater.inflate(R.layout.order_detail, null);
    
    nameView = (TextView) view.findViewById(R.id.detail_name);
    dateView = (TextView) view.findViewById(R.id.detail_date);
    statusView = (TextView) view.findViewById(R.id.detail_status);
    feeView = (TextView) view.findViewById(R.id.detail_fee);
    quantityView = (TextView) view.findViewById(R.id.detail_quantity);
    titleView = (TextView) view.findViewById(R.id.detail_title);
    amountView = (TextView) view.findViewById(R.id.detail_amount);
    remarkView = (TextView) view.findViewById(R.id.detail_remark);
    priceView = (TextView) view.findViewById(R.id.detail_price);
    profitView = (TextView) view.findViewById(R.id.detail_profit);
    valueView = (TextView) view.findViewById(R.id.detail_value);
    costView = (TextView) view.findViewById(R.id.detail_cost);
    totalView = (TextView) view.findViewById(R.id.detail_total);
    orderTypeView = (TextView) view.findViewById(R.id.detail_order_type);
    noteView = (TextView) view.findViewById(R.id.detail_note);
    
    historyButton = (Button) view.findViewById(R.id.detail_history_button);
    historyButton.setOnClickListener(this);
  }
  
  /**
   * Sets the button text and all fifteen captions from string resources; the value views are not
   * touched.
   */
  public final void applyLabels()
  {
    historyButton.setText(activity.getText(R.string.history_button));
    ((TextView) view.findViewById(R.id.detail_name_label)).setText(R.string.detail_name_label);
    ((TextView) view.findViewById(R.id.detail_date_label)).setText(R.string.detail_date_label);
    ((TextView) view.findViewById(R.id.detail_status_label)).setText(R.string.detail_status_label);
    ((TextView) view.findViewById(R.id.detail_fee_label)).setText(R.string.detail_fee_label);
    ((TextView) view.findViewById(R.id.detail_quantity_label)).setText(R.string.detail_quantity_label);
    ((TextView) view.findViewById(R.id.detail_title_label)).setText(R.string.detail_title_label);
    ((TextView) view.findViewById(R.id.detail_amount_label)).setText(R.string.detail_amount_label);
    ((TextView) view.findViewById(R.id.detail_remark_label)).setText(R.string.detail_remark_label);
    ((TextView) view.findViewById(R.id.detail_price_label)).setText(R.string.detail_price_label);
    ((TextView) view.findViewById(R.id.detail_profit_label)).setText(R.string.detail_profit_label);
    ((TextView) view.findViewById(R.id.detail_value_label)).setText(R.string.detail_value_label);
    ((TextView) view.findViewById(R.id.detail_cost_label)).setText(R.string.detail_cost_label);
    ((TextView) view.findViewById(R.id.detail_total_label)).setText(R.string.detail_total_label);
    ((TextView) view.findViewById(R.id.detail_order_type_label)).setText(R.string.detail_order_type_label);
    ((TextView) view.findViewById(R.id.detail_note_label)).setText(R.string.detail_note_label);
  }
  
  public final void setRecord(OrderReply record)
  {
    this.record = record;
  }
  
  public final void setTitle(String title)
  {
    this.title = title;
  }
  
  /**
   * Blanks all fifteen value views but keeps record and title, so a later refresh redraws the same
   * order.
   */
  public final void clearFields()
  {
    nameView.setText("");
    dateView.setText("");
    statusView.setText("");
    feeView.setText("");
    quantityView.setText("");
    titleView.setText("");
    amountView.setText("");
    remarkView.setText("");
    priceView.setText("");
    profitView.setText("");
    valueView.setText("");
    totalView.setText("");
    costView.setText("");
    orderTypeView.setText("");
    noteView.setText("");
  }
  
  /**
   * Runs under the instance lock; with no record it changes no view but still posts the dismissal.
   */
  public final synchronized void refresh()
  {
    if (record != null)
    {
      String temp = "";
      nameView.setText(record.getName());
      
      try
      {
        // The exchange value is read as a compact timestamp and shown in the date-time pattern;
        // any failure, including a null value, shows the raw text instead.
        Date date = OrderStatus.compactTimestampFormat.parse(record.getExchange());
        dateView.setText(OrderStatus.dateTimeFormat.format(date));
      }
      catch (Exception ex)
      {
        dateView.setText(record.getExchange());
      }
      
      String statusText = "";
      
      if (record.getBuy())
      {
        statusText = activity.getText(R.string.buy).toString();
      }
      else
      {
        statusText = activity.getText(R.string.sell).toString();
      }
      
      statusView.setText(statusText);
      // The fee view shows the side text that OrderStatus derives from the timestamp value.
      feeView.setText(OrderStatus.toSideText(activity, record.getTimestamp()));
      
      // ';'-separated values carry the figure in their third part
      if (record.getCurrency().contains(";"))
      {
        // For "X;Y;25" the split gives three parts and index 2 holds "25", which is then
        // formatted; a value without ';' is formatted whole in the else branch.
        temp = record.getCurrency().split(";")[2];
        
        try
        {
          quantityView.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(temp).intValue()));
        }
        catch (Exception ex)
        {
          quantityView.setText(temp);
        }
      }
      else
      {
        try
        {
          quantityView.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(record.getCurrency()).intValue()));
        }
        catch (Exception ex)
        {
          quantityView.setText(record.getCurrency());
        }
      }
      
      titleView.setText(title);
      
      try
      {
        // The quantity value is cut to a whole number, so "300.9" is formatted as 300.
        amountView.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(record.getQuantity()).longValue())));
      }
      catch (Exception ex)
      {
        amountView.setText(record.getQuantity());
      }
      
      // The literal text "null" is shown as an empty remark; any other comment is shown as it is.
      if (!record.getComment().equals("null"))
      {
        remarkView.setText(record.getComment());
      }
      else
      {
        remarkView.setText("");
      }
      
      try
      {
        priceView.setText(NumberFormatter.getInstance().formatCurrency(Float.valueOf(record.getPrice()).floatValue()));
      }
      catch (Exception ex)
      {
        priceView.setText(record.getPrice());
      }
      
      // The profit view shows the status code mapped to localized text by OrderStatus.
      profitView.setText(OrderStatus.getStatusText(activity, record.getStatus()));
      
      try
      {
        // Truncated to a long in the same way as the amount; if that fails, the raw account text
        // is shown.
        valueView.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(record.getAccount()).longValue())));
      }
      catch (Exception ex)
      {
        valueView.setText(record.getAccount());
      }
      
      try
      {
        // Currency formatting through a float; unparsable or null text shows the raw extra value.
        costView.setText(NumberFormatter.getInstance().formatCurrency(Float.valueOf(record.getExtra()).floatValue()));
      }
      catch (Exception ex)
      {
        costView.setText(record.getExtra());
      }
      
      try
      {
        // Whole-number figure like the amount; the raw venue text is the fallback.
        totalView.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(record.getVenue()).longValue())));
      }
      catch (Exception ex)
      {
        totalView.setText(record.getVenue());
      }
      
      orderTypeView.setText(record.getSymbol());
      
      // A null reference is shown as an empty note.
      if (record.getReference() != null)
      {
        noteView.setText(record.getReference());
      }
      else
      {
        noteView.setText("");
      }
    }
    
    // Posted even when record is null, so the shared dialog is dismissed whether or not there was
    // an order to show.
    handler.post(new OrderDetailDismissRunnable(this));
  }
  
  @Override
  public final View createTabContent(String tag)
  {
    return view; 
  }
  
  @Override
  public final void onClick(View view)
  {
    if (view.equals(historyButton))
    {
      // Opens the loading dialog only when none is stored, so repeated taps do not stack dialogs.
      // The static field keeps it until one of the dismiss runnables clears it.
      if (OrderStatus.progressDialog == null)
      {
        OrderStatus.progressDialog = ConnectionUtil.showProgress(activity, activity.getText(R.string.loadingMessage).toString());
      }
      
      listener.onText("ORDER_STATUS");
    }
  }
}
