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
import com.evvevik.gui.res.shared.values.IdRes;
import com.evvevik.gui.res.shared.values.LayoutRes;
import com.evvevik.gui.res.shared.values.StringRes;
import com.evvevik.gui.snapshot.fundamental.adapter.PortfolioAdapter;
import com.evvevik.gui.snapshot.fundamental.data.FundPortDatastore;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.service.HoldingsRegistry;
import com.evvevik.portfolio.service.PortfolioRequests;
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

		this.setContentView(LayoutRes.SELECT_PORTFOLIO);
		
		selectedId = (int)-1;
		portfolioSpinner = (Spinner) findViewById(IdRes.PORTFOLIO_SPINNER);
		portfolioSpinner.setOnItemSelectedListener(this);
		
		ArrayList<HoldingSet> holdingSets = 
				HoldingsRegistry.getInstance().getHoldings();

		// Populate the Spinner
		PortfolioAdapter adapter = new PortfolioAdapter(
				getContext(),
				LayoutRes.PORTFOLIO_ITEM, 
				this.toNameArray(holdingSets),
				holdingSets);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		portfolioSpinner.setAdapter(adapter);

		confirmButton = (Button) findViewById(IdRes.CONFIRM_SELECT_BUTTON);
		confirmButton.setOnClickListener(this);
		
		cancelButton = (Button) findViewById(IdRes.CANCEL_SELECT_BUTTON);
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
			confirmButton.setText(StringRes.CONFIRM_SELECT);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View view) {
		if (view == confirmButton) {
			PreferenceStore.putInt(
					getContext(), 
					PreferenceKeys.PORTFOLIO_PREFS,
					new StringBuilder(String.valueOf(Session.getInstance().getQuoteServicePassword())).append("|").append("DEFAULT_PORTFOLIO").toString(),
					selectedId);
			
			try
			{
				PortfolioRequests.init();
				PortfolioRequests.delete(this, selectedId);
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
			
    		TextView label = ((TextView) view.findViewById(IdRes.ITEM_TAG_TEXT)); 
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
	public void onHoldingAdded(HoldingSet holdingSet) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingDeleted(int portArgs) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingSaved(HoldingSet holdingSet) {
		successHandler.post(new SelectPortfolioSuccessToast(this));
		
	}

	/** {@inheritDoc} */
	@Override
	public void onHoldingsLoaded(ArrayList<HoldingSet> holdingSets) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingValidated(HoldingSet holdingSet) {
		boolean match;
		
		if (holdingSet != null) {
			FundPortDatastore.getInstance(getContext()).setAccountType(accountType);
			match = FundPortDatastore.getInstance(getContext()).matches(holdingSet);
	
			if (match) {
				if (!FundPortDatastore.getInstance(getContext())
						.hasAccount(FundPortDatastore.getInstance(getContext()).getAccountId())) {
					
					if (FundPortDatastore.getInstance(getContext()).getPortfolioId() != -1) {
						holdingSet.setPortfolio(
								FundPortDatastore.getInstance(getContext()).getPortfolioId(), 
								FundPortDatastore.getInstance(getContext()).getAccountId());
					}
					else {
						holdingSet.setPortfolio(
								FundPortDatastore.getInstance(getContext()).getDefaultPortfolioId(), 
								FundPortDatastore.getInstance(getContext()).getAccountId());
					}
	
					PortfolioRequests.init();
					PortfolioRequests.update(this, holdingSet);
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
