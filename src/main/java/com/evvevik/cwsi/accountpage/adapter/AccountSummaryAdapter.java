/*
 * Feeds a list view nine fixed label/value rows summarising a trading account, drawn from an
 * AccountSummaryData set through setData and removed by clear; both redraw the list. getView
 * recycles rows through a ViewHolder, alternates two background colours, and selects each row's
 * content by position. The user name and account type rows do not depend on the data, while the
 * others show "--" when no data is held. Two rows are computed rather than read: net available
 * balance and limit available funds sum several account fields, treating any field that fails to
 * convert as zero.
 */
package com.evvevik.cwsi.accountpage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.feed.session.UserSession;
import com.evvevik.gui.view.AutoResizeTextView;
import com.evvevik.trade.reply.AccountSummaryData;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public final class AccountSummaryAdapter extends BaseAdapter {
	
	private Activity activity = null;
	private AccountSummaryData data = null;

	public AccountSummaryAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The fixed count keeps positions 0 to 8 aligned with the switch cases in getView.
	 */
	public final int getCount() {
		return 9;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// A new row is inflated only when no view is offered for reuse; recycled views carry their
		// ViewHolder in the tag, so child lookups happen once per row view.
		if (view == null) {
			holder = new ViewHolder();
			
			view = activity.getLayoutInflater().inflate(R.layout.accountInfoRow, parent, false);
			holder.row = (LinearLayout) view.findViewById(R.id.rowLayout);
			
			holder.label = (AutoResizeTextView) view.findViewById(R.id.labelText);
			holder.value = (AutoResizeTextView) view.findViewById(R.id.valueText);
			
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		
		// Reset on each call because a recycled view keeps the colour of its previous position.
		if (position % 2 == 0)
			holder.row.setBackgroundColor(Color.parseColor("#334053"));
		else
			holder.row.setBackgroundColor(Color.parseColor("#161E2D"));
		
		switch (position) {
			case 0:
				holder.label.setTextValue(activity.getString(R.string.userNameLabel));
				// Read from the shared UserSession singleton, so this row stays filled even after
				// clear.
				holder.value.setTextValue(UserSession.getInstance().getUserName());
				break;
				
			case 1:
				holder.label.setTextValue(activity.getString(R.string.accountTypeLabel));
				// The account type is a fixed string resource, not a value from the data.
				holder.value.setTextValue(activity.getString(R.string.accountType));
				break;
				
			case 2:
				holder.label.setTextValue(activity.getString(R.string.tradingLimitLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getTradingLimit())));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 3:
				holder.label.setTextValue(activity.getString(R.string.buyingPowerLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getBuyingPower())));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 4:
				holder.label.setTextValue(activity.getString(R.string.netAvailableBalanceLabel));
				
				if (data != null) {
					BigDecimal bdCashBalance = BigDecimal.ZERO;
					BigDecimal bdDebitableBalance = BigDecimal.ZERO;
					BigDecimal bdAdvancePaidAmount = BigDecimal.ZERO;
					BigDecimal bdLadOfAdvanceAmount = BigDecimal.ZERO;
					BigDecimal bdUnrealisedPL = BigDecimal.ZERO;
					BigDecimal bdRealisedPL = BigDecimal.ZERO;
					
					// Each field is converted in its own try block, so one failing conversion
					// leaves only that term at zero instead of losing the whole row.
					try {
						bdCashBalance = new BigDecimal(data.getCashBalance());
					}
					catch (Exception e) {}
					
					try {
						bdDebitableBalance = new BigDecimal(data.getDebitableBalance());
					}
					catch (Exception e) {}
					
					try {
						bdAdvancePaidAmount = new BigDecimal(data.getAdvancePaidAmount());
					}
					catch (Exception e) {}
					
					try {
						bdLadOfAdvanceAmount = new BigDecimal(data.getLadOfAdvanceAmount());
					}
					catch (Exception e) {}
					
					try {
						bdUnrealisedPL = new BigDecimal(data.getUnrealisedPL());
					}
					catch (Exception e) {}
					
					try {
						bdRealisedPL = new BigDecimal(data.getRealisedPL());
					}
					catch (Exception e) {}
					
					BigDecimal bdNetAvailableBal = BigDecimal.ZERO;
					// Net available = cash − debitable + advance paid + LadOfAdvance + unrealised
					// P/L + realised P/L; e.g. 1000 − 200 + 50 + 0 + (−30) + 10 = 830, shown as
					// "830.00".
					bdNetAvailableBal = bdCashBalance.subtract(bdDebitableBalance).add(bdAdvancePaidAmount).add(bdLadOfAdvanceAmount).add(bdUnrealisedPL).add(bdRealisedPL);
					
					holder.value.setTextValue(formatAmount(bdNetAvailableBal));
				}
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 5:
				holder.label.setTextValue(activity.getString(R.string.marketValueLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getMarketValue())));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 6:
				holder.label.setTextValue(activity.getString(R.string.creditLimitLabel));
				
				// Credit limit is shown only when the session is verbose; otherwise "--" appears
				// even with data present.
				if (data != null && UserSession.getInstance().isVerbose())
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getCreditLimit())));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 7:
				holder.label.setTextValue(activity.getString(R.string.totalAssetsLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getTotalAssets())));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 8:
				holder.label.setTextValue(activity.getString(R.string.limitAvailableFundsLabel));
				
				if (data != null) {
					BigDecimal bdCashBalance = BigDecimal.ZERO;
					BigDecimal bdLadOfAdvanceAmount = BigDecimal.ZERO;
					BigDecimal bdUnrealisedPL = BigDecimal.ZERO;
					
					// Same per-field fallback to zero as the net available balance row.
					try {
						bdCashBalance = new BigDecimal(data.getCashBalance());
					}
					catch (Exception e) {}
					
					try {
						bdLadOfAdvanceAmount = new BigDecimal(data.getLadOfAdvanceAmount());
					}
					catch (Exception e) {}
					
					try {
						bdUnrealisedPL = new BigDecimal(data.getUnrealisedPL());
					}
					catch (Exception e) {}
					
					BigDecimal bdLimitAvailableFunds = BigDecimal.ZERO;
					
					// Limit available funds = cash + LadOfAdvance + unrealised P/L; e.g. 1000 + 0
					// + (−30) shows as "970.00".
					bdLimitAvailableFunds = bdCashBalance.add(bdLadOfAdvanceAmount).add(bdUnrealisedPL);
					
					holder.value.setTextValue(formatAmount(bdLimitAvailableFunds));
				}
				else
					holder.value.setTextValue("--");
				
				break;
				
			default:
				break;
		}
		
		return view;
	}
	
	/**
	 * Drops the data so every data-driven row reverts to "--" on redraw.
	 */
	public final void clear() {
		data = null;
		notifyDataSetChanged();
	}
	
	public final void setData(AccountSummaryData data) {
		this.data = data;
		notifyDataSetChanged();
	}

	/**
	 * Always two decimals with US grouping, e.g. 1234.5 becomes "1,234.50"; if formatting throws,
	 * the plain BigDecimal string is returned.
	 */
	private static String formatAmount(BigDecimal bd) {
		String sAmount = null;
		
		try {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			numberFormat.setMinimumFractionDigits(2);
			numberFormat.setMaximumFractionDigits(2);
			numberFormat.setGroupingUsed(true);
	
			sAmount = numberFormat.format(bd);
		}
		catch (Exception e) {
			sAmount = String.valueOf(bd);
		}
			
		return sAmount;
	}
	
	private final static class ViewHolder {
		LinearLayout row;
		AutoResizeTextView label;
		AutoResizeTextView value;
	}
}
