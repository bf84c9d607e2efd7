/*
 * Builds the account summary screen once from the account_summary layout, keeps references to its
 * text views, and fills them from an OrderDetailReply when refresh is called. The caller stores
 * the reply with setRecord and the display name with setTitle before calling refresh. clearFields
 * blanks the values but keeps the stored record. Each numeric field is formatted through
 * NumberFormatter and falls back to the raw reply text when parsing fails, so one bad value does
 * not stop the rest of the fill. Every refresh ends by posting a dismissal of the shared progress
 * dialog, and the history button reports to the TextListener.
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
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;
import java.text.ParseException;

public final class AccountSummaryTab implements View.OnClickListener, TabHost.TabContentFactory
{
  /**
   * Receives the request sent by the history button; onClick calls it without a null check, so it
   * must be set before the button can be pressed.
   */
  private TextListener listener = null;
  private Handler handler = null;
  private String title = null;
  private OrderDetailReply record = null;
  private Activity activity = null;
  private LayoutInflater inflater = null;
  private View view = null;
  private Button historyButton = null;
  private TextView balanceView = null;
  private TextView accountNameView = null;
  private TextView dateView = null;
  private TextView statusView = null;
  private TextView quantityView = null;
  private TextView titleView = null;
  private TextView amountView = null;
  private TextView priceView = null;
  private TextView valueView = null;
  
  public AccountSummaryTab(Activity activity, TextListener listener)
  {
    this.activity = activity;
    this.listener = listener;
    
    // Created on the constructing thread, so the dismissal runnable that refresh posts runs on
    // that thread's looper.
    handler = new Handler();
    inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    // Inflated without a parent; createTabContent hands this same view to the TabHost.
    view = inflater.inflate(R.layout.account_summary, null);
    
    balanceView = (TextView) view.findViewById(R.id.summary_balance);
    accountNameView = (TextView) view.findViewById(R.id.summary_account_name);
    dateView = (TextView) view.findViewById(R.id.summary_date);
    statusView = (TextView) view.findViewById(R.id.summary_status);
    quantityView = (TextView) view.findViewById(R.id.summary_quantity);
    titleView = (TextView) view.findViewById(R.id.summary_title);
    amountView = (TextView) view.findViewById(R.id.summary_amount);
    priceView = (TextView) view.findViewById(R.id.summary_price);
    valueView = (TextView) view.findViewById(R.id.summary_value);
    
    historyButton = (Button) view.findViewById(R.id.summary_history_button);
    historyButton.setOnClickListener(this);
  }
  
  public final void applyLabels()
  {
    historyButton.setText(activity.getText(R.string.history_button));
    ((TextView) view.findViewById(R.id.summary_balance_label)).setText(R.string.summary_balance_label);
    ((TextView) view.findViewById(R.id.summary_account_name_label)).setText(R.string.summary_account_name_label);
    ((TextView) view.findViewById(R.id.summary_date_label)).setText(R.string.summary_date_label);
    ((TextView) view.findViewById(R.id.summary_status_label)).setText(R.string.summary_status_label);
    ((TextView) view.findViewById(R.id.summary_quantity_label)).setText(R.string.summary_quantity_label);
    ((TextView) view.findViewById(R.id.summary_title_label)).setText(R.string.summary_title_label);
    ((TextView) view.findViewById(R.id.summary_amount_label)).setText(R.string.summary_amount_label);
    ((TextView) view.findViewById(R.id.summary_price_label)).setText(R.string.summary_price_label);
    ((TextView) view.findViewById(R.id.summary_value_label)).setText(R.string.summary_value_label);
  }
  
  public final void setRecord(OrderDetailReply record)
  {
    this.record = record;
  }
  
  public final void setTitle(String titleText)
  {
    this.title = titleText;
  }
  
  /**
   * Blanks only the displayed values; record and title stay set, so a later refresh shows them
   * again.
   */
  public final void clearFields()
  {
    balanceView.setText("");
    accountNameView.setText("");
    dateView.setText("");
    statusView.setText("");
    quantityView.setText("");
    titleView.setText("");
    amountView.setText("");
    priceView.setText("");
    valueView.setText("");
  }
  
  /**
   * Holds the instance lock so overlapping refresh calls on this tab do not interleave their
   * writes. With no record set, no view changes, but the dialog dismissal is still posted.
   */
  public final synchronized void refresh()
  {
    if (record != null)
    {
      // The balance view shows the session user name, not a figure from the reply.
      balanceView.setText(UserSession.getInstance().getUserName());
      accountNameView.setText(record.getSecondValue());
      
      try
      {
        // The fourth value is parsed with the compact date pattern and shown again in the display
        // pattern; if parsing fails, the raw text is shown as received.
        dateView.setText(OrderStatus.dateFormat.format(OrderStatus.compactDateFormat.parse(record.getFourthValue())));
      }
      catch (ParseException ex)
      {
        dateView.setText(record.getFourthValue());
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
      
      try
      {
        // Integer.valueOf rejects decimals, so a fifth value of "12.5" throws and is shown
        // unformatted as "12.5"; a null value is caught the same way.
        quantityView.setText(NumberFormatter.getInstance().formatInt(1, Integer.valueOf(record.getFifthValue()).intValue()));
      }
      catch (Exception ex)
      {
        quantityView.setText(record.getFifthValue());
      }
      
      titleView.setText(title);
      
      try
      {
        // BigDecimal followed by longValue drops the fraction toward zero, so "1500.75" becomes
        // 1500 before formatting.
        amountView.setText(NumberFormatter.getInstance().formatLong(Long.valueOf(new BigDecimal(record.getSeventhValue()).longValue())));
      }
      catch (Exception ex)
      {
        amountView.setText(record.getSeventhValue());
      }
      
      try
      {
        // Parsed as a float for currency formatting; unparsable or null text falls back to the raw
        // sixth value.
        priceView.setText(NumberFormatter.getInstance().formatCurrency(Float.valueOf(record.getSixthValue()).floatValue()));
      }
      catch (Exception ex)
      {
        priceView.setText(record.getSixthValue());  
      }
      
      try
      {
        valueView.setText(NumberFormatter.getInstance().formatCurrency(Float.valueOf(record.getThirdValue()).floatValue()));
      }
      catch (Exception ex)
      {
        valueView.setText(record.getThirdValue());
      }
    }
    
    // Queued on the handler rather than run here, so the shared dialog closes only after this call
    // has set the views and returned.
    handler.post(new AccountSummaryDismissRunnable(this));
  }
  
  @Override
  public final View createTabContent(String tag)
  {
    // Returns the single inflated view whatever the tag.
    return view; 
  }
  
  @Override
  public final void onClick(View view)
  {
    // Only the history button is handled; clicks on any other view are ignored.
    if (view.equals(historyButton))
    {
      listener.onText("TRANSACTION_HISTORY");
    }
  }
}
