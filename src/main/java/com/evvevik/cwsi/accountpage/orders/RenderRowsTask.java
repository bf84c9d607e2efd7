/*
 * Rebuilds the visible page from the tab's records. It clears the table, writes the page label,
 * inflates one history row per record, fills the row's labels and adds it to the table, then hides
 * the progress dialog. Each value is formatted in its own try block, so a value that does not
 * parse falls back to its raw text instead of stopping the loop.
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

final class RenderRowsTask implements Runnable
{
	final TransactionHistoryTab owner;
	
	RenderRowsTask (TransactionHistoryTab tab)
	{
		this.owner = tab;
	}
	
	@Override
	public final void run ()
	{
		if ( this.owner.records != null )
		{
			// Clearing first matters because this task is posted once per stock name reply;
			// without it, a page answered in three batches would show its rows three times.
			this.owner.resetView();
			this.owner.pageLabel.setText(String.format(this.owner.activity.getText(R.string.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), 
					new Object[] { Integer.valueOf(this.owner.currentPage), Integer.valueOf(this.owner.pageCount) }));
			
			// Counts rows so even and odd rows get the two alternating backgrounds; the first row
			// uses the first colour.
			int colorCount = 0;
			int recSize = this.owner.records.size();
			for ( int i = 0; i < recSize; i++ )
			{
				OrderDetailReply report = this.owner.records.get(i);
				TableRow recordRow = new TableRow(this.owner.activity);
				recordRow.setTag(report);
				// The record is kept as the row tag, so the tab's onClick can recognise a row tap
				// by its parent and read the record back.
				recordRow.setOnClickListener(this.owner);
				
				View recordView = this.owner.inflater.inflate(R.layout.history_row, null);
				// Each row is stretched to the full screen width measured in the tab's
				// constructor.
				TableRow.LayoutParams params = new TableRow.LayoutParams(this.owner.metrics.widthPixels, TableRow.LayoutParams.WRAP_CONTENT);
				((TableRow) recordView.findViewById(R.id.rowLayout)).setLayoutParams(params);
				// Alternate row background colours
				if ( (colorCount % 2) == 0 )
				{
					recordView.setBackgroundColor(Color.parseColor("#334053")); 
				}
				else
				{
					recordView.setBackgroundColor(Color.parseColor("#161E2D"));
				}
				colorCount++;
				
				if ( report.getBuy() )
				{
					((TextView) recordView.findViewById(R.id.sideLabel)).setText(R.string.buy);
					((TextView) recordView.findViewById(R.id.sideLabel)).setBackgroundColor(Color.BLUE);
				}
				else
				{
					((TextView) recordView.findViewById(R.id.sideLabel)).setText(R.string.sell);
					((TextView) recordView.findViewById(R.id.sideLabel)).setBackgroundColor(Color.RED);
				}
				
				// The fifth value is parsed as an int for display; if it is not a number, the raw
				// string is shown.
				try
				{
					// Localize display style (quantity)
					NumberFormatter nf1 = NumberFormatter.getInstance();
					((TextView) recordView.findViewById(R.id.codeLabel)).setText(nf1.formatInt((byte)1, Integer.valueOf(report.getFifthValue()).intValue()));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(R.id.codeLabel)).setText(report.getFifthValue());
				}
				((TextView) recordView.findViewById(R.id.secondValueLabel)).setText(report.getSecondValue());
				
				// Names are keyed by the same parsed int; a missing entry leaves the label as
				// inflated, and a non-numeric value blanks it.
				try
				{
					// Show the cached stock name, if any
					if ( this.owner.stockNames.get(Integer.valueOf(report.getFifthValue())) != null )
					{
						((TextView) recordView.findViewById(R.id.stockNameLabel)).setText(this.owner.stockNames.get(Integer.valueOf(report.getFifthValue())));
					}
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(R.id.stockNameLabel)).setText("");
				}
				
				// Parsed through BigDecimal so decimal text such as "1500.00" can still become a
				// long; the fractional part is dropped.
				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(R.id.seventhValueLabel)).setText(nf1.formatLong(Long.valueOf(new BigDecimal(report.getSeventhValue()).longValue())));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(R.id.seventhValueLabel)).setText(report.getSeventhValue());
				}

				// The date is converted from the compact form to the display form; if parsing
				// fails, the label stays as inflated.
				try
				{
					((TextView) recordView.findViewById(R.id.dateLabel)).setText(OrderStatus.dateFormat.format(OrderStatus.compactDateFormat.parse(report.getFourthValue())));
				}
				catch ( Exception e )
				{

				}
				
				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(R.id.sixthValueLabel)).setText(nf1.formatCurrency(Float.valueOf(report.getSixthValue()).floatValue()));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(R.id.sixthValueLabel)).setText(report.getSixthValue());
				}
				
				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(R.id.seventhValueLabel)).setText(nf1.formatLong(Long.valueOf(new BigDecimal(report.getSeventhValue()).longValue())));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(R.id.seventhValueLabel)).setText(report.getSeventhValue());
				}

				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(R.id.thirdValueLabel)).setText(nf1.formatCurrency(Float.valueOf(report.getThirdValue()).floatValue()));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(R.id.thirdValueLabel)).setText(report.getThirdValue());
				}
				
				
				recordRow.addView(recordView);
				this.owner.tableLayout.addView(recordRow);
			}
			
			// Hidden only after every row is added, so the dialog covers the whole rebuild.
			this.owner.hideProgress();
		}
		else
		{
			this.owner.hideProgress();
		}
	}
}
