/*
 * Rebuilds the history table from the owner's current records. It clears the table, writes the
 * page label, then inflates one row per OrderDetailReply and fills its labels, falling back to the
 * raw reply text whenever a value will not parse. Each row carries its reply as tag and the owner
 * as click listener, which is how a row click reaches TransactionHistoryView. The owner's
 * connection is closed at the end whether or not there were records.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.format.NumberFormatter;

import java.math.BigDecimal;

final class RecordRenderTask implements Runnable {
	final TransactionHistoryView owner;

	RecordRenderTask(final TransactionHistoryView owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		if (this.owner.records != null) {
			this.owner.clearTable();
			// The format arguments are currentPage then lastPage, e.g. 2 and 5 for the second of
			// five pages.
			this.owner.pageLabel.setText(String.format(this.owner.activity
					.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), this.owner.currentPage,
					this.owner.lastPage));
			int size = this.owner.records.size();
			int index = 0;
			for (int i = 0; i < size; i++) {
				final OrderDetailReply quote = this.owner.records.get(i);
				TableRow tableRow = new TableRow(this.owner.activity);
				tableRow.setTag(quote);
				tableRow.setOnClickListener(this.owner);
				View view = this.owner.inflater.inflate(R.layout.history_row, null);
				// Rows span the full screen width, which the view's constructor measured into
				// owner.metrics.
				TableRow.LayoutParams params = new TableRow.LayoutParams(this.owner.metrics.widthPixels, TableRow.LayoutParams.WRAP_CONTENT);
				((TableRow)view.findViewById(R.id.rowLayout)).setLayoutParams(params);
				// alternate row background colours
				if (index % 2 == 0) {
					// index always equals i, so rows 0, 2, 4 take "#334053" and rows 1, 3 take
					// "#161E2D".
					view.setBackgroundColor(Color.parseColor("#334053"));
				} else {
					view.setBackgroundColor(Color.parseColor("#161E2D"));
				}
				index++;
				if (quote.getBuy()) {
					((TextView) view.findViewById(R.id.sideLabel))
							.setText(R.string.buy);
					((TextView) view.findViewById(R.id.sideLabel))
							.setBackgroundColor(Color.BLUE);
				} else {
					((TextView) view.findViewById(R.id.sideLabel))
							.setText(R.string.sell);
					((TextView) view.findViewById(R.id.sideLabel))
							.setBackgroundColor(Color.RED);
				}
				// A numeric fifth value such as "00005" is parsed to 5 before formatting; anything
				// that will not parse is shown as received.
				try {
					((TextView) view.findViewById(R.id.codeLabel))
							.setText(NumberFormatter.getInstance().formatInt(
									1, Integer.valueOf(quote.getFifthValue()).intValue()));
				} catch (Exception e) {
					((TextView) view.findViewById(R.id.codeLabel))
							.setText(quote.getFifthValue());
				}
				((TextView) view.findViewById(R.id.secondValueLabel))
						.setText(quote.getSecondValue());
				try {
					// Names are keyed by the integer code; with no entry the label keeps its
					// layout text, and a non-numeric code clears it.
					if (this.owner.stockNames.get(Integer
							.valueOf(Integer.valueOf(quote.getFifthValue()))) != null) {
						((TextView) view.findViewById(R.id.stockNameLabel))
								.setText(this.owner.stockNames
										.get(Integer.valueOf(Integer.valueOf(quote
												.getFifthValue()))));
					}
				} catch (Exception e) {
					((TextView) view.findViewById(R.id.stockNameLabel)).setText("");
				}
				// BigDecimal.longValue drops the fraction, so "12.9" is shown as 12.
				try {
					((TextView) view.findViewById(R.id.seventhValueLabel))
							.setText(NumberFormatter.getInstance().formatLong(
									Long.valueOf(new BigDecimal(quote.getSeventhValue()).longValue())));
				} catch (Exception e) {
					((TextView) view.findViewById(R.id.seventhValueLabel))
							.setText(quote.getSeventhValue());
				}
				// Converts from the compact reply format to the display format; on failure the
				// label keeps its layout text.
				try {
					((TextView) view.findViewById(R.id.dateLabel)).setText(OrderStatus.dateFormat.format(OrderStatus.compactDateFormat.parse(quote.getFourthValue())));
				} catch (Exception e) {
				}
				try {
					((TextView) view.findViewById(R.id.sixthValueLabel))
							.setText(NumberFormatter.getInstance().formatCurrency(
									Float.valueOf(quote.getSixthValue()).floatValue()));
				} catch (Exception e) {
					((TextView) view.findViewById(R.id.sixthValueLabel)).setText(quote.getSixthValue());
				}
				try {
					((TextView) view.findViewById(R.id.seventhValueLabel))
							.setText(NumberFormatter.getInstance().formatLong(
									Long.valueOf(new BigDecimal(quote.getSeventhValue()).longValue())));
				} catch (Exception e) {
					((TextView) view.findViewById(R.id.seventhValueLabel))
							.setText(quote.getSeventhValue());
				}
				try {
					((TextView) view.findViewById(R.id.thirdValueLabel))
							.setText(NumberFormatter.getInstance().formatCurrency(Float.valueOf(quote.getThirdValue()).floatValue()));
				} catch (Exception e) {
					((TextView) view.findViewById(R.id.thirdValueLabel)).setText(quote.getThirdValue());
				}
				tableRow.addView(view);
				this.owner.recordTable.addView(tableRow);
			}
			// Called in both branches, so the timeout and dialog handling in closeConnection run
			// even with nothing to draw.
			this.owner.closeConnection();
		} else {
			this.owner.closeConnection();
		}
	}
}
