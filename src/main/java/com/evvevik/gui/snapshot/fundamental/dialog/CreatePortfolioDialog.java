package com.evvevik.gui.snapshot.fundamental.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.res.shared.values.IdRes;
import com.evvevik.gui.res.shared.values.LayoutRes;
import com.evvevik.gui.res.shared.values.StringRes;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.service.HoldingsRegistry;
import com.evvevik.portfolio.service.PortfolioRequests;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;

import java.util.ArrayList;

/**
 * A {@link BaseDialog} for creating a new portfolio.
 * @navassoc EditText has
 * @navassoc RadioButton has
 * @navassoc Button has
 * @uses ContextRegistry
 * @uses HoldingsRegistry
 * @uses PreferenceStore
 */
public final class CreatePortfolioDialog
		extends BaseDialog
		implements View.OnClickListener, PortfolioCallback, PortfolioListener {

	private Context context;

	/** Input field for the portfolio name. */
	private EditText nameInput;
	
	/** Input field for setting as default. */
	private RadioButton defaultRadio;
	
	/** Input field for not setting as default. */
	private RadioButton nonDefaultRadio;

	/** Button to confirm the creation of a new portfolio. */
	private Button confirmButton;

	/** Button to cancel the creation of a new portfolio. */
	private Button cancelButton;

	/** The request id under which this dialog listens for holding updates. */
	private byte portfolioId = (byte)-1;
	
	/** The account type of the portfolio. */
	private int accountType;
	
	/** {@link Handler} for callback. */
	Handler handler; 
	
	/**
	 * Constructs the {@link CreatePortfolioDialog}.
	 * @param context android {@link Context}
	 * @param activity the {@link MTActivity} 
	 * @param cat account type
	 */
	public CreatePortfolioDialog(final Context context, final MTActivity activity, final int cat) {
		super(context, activity);
		handler  = new Handler();
		this.context = context;
		this.accountType = cat;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(LayoutRes.CREATE_PORTFOLIO);

		nameInput = (EditText) findViewById(IdRes.NAME_INPUT);
		defaultRadio = (RadioButton) findViewById(IdRes.DEFAULT_RADIO);
		nonDefaultRadio = (RadioButton) findViewById(IdRes.NON_DEFAULT_RADIO);

		cancelButton = (Button) findViewById(IdRes.CANCEL_BUTTON);
		cancelButton.setOnClickListener(this);
		
		confirmButton = (Button) findViewById(IdRes.CONFIRM_BUTTON);
		confirmButton.setOnClickListener(this);
	}

	/** Updates the dialog's content. */
	@Override
	protected void updateContent() {		
		((TextView) findViewById(IdRes.TITLE_TEXT)).setText(StringRes.TITLE_CREATE);
		if (nameInput != null) {
			nameInput.setHint(StringRes.NAME_HINT);
		}
		((TextView) findViewById(IdRes.ACCOUNT_TYPE_LABEL)).setText(StringRes.ACCOUNT_TYPE);
		if (defaultRadio != null) {
			defaultRadio.setText(StringRes.DEFAULT_PORTFOLIO_LABEL);
		}
		if (nonDefaultRadio != null) {
			nonDefaultRadio.setText(StringRes.NON_DEFAULT_LABEL);
		}
		if (confirmButton != null) {
			confirmButton.setText(StringRes.CONFIRM);
		}
		if (cancelButton != null) {
			cancelButton.setText(StringRes.CANCEL);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View view) {
		if (view == confirmButton) {
			
			if (nameInput == null || "".equalsIgnoreCase(nameInput.getText().toString())) {
				Toast.makeText(
						(Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
						"" + this.getContext().getText(StringRes.EMPTY_NAME_ERROR),
						Toast.LENGTH_LONG).show();
				return;
			}

			String portName = nameInput.getText().toString();
			ArrayList<HoldingSet> holdingSets = HoldingsRegistry.getInstance().getHoldings();
			
			// Check for duplicates
			boolean duplicate = false;

			if (holdingSets != null) {
				for (HoldingSet hs : holdingSets) {
					if (portName.equalsIgnoreCase(hs.getName())) {
						duplicate = true;
						break;
					}
				}
			}

			if (!duplicate) {
				HoldingSet hs = new HoldingSet();

				hs.setName(nameInput.getText().toString());
				hs.setPortfolio(0, accountType);
				

				try {

					PortfolioRequests.init();
					PortfolioRequests.add(this, hs);
				}
				catch (Exception e) {}

			}
			else {
				Toast.makeText(
						(Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
						"" + this.getContext().getText(StringRes.DUPLICATE_NAME_ERROR),
						Toast.LENGTH_LONG).show();
			}

		}
		else if (view == cancelButton) {
			this.dismiss();
		}

	}
	
	/** {@inheritDoc} */
	@Override
	public void onHoldingsLoaded(ArrayList<HoldingSet> holdingSets) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingValidated(HoldingSet holdingSet) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingAdded(HoldingSet holdingSet) {
		if (holdingSet != null) {
			if (defaultRadio != null && defaultRadio.isChecked()) {
				// set default portfolio
				PreferenceStore.putString(
						context, 
						PreferenceKeys.PORTFOLIO_PREFS,
						new StringBuilder(String.valueOf(Session.getInstance().getQuoteServicePassword()))
						.append("|").append("DEFAULT_PORTFOLIO").toString(),
						holdingSet.getKey());
			}

			try {
				
				portfolioId = RequestIdProvider.getInstance().nextId();
				HoldingsRegistry.getInstance().register(portfolioId, this);
				HoldingsRegistry.getInstance().refresh();

			}
			catch (Exception e) {}
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onHoldingSaved(HoldingSet holdingSet) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingDeleted(int portArgs) {}

	/** {@inheritDoc} */
	@Override
	public void onRequestComplete() {
		HoldingsRegistry.getInstance().unregister(portfolioId);
		RequestIdProvider.getInstance().release(portfolioId);
		// Show the success toast on the UI thread
		try {
			handler.post(new CreatePortfolioSuccessToast(this));
		}
		catch (Exception e) {}
		this.dismiss();
	}

}
