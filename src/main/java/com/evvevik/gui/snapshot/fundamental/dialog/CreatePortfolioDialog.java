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
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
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

		this.setContentView(R.layout.CREATE_PORTFOLIO);

		nameInput = (EditText) findViewById(R.id.NAME_INPUT);
		defaultRadio = (RadioButton) findViewById(R.id.DEFAULT_RADIO);
		nonDefaultRadio = (RadioButton) findViewById(R.id.NON_DEFAULT_RADIO);

		cancelButton = (Button) findViewById(R.id.CANCEL_BUTTON);
		cancelButton.setOnClickListener(this);
		
		confirmButton = (Button) findViewById(R.id.CONFIRM_BUTTON);
		confirmButton.setOnClickListener(this);
	}

	/** Updates the dialog's content. */
	@Override
	protected void updateContent() {		
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.TITLE_CREATE);
		if (nameInput != null) {
			nameInput.setHint(R.string.NAME_HINT);
		}
		((TextView) findViewById(R.id.ACCOUNT_TYPE_LABEL)).setText(R.string.ACCOUNT_TYPE);
		if (defaultRadio != null) {
			defaultRadio.setText(R.string.DEFAULT_PORTFOLIO_LABEL);
		}
		if (nonDefaultRadio != null) {
			nonDefaultRadio.setText(R.string.NON_DEFAULT_LABEL);
		}
		if (confirmButton != null) {
			confirmButton.setText(R.string.CONFIRM);
		}
		if (cancelButton != null) {
			cancelButton.setText(R.string.CANCEL);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View view) {
		if (view == confirmButton) {
			
			if (nameInput == null || "".equalsIgnoreCase(nameInput.getText().toString())) {
				Toast.makeText(
						(Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
						"" + this.getContext().getText(R.string.EMPTY_NAME_ERROR),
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
				hs.setPosition(0, accountType);
				

				try {

					PortfolioRequests.init();
					PortfolioRequests.createPortfolio(this, hs);
				}
				catch (Exception e) {}

			}
			else {
				Toast.makeText(
						(Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
						"" + this.getContext().getText(R.string.DUPLICATE_NAME_ERROR),
						Toast.LENGTH_LONG).show();
			}

		}
		else if (view == cancelButton) {
			this.dismiss();
		}

	}
	
	/** {@inheritDoc} */
	@Override
	public void onListFetched(ArrayList<HoldingSet> holdingSets) {}

	/** {@inheritDoc} */
	@Override
	public void onWatchlistFetched(HoldingSet holdingSet) {}

	/** {@inheritDoc} */
	@Override
	public void onResultSaved(HoldingSet holdingSet) {
		if (holdingSet != null) {
			if (defaultRadio != null && defaultRadio.isChecked()) {
				// set default portfolio
				PreferenceStore.putInt(
						context, 
						PreferenceKeys.PREFS_NAME,
						new StringBuilder(String.valueOf(Session.getInstance().getQuoteServiceUser()))
						.append("|").append("DEFAULT_PORTFOLIO").toString(),
						holdingSet.getId());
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
	public void onWatchlistSaved(HoldingSet holdingSet) {}

	/** {@inheritDoc} */
	@Override
	public void onCountFetched(int portArgs) {}

	/** {@inheritDoc} */
	@Override
	public void onHoldingsRefreshed() {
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
