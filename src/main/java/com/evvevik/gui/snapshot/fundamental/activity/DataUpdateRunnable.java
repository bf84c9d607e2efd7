/*
 * Copies the first quote of a market-data response into the stock panel's price fields and into
 * the activity's title. The activity posts this runnable to its UI handler from onIndex, so all
 * view updates run on the UI thread. Change and change percent fall back to zero when their
 * getters throw. Any field whose view is missing is skipped.
 */
package com.evvevik.gui.snapshot.fundamental.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.format.NumberFormatter;

final class DataUpdateRunnable implements Runnable
{
	/**
	 * Response whose first quote drives every field; onIndex posts this runnable only after
	 * checking that the quote list is non-empty and that the first code matches the current stock.
	 */
	private final MarketData quoteResponse;
	
	final SnapshotFundamentalPageActivity activity;
	
	DataUpdateRunnable(SnapshotFundamentalPageActivity activity, MarketData quoteResponse)
	{
		this.activity=activity;
		this.quoteResponse = quoteResponse;
	}
	
	@Override
	public final void run()
	{
		QuoteInfo quoteInfo = (QuoteInfo)quoteResponse.getQuotes().get(0);
		float change = 0;
		try
		{
			change = quoteInfo.getChange();
		}
		catch (Exception e)
		{
			change = Float.valueOf("0");
		}
		
		float changePercent =0;
		
		try
		{
			changePercent = quoteInfo.getChangePercent();
		}
		catch (Exception e)
		{
			changePercent = Float.valueOf("0");
		}
		
		TextView lastPrice;
		TextView priceChange;
		TextView priceChangeP;
		
		View v = activity.findViewById(R.id.stockPanel);
		
		lastPrice = (TextView) v.findViewById(R.id.lastPrice);
		priceChange = (TextView) v.findViewById(R.id.priceChange);
		priceChangeP = (TextView) v.findViewById(R.id.priceChangePercent);
		
		if(lastPrice != null)
		{
			
			try
			{
				// Last price is formatted with argument 2; if the getter or the formatter throws,
				// the field is blanked rather than left with stale text.
				lastPrice.setText(NumberFormatter.getInstance().formatFloat(2, quoteInfo.getLastPrice()));
			}
			catch(Exception e)
			{
				lastPrice.setText("");
			}
			
        	lastPrice.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.neutralColor));
		}
		
		if(priceChange!=null)
		{
			
			try
			{
				priceChange.setText(NumberFormatter.getInstance().formatFloat(3, change));
				// Colour follows the sign: a change of -0.35 picks negativeColor, and 0, including
				// the fallback after a failed getter, picks neutralColor.
				if (change> 0)
				{
					priceChange.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.positiveColor));
				}
				else if (change < 0)
				{
					priceChange.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.negativeColor));
				}
				else
				{
					priceChange.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.neutralColor));
				}
			}
			catch(Exception e)
			{
				priceChange.setText("");
			}
        	
		}
		
		if(priceChangeP!=null)
		{
			try
			{
				String text = NumberFormatter.getInstance().formatFloat(4, changePercent);
				// Parentheses and the percent sign are added only around non-empty formatter
				// output, so an empty result leaves the field blank instead of showing "(%)".
				if(!"".equalsIgnoreCase(text))
				{
					priceChangeP.setText("("+text +"%)");
				}
				else
				{
					priceChangeP.setText("");
				}
				
				// The percent field is coloured from the absolute change, not from changePercent,
				// so both fields share one colour.
				if (change > 0) 
				{
					priceChangeP.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.positiveColor));
				}
				else if (change < 0)
				{
					priceChangeP.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.negativeColor));
				}
				else
				{
					priceChangeP.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.neutralColor));
				}
			}	
			catch(Exception e)
			{
				priceChangeP.setText("");
			}
		}
		
		// Title is the titlePrefix string followed by the response's update time; titleView is
		// looked up in the activity's onStart and stays null if that lookup failed.
		if(activity.titleView != null)
		{
			activity.titleView.setText(activity.getResources().getText(R.string.titlePrefix)+quoteResponse.getUpdateTime());
		}			
	}
}
