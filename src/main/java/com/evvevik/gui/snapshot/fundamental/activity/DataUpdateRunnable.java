package com.evvevik.gui.snapshot.fundamental.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.gui.res.fundamental.page.IdRes;
import com.evvevik.gui.res.fundamental.page.StringRes;
import com.evvevik.market.data.MarketData;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.util.tools.NumberFormatter;

final class DataUpdateRunnable implements Runnable
{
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
			change = quoteInfo.getNetChange();
		}
		catch (Exception e)
		{
			change = Float.valueOf("0");
		}
		
		float changePercent =0;
		
		try
		{
			changePercent = quoteInfo.getNetChangePercent();
		}
		catch (Exception e)
		{
			changePercent = Float.valueOf("0");
		}
		
		TextView lastPrice;
		TextView priceChange;
		TextView priceChangeP;
		
		View v = activity.findViewById(IdRes.stockPanel);
		
		lastPrice = (TextView) v.findViewById(IdRes.lastPrice);
		priceChange = (TextView) v.findViewById(IdRes.priceChange);
		priceChangeP = (TextView) v.findViewById(IdRes.priceChangePercent);
		
		if(lastPrice != null)
		{
			
			try
			{
				lastPrice.setText(NumberFormatter.getInstance().format(2, quoteInfo.getLastPrice()));
			}
			catch(Exception e)
			{
				lastPrice.setText("");
			}
			
        	lastPrice.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_UNCHANGED));
		}
		
		if(priceChange!=null)
		{
			
			try
			{
				priceChange.setText(NumberFormatter.getInstance().format(3, change));
				if (change> 0)
				{
					priceChange.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_UP));
				}
				else if (change < 0)
				{
					priceChange.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_DOWN));
				}
				else
				{
					priceChange.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_UNCHANGED));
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
				String text = NumberFormatter.getInstance().format(4, changePercent);
				if(!"".equalsIgnoreCase(text))
				{
					priceChangeP.setText("("+text +"%)");
				}
				else
				{
					priceChangeP.setText("");
				}
				
				if (change > 0) 
				{
					priceChangeP.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_UP));
				}
				else if (change < 0)
				{
					priceChangeP.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_DOWN));
				}
				else
				{
					priceChangeP.setTextColor(Color.parseColor(com.evvevik.gui.common.ColorScheme.COLOR_UNCHANGED));
				}
			}	
			catch(Exception e)
			{
				priceChangeP.setText("");
			}
		}
		
		if(activity.titleView != null)
		{
			activity.titleView.setText(activity.getResources().getText(StringRes.titlePrefix)+quoteResponse.getUpdateTime());
		}			
	}
}
