package com.evvevik.gui.snapshot.fundamental.dialog;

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

/**
 * A {@link BaseDialog} for setting a portfolio as default.
 * @uses HoldingsRegistry
 * @uses PreferenceStore
 * @uses PreferenceKeys
 * @navassoc Spinner has
 * @navassoc Button has
 */
public final class SelectPortfolioDialog
		extends BaseDialog
		implements View.OnClickListener, AdapterView.OnItemSelectedListener, PortfolioListener{
	/** Spinner displaying currently selected portfolio. */
	private Spinner portfolioSpinner;

	/** Button to confirm setting the selected portfolio as default. */
	private Button confirmButton;

	/** Button to cancel any changes to the default portfolio. */
	private Button cancelButton;

	/** The id of the selected portfolio. */
	private int selectedId;
	
	/** The account type */
	private int accountType;
	
	/** Handler for posting success toast */
	Handler successHandler = new Handler();
	
	/** Handler for posting duplicate toast */
	Handler duplicateHandler = new Handler();
	
	/** Handler for posting failure toast */
	Handler failureHandler = new Handler();
	
	/** Constructs the dialog.
	 * @param context the context
	 * @param cat the account type
	 */
	public SelectPortfolioDialog(Context context, int cat) {
		super(context);
		this.accountType = cat;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.SELECT_PORTFOLIO);
		
		selectedId = (int)-1;
		portfolioSpinner = (Spinner) findViewById(R.id.PORTFOLIO_SPINNER);
		portfolioSpinner.setOnItemSelectedListener(this);
		
		ArrayList<HoldingSet> holdingSets = 
				HoldingsRegistry.getInstance().getHoldings();

		// Populate the Spinner
		QuoteAdapter adapter = new QuoteAdapter(
				getContext(),
				R.layout.snapshot_portfolio_item, 
				this.toNameArray(holdingSets),
				holdingSets);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		portfolioSpinner.setAdapter(adapter);

		confirmButton = (Button) findViewById(R.id.CONFIRM_SELECT_BUTTON);
		confirmButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(R.id.CANCEL_SELECT_BUTTON);
		cancelButton.setOnClickListener(this);		
	}

	/** 
	 * Converts an {@link ArrayList} of {@link HoldingSet}s into a 
	 * simple String array of portfolio names.
	 * @param holdings the holdings
	 * @return the converted array
	 */
	private static String[] toNameArray(ArrayList<HoldingSet> holdings) {
		String names[] = new String[holdings.size()];

		int i = 0;
		for (HoldingSet holding : holdings) {
			names[i++] = holding.getName();
		}

		return names;
	}

	/** {@inheritDoc} */
	@Override
	protected void updateContent() {
		if (confirmButton != null) {
			confirmButton.setText(R.string.CONFIRM_SELECT);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View view) {
		if (view == confirmButton) {
			PreferenceStore.putInt(
					getContext(), 
					PreferenceKeys.PREFS_NAME,
					new StringBuilder(String.valueOf(Session.getInstance().getQuoteServiceUser())).append("|").append("DEFAULT_PORTFOLIO").toString(),
					selectedId);
			
			try
			{
				PortfolioRequests.init();
				PortfolioRequests.requestPortfolio(this, selectedId);
			}
			catch (Exception e)
			{
			}
			
			this.dismiss();
		}
		else if (view == cancelButton) {
			this.dismiss();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if (parent == portfolioSpinner) {
			
    		TextView label = ((TextView) view.findViewById(R.id.item_text)); 
			selectedId = (Integer)label.getTag();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// Do nothing
	}

	/** {@inheritDoc} */
	@Override
	public void onResultSaved(HoldingSet holdingSet) {}

	/** {@inheritDoc} */
	@Override
	public void onCountFetched(int portArgs) {}

	/** {@inheritDoc} */
	@Override
	public void onWatchlistSaved(HoldingSet holdingSet) {
		successHandler.post(new SelectPortfolioSuccessToast(this));
		
	}

	/** {@inheritDoc} */
	@Override
	public void onListFetched(ArrayList<HoldingSet> holdingSets) {}

	/** {@inheritDoc} */
	@Override
	public void onWatchlistFetched(HoldingSet holdingSet) {
		boolean match;
		
		if (holdingSet != null) {
			PortfolioHoldings.getInstance(getContext()).setPage(accountType);
			match = PortfolioHoldings.getInstance(getContext()).loadHoldings(holdingSet);
	
			if (match) {
				if (!PortfolioHoldings.getInstance(getContext())
						.containsPosition(PortfolioHoldings.getInstance(getContext()).getPage())) {
					
					if (PortfolioHoldings.getInstance(getContext()).getFirstEmptyIndex() != -1) {
						holdingSet.setPosition(
								PortfolioHoldings.getInstance(getContext()).getFirstEmptyIndex(), 
								PortfolioHoldings.getInstance(getContext()).getPage());
					}
					else {
						holdingSet.setPosition(
								PortfolioHoldings.getInstance(getContext()).getHeldCount(), 
								PortfolioHoldings.getInstance(getContext()).getPage());
					}
	
					PortfolioRequests.init();
					PortfolioRequests.updatePortfolio(this, holdingSet);
				}
				else {
					duplicateHandler.post(new DuplicatePortfolioToast(this));
				}
			}
			else {
				failureHandler.post(new PortfolioAddFailedToast(this));
			}
		}
		this.dismiss();
	}

}
