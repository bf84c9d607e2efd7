/*
 * Lists the known portfolios in a spinner, saves the chosen one as the default and requests it,
 * then places the current page into it. HoldingsRegistry fills the spinner, and onItemSelected
 * keeps the selected id. Confirming stores that id under the quote-service user's
 * DEFAULT_PORTFOLIO key and asks PortfolioRequests for the portfolio, with this dialog as
 * listener. onWatchlistFetched loads the reply into PortfolioHoldings and checks whether the page
 * is already held; if it is not, it sets the page's position and sends an update. Each outcome is
 * shown by posting one of the three toast runnables.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.quote.adapter.QuoteAdapter;
import com.evvevik.gui.snapshot.quote.portfolio.PortfolioHoldings;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;

public final class PortfolioPickerDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemSelectedListener, PortfolioListener
{
	private Button confirmButton;
	private Button cancelButton;
	private Spinner spinner;
	private int selectedId;
	
	/**
	 * Each Handler binds to the looper of the thread that builds the dialog, so posted toasts run
	 * there, whatever thread delivers the callback.
	 */
	Handler successHandler = new Handler();
	Handler failHandler = new Handler();
	Handler duplicateHandler = new Handler();
	/**
	 * Set as the PortfolioHoldings page before the fetched portfolio is loaded; this is the index
	 * that OptionsDialog passes in.
	 */
	private int requestId;
	
	public PortfolioPickerDialog(final Context context, int requestId) 
	{
		super(context);
		this.requestId = requestId;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_portfolio_picker);
		
		// Stays -1 until the spinner reports a selection.
		this.selectedId = -1;
		
		this.spinner = (Spinner) this.findViewById(R.id.portfolio_spinner);
		this.spinner.setOnItemSelectedListener(this);
		
		ArrayList<HoldingSet> portfolios = HoldingsRegistry.getInstance().getHoldings();
		String names[] = toNameArray(portfolios);
		
		QuoteAdapter adapter = new QuoteAdapter(this.getContext(), R.layout.snapshot_portfolio_item, names, portfolios);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		this.spinner.setAdapter(adapter);
		
		this.confirmButton = (Button) this.findViewById(R.id.picker_confirm_button);
		this.confirmButton.setOnClickListener(this);
		
		this.cancelButton = (Button) this.findViewById(R.id.picker_cancel_button);
		this.cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Names follow the list's iteration order and the array has the list's size, so entry i
	 * matches portfolio i, which goes to the adapter alongside it.
	 */
	private static String[] toNameArray(ArrayList<HoldingSet> portfolios)
	{
		String names[] = new String[portfolios.size()];
		
		Iterator<HoldingSet> it = portfolios.iterator();
		int index = 0;
		
		while(it.hasNext())
		{
			names[index] = it.next().getName();
			
			index++;
		}
		
		return names;
	}
	
	@Override
	protected final void updateContent() 
	{
		if (this.confirmButton != null)
		{
			this.confirmButton.setText(R.string.CONFIRM);
		}
	}
	
	@Override
	public final void onClick(final View view) 
	{
		// If no selection has arrived, -1 is both stored and requested.
		if (view == this.confirmButton)
		{
			// Save the selected portfolio as the default one
			PreferenceStore.putInt(this.getContext(), PreferenceKeys.PREFS_NAME, Session.getInstance().getQuoteServiceUser() + "|" + "DEFAULT_PORTFOLIO" , selectedId);
			
			// Request the selected portfolio
			try 
			{
				PortfolioRequests.getInstance();
				PortfolioRequests.requestPortfolio(this, selectedId);
			}
			catch (Exception ex) 
			{
			}
			
			// Dismissal follows the request; the reply still reaches this object through
			// onWatchlistFetched, which dismisses again.
			this.dismiss();
		}	
		else if (view == this.cancelButton)
		{
			this.dismiss();
		}
	}
	
	@Override
	public final void onItemSelected(final AdapterView<?> parent, final View view, final int pos, final long id) 
	{
		if (parent == this.spinner)
		{
			final TextView selection = (TextView) view.findViewById(R.id.item_text);
			// The row's item_text view must carry an Integer tag, which becomes the selected id;
			// the cast unboxes it, so a missing tag throws.
			this.selectedId = (Integer) selection.getTag();
		}
	}

	@Override
	public final void onNothingSelected(final AdapterView<?> arg0) 
	{
	}

	@Override
	public final void onResultSaved(HoldingSet portfolio)
	{
	}

	@Override
	public final void onCountFetched(int errorCode)
	{
	}

	@Override
	public final void onWatchlistSaved(HoldingSet portfolio)
	{
		successHandler.post(new PickSuccessToast(this));
	}

	@Override
	public final void onListFetched(ArrayList<HoldingSet> portfolios)
	{
	}

	@Override
	public final void onWatchlistFetched(HoldingSet set)
	{
		if (set != null)
		{
			// Sets the page first, and the checks below read it back through getPage.
			PortfolioHoldings.getInstance(this.getContext()).setPage(this.requestId);
			
			boolean success = PortfolioHoldings.getInstance(this.getContext()).loadHoldings(set);
			
			if (success)
			{
				if (PortfolioHoldings.getInstance(this.getContext()).containsPosition(PortfolioHoldings.getInstance(this.getContext()).getPage()))
				{
					failHandler.post(new PickFailedToast(this));
				}
				else 
				{
					// Uses the first empty index if there is one, else the held count. Example:
					// getFirstEmptyIndex returning 2 places the page at 2; returning -1 with
					// getHeldCount 5 places it at 5.
					if (PortfolioHoldings.getInstance(this.getContext()).getFirstEmptyIndex() != -1)
					{
						set.setPosition(PortfolioHoldings.getInstance(this.getContext()).getFirstEmptyIndex(), PortfolioHoldings.getInstance(this.getContext()).getPage());
					}
					else 
					{
						set.setPosition(PortfolioHoldings.getInstance(this.getContext()).getHeldCount(), PortfolioHoldings.getInstance(this.getContext()).getPage());
					}
					
					PortfolioRequests.getInstance();
					// Sends the changed set with this dialog as listener; onWatchlistSaved is the
					// callback that posts PickSuccessToast.
					PortfolioRequests.updatePortfolio(this, set);
				}
			}
			else 
			{
				duplicateHandler.post(new PickDuplicateToast(this));
			}
		}
		
		// Runs for a null set and after every branch above, so the dialog always closes once a
		// fetch reply arrives.
		this.dismiss();
	}
}
