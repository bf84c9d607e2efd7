/*
 * Supplies a list view with eleven fixed label/value rows describing an account's balances, filled
 * from an AccountDetailData held by the adapter. Rows render before any data arrives, with each
 * value showing "--" until setData stores an object and redraws the list. getView reuses recycled
 * rows through a ViewHolder kept in the view's tag, paints alternate rows in two background
 * colours, then picks the label and value by position. Amounts pass through formatAmount, which
 * renders US-style grouped numbers with a fixed count of decimals.
 */
package com.evvevik.cwsi.accountpage.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.view.AutoResizeTextView;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

import com.evvevik.trade.model.AccountDetailData;

public final class AccountDetailAdapter extends BaseAdapter {
	
	private Activity activity = null;
	private AccountDetailData data = null;

	public AccountDetailAdapter(Activity activity) {
		this.activity = activity;
	}

	/**
	 * The row count is fixed, so positions 0 to 10 each map to one case of the switch in getView
	 * whether or not data is set.
	 */
	public final int getCount() {
		return 11;
	}

	/**
	 * Rows have no backing objects; the position alone identifies a row and doubles as its ID.
	 */
	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return position;
	}

	public final View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;

		// A null view means nothing can be reused, so a row is inflated and its child views cached
		// in a ViewHolder stored as the tag; otherwise the cached holder is read back, which
		// relies on every recycled view having come from this branch.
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

		// The colour is set on every call because a recycled view would otherwise keep the colour
		// of the position it last showed.
		if (position % 2 == 0)
			holder.row.setBackgroundColor(Color.parseColor("#334053"));
		else
			holder.row.setBackgroundColor(Color.parseColor("#161E2D"));
		
		switch (position) {
			case 0:
				holder.label.setTextValue(activity.getString(R.string.currencyLabel));
				
				if (data != null)
					holder.value.setTextValue(data.getCurrency());
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 1:
				holder.label.setTextValue(activity.getString(R.string.exchangeRateLabel));
				
				// The exchange rate keeps six decimals, e.g. 1.5 shows as "1.500000", while every
				// other amount here keeps two.
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getExchangeRate()), 6));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 2:
				holder.label.setTextValue(activity.getString(R.string.ledgerBalanceLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getLedgerBalance()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 3:
				holder.label.setTextValue(activity.getString(R.string.cashBalanceLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getCashBalance()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 4:
				holder.label.setTextValue(activity.getString(R.string.holdAmountLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getHoldAmount()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 5:
				holder.label.setTextValue(activity.getString(R.string.unsettledAmountLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getUnsettledAmount()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 6:
				holder.label.setTextValue(activity.getString(R.string.debitAmountLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getDebitAmount()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 7:
				holder.label.setTextValue(activity.getString(R.string.accruedInterestLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getAccruedInterest()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 8:
				holder.label.setTextValue(activity.getString(R.string.limitAvailableFundsLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getLimitAvailableFunds()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 9:
				holder.label.setTextValue(activity.getString(R.string.withdrawableAmountLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getWithdrawableAmount()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			case 10:
				holder.label.setTextValue(activity.getString(R.string.marginValueLabel));
				
				if (data != null)
					holder.value.setTextValue(formatAmount(new BigDecimal(data.getMarginValue()), 2));
				else
					holder.value.setTextValue("--");
				
				break;
				
			default:
				break;
		}
		
		return view;
	}
	
	/**
	 * Replacing the data, including with null, redraws the list so each row re-reads its field on
	 * the next getView.
	 */
	public final void setData(AccountDetailData data) {
		this.data = data;
		notifyDataSetChanged();
	}
	
	/**
	 * Formats with US separators and exactly precision decimals, e.g. 1234567.891 at precision 2
	 * gives "1,234,567.89"; if formatting throws, the plain BigDecimal string is returned instead.
	 */
	private static String formatAmount(BigDecimal bd, int precision) {
		String sAmount = null;
		
		try {
			NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
			numberFormat.setMinimumFractionDigits(precision);
			numberFormat.setMaximumFractionDigits(precision);
			numberFormat.setGroupingUsed(true);

			sAmount = numberFormat.format(bd);
		}
		catch (Exception e) {
			sAmount = String.valueOf(bd);
		}
				
		return sAmount;
	}

	/**
	 * Caches a row's child views so reused rows skip the findViewById lookups.
	 */
	private final static class ViewHolder {
		LinearLayout row;
		AutoResizeTextView label;
		AutoResizeTextView value;
	}
}
