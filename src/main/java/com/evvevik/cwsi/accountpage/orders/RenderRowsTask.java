package com.evvevik.cwsi.accountpage.orders;

import android.graphics.Color;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.tradepage.activity.TradePageResources;
import com.evvevik.trade.reply.OrderDetailReply;
import com.evvevik.util.core.NumberFormatter;

import java.math.BigDecimal;

/**
 * Rebuilds the table from owner.records and then closes the progress dialog.
 */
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
			// Clears the view first so this page's rows replace the old ones.
			this.owner.resetView();
			this.owner.pageLabel.setText(String.format(this.owner.activity.getText(TradePageResources.ResourceIds.ACCOUNT_PAGE_ACCOUNT_ORDER_PAGE).toString(), 
					new Object[] { Integer.valueOf(this.owner.currentPage), Integer.valueOf(this.owner.pageCount) }));
			
			int colorCount = 0;
			int recSize = this.owner.records.size();
			for ( int i = 0; i < recSize; i++ )
			{
				OrderDetailReply report = this.owner.records.get(i);
				TableRow recordRow = new TableRow(this.owner.activity);
				recordRow.setTag(report);
				recordRow.setOnClickListener(this.owner);
				
				View recordView = this.owner.inflater.inflate(TradePageResources.Layout.TRANSACTION_HISTORY_LINE, null);
				TableRow.LayoutParams params = new TableRow.LayoutParams(this.owner.metrics.widthPixels, TableRow.LayoutParams.WRAP_CONTENT);
				((TableRow) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_TABLEROW)).setLayoutParams(params);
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
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_BUY_SELL)).setText(TradePageResources.ResourceIds.ACCOUNT_ACCOUNTBAR_BUY);
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_BUY_SELL)).setBackgroundColor(Color.BLUE);
				}
				else
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_BUY_SELL)).setText(TradePageResources.ResourceIds.ACCOUNT_ACCOUNTBAR_SELL);
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_BUY_SELL)).setBackgroundColor(Color.RED);
				}
				
				try
				{
					// Localize display style (quantity)
					NumberFormatter nf1 = NumberFormatter.getInstance();
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_UNITS)).setText(nf1.formatInt((byte)1, Integer.valueOf(report.getFifthValue()).intValue()));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_UNITS)).setText(report.getFifthValue());
				}
				((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_STOCK_CODE)).setText(report.getSecondValue());
				
				try
				{
					// Show the cached stock name, if any
					if ( this.owner.stockNames.get(Integer.valueOf(report.getFifthValue())) != null )
					{
						((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_STOCK_NAME)).setText(this.owner.stockNames.get(Integer.valueOf(report.getFifthValue())));
					}
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_STOCK_NAME)).setText("");
				}
				
				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_ORDER_VALUE)).setText(nf1.formatLong(Long.valueOf(new BigDecimal(report.getSeventhValue()).longValue())));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_ORDER_VALUE)).setText(report.getSeventhValue());
				}

				try
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_DATE)).setText(OrderStatus.dateFormat.format(OrderStatus.compactDateFormat.parse(report.getFourthValue())));
				}
				catch ( Exception e )
				{

				}
				
				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_ROUND_LOT_SIZE)).setText(nf1.formatFloat(Float.valueOf(report.getSixthValue()).floatValue()));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_ROUND_LOT_SIZE)).setText(report.getSixthValue());
				}
				
				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_ORDER_VALUE)).setText(nf1.formatLong(Long.valueOf(new BigDecimal(report.getSeventhValue()).longValue())));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_ORDER_VALUE)).setText(report.getSeventhValue());
				}

				try
				{
					NumberFormatter nf1 = NumberFormatter.getInstance();
					
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_FEE)).setText(nf1.formatFloat(Float.valueOf(report.getThirdValue()).floatValue()));
				}
				catch ( Exception e )
				{
					((TextView) recordView.findViewById(TradePageResources.Id.TRANSACTION_HISTORY_LINE_FEE)).setText(report.getThirdValue());
				}
				
				
				recordRow.addView(recordView);
				this.owner.tableLayout.addView(recordRow);
			}
			
			// Called on both paths so the progress dialog never stays open after a render.
			this.owner.hideProgress();
		}
		else
		{
			this.owner.hideProgress();
		}
	}
}
