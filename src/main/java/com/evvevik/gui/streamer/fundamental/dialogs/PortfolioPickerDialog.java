/*
 * Shows the existing holding sets in a spinner and records the chosen set's index. On confirm it
 * stores that index as the user's default portfolio and requests that portfolio. When
 * onWatchlistFetched delivers the set, the portfolio manager gets portfolioIndex as its current
 * index and loads the set's quotes. If the current slot has no stock yet, the set gets a position
 * and an update is sent. Otherwise, or if loading fails, a toast is posted. onWatchlistSaved later
 * posts the success toast, and each toast kind has its own handler.
 */
package com.evvevik.gui.streamer.fundamental.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.snapshot.quote.adapter.QuoteAdapter;
import com.evvevik.gui.streamer.quote.portfolio.PortfolioManager;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class PortfolioPickerDialog extends BaseDialog implements
	View.OnClickListener, AdapterView.OnItemSelectedListener, PortfolioListener
{
	private Button confirmButton;
	private Button cancelButton;
	private Spinner portfolioSpinner;
	/**
	 * Holds -1 from onCreate until the spinner reports a selection. Its value comes from the
	 * selected row's tag, not from the spinner position.
	 */
	private int selectedIndex;
	Handler addedHandler = new Handler();
	Handler duplicateHandler = new Handler();
	Handler errorHandler = new Handler();
	
	private int portfolioIndex;
	
	public PortfolioPickerDialog(final Context context, final int portfolioIndex)
	{
		super(context);
		
		this.portfolioIndex = portfolioIndex;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.portfolio_picker_dialog);
		
		this.selectedIndex = -1;
		
		this.portfolioSpinner = (Spinner)this.findViewById(R.id.portfolioSpinner);
		this.portfolioSpinner.setOnItemSelectedListener(this);
		
		// The same list supplies the names and goes to the adapter. toNameArray calls size() on
		// it, so the registry must return a list that is not null.
		final ArrayList<HoldingSet> holdingSetList = HoldingsRegistry.getInstance().getHoldings();
		final QuoteAdapter adapter = new QuoteAdapter(this.getContext(), R.layout.portfolio_item,
				toNameArray(holdingSetList),
				holdingSetList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		this.portfolioSpinner.setAdapter(adapter);
		
		this.confirmButton = (Button)this.findViewById(R.id.pickerConfirmButton);
		this.confirmButton.setOnClickListener(this);
		
		this.cancelButton = (Button)this.findViewById(R.id.pickerCancelButton);
		this.cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Copies the names in iteration order, so sets named "A" and "B" give ["A", "B"]. A null name
	 * stays a null entry.
	 */
	private static String[] toNameArray(final ArrayList<HoldingSet> list)
	{
		final String[] nameArray = new String[list.size()];
		
		int i = 0;
		for (final Iterator<HoldingSet> iterator = list.iterator(); iterator.hasNext(); i++)
		{
			final HoldingSet holdingSet = iterator.next();
			String name = holdingSet.getName();
			nameArray[i] = name;
		}
		
		return nameArray;
	}
	
	@Override
	protected final void updateContent()
	{
		if (this.confirmButton != null)
			this.confirmButton.setText(R.string.pickerConfirm);
	}
	
	@Override
	public final void onClick(final View view)
	{
		if (view == this.confirmButton)
		{
			// The key has the same user-plus-suffix form as in AddPortfolioDialog. If no selection
			// was reported, -1 is both stored and requested.
			PreferenceStore.putInt(this.getContext(),
					PreferenceKeys.PREFS_NAME, new StringBuilder(String.valueOf(Session.getInstance().getQuoteServiceUser())).append("|DEFAULT_PORTFOLIO").toString(), this.selectedIndex);
			
			try
			{
				// An exception from the request is swallowed, and the dialog is dismissed either
				// way.
				PortfolioRequests.getInstance();
				PortfolioRequests.requestPortfolio(this, this.selectedIndex);
			}
			catch (final Exception e)
			{
			}
			
			// Dismisses right after sending. onWatchlistFetched still runs on this instance and
			// dismisses again.
			this.dismiss();
		}
		else if (view == this.cancelButton)
		{
			this.dismiss();
		}
	}
	
	
	@Override
	public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id)
	{
		// The row view must contain item_text with an Integer tag, or the lookup or the cast
		// throws.
		if (adapterView == this.portfolioSpinner)
		{
			final TextView tv = (TextView)view.findViewById(R.id.item_text);
			this.selectedIndex = (Integer)tv.getTag();
		}
	}
	
	@Override
	public final void onNothingSelected(final AdapterView<?> adapterView)
	{
	}
	
	@Override
	public final void onResultSaved(final HoldingSet holdingSet)
	{
	}
	
	@Override
	public final void onCountFetched(final int code)
	{
	}
	
	@Override
	public final void onWatchlistSaved(final HoldingSet holdingSet)
	{
		// Runs after the update sent from onWatchlistFetched has been saved.
		addedHandler.post(new ShowPickerAddedToastRunnable(this));
	}
	
	@Override
	public final void onListFetched(final ArrayList<HoldingSet> holdingSetList)
	{
	}
	
	@Override
	public final void onWatchlistFetched(final HoldingSet holdingSet)
	{
		// A null set skips every step except dismiss.
		if (holdingSet != null)
		{
			PortfolioManager.getInstance(this.getContext()).setCurrentIndex(this.portfolioIndex);
			if (PortfolioManager.getInstance(this.getContext()).loadQuotes(holdingSet))
			{
				// A stock already in the current slot posts the duplicate toast and sends no
				// update. Otherwise the first position is the first empty index, for example 2
				// giving (2, portfolioIndex). If that index is -1, the non-empty count is used,
				// for example 5 giving (5, portfolioIndex).
				if (!PortfolioManager.getInstance(this.getContext()).containsStock(PortfolioManager.getInstance(this.getContext()).getCurrentIndex()))
				{
					if (PortfolioManager.getInstance(this.getContext()).getFirstEmptyIndex() != -1)
						holdingSet.setPosition(PortfolioManager.getInstance(this.getContext()).getFirstEmptyIndex(), PortfolioManager.getInstance(this.getContext()).getCurrentIndex());
					else
						holdingSet.setPosition(PortfolioManager.getInstance(this.getContext()).getNonEmptyCount(), PortfolioManager.getInstance(this.getContext()).getCurrentIndex());
					
					// Passing this dialog makes it the listener whose onWatchlistSaved posts the
					// success toast.
					PortfolioRequests.getInstance();
					PortfolioRequests.updatePortfolio(this, holdingSet);
				}
				else
				{
					duplicateHandler.post(new ShowDuplicateToastRunnable(this));
				}
			}
			else
			{
				errorHandler.post(new ShowErrorToastRunnable(this));
			}
		}
		// Reached on every path, whether an update, a toast or nothing followed.
		this.dismiss();
	}
}
