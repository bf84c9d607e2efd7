package com.evvevik.gui.snapshot.quote.dialog;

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
import java.util.Iterator;

/**
 * Creates a portfolio from the typed name and can save it as the default. It then asks for the
 * portfolio list again and closes once onHoldingsRefreshed runs.
 */
public final class AddToPortfolioDialog extends BaseDialog implements View.OnClickListener, PortfolioCallback, PortfolioListener
{
	private EditText nameInput;
	private RadioButton defaultRadio;
	private RadioButton otherRadio;
	private Button cancelButton;
	private Button addButton;
	private Context parent;
	/**
	 * Request id held while listening for the refreshed list. It stays -1 until onResultSaved
	 * acquires one, and onHoldingsRefreshed releases it.
	 */
	private byte portfolio = -1;
	/**
	 * Bound to the looper of the thread that built the dialog, so runnables posted from portfolio
	 * callbacks run on that thread.
	 */
	Handler ahandler = new Handler();
	/**
	 * Page index given to the new portfolio as its position; OptionsDialog supplies it.
	 */
	private int _portfolioIndex;
	
	public AddToPortfolioDialog(final Context context, final MTActivity activity, final int portfolioIndex) 
	{
		super(context, activity);
		
		this.parent = context;
		this._portfolioIndex = portfolioIndex;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_add_portfolio);
		
		this.nameInput = (EditText) this.findViewById(R.id.portfolio_name_input);
		this.defaultRadio = (RadioButton) this.findViewById(R.id.default_portfolio_radio);
		this.otherRadio = (RadioButton) this.findViewById(R.id.other_portfolio_radio);
		
		this.cancelButton = (Button) this.findViewById(R.id.add_portfolio_cancel_button);
		this.cancelButton.setOnClickListener(this);
		
		this.addButton = (Button) this.findViewById(R.id.add_portfolio_add_button);
		this.addButton.setOnClickListener(this);
	}
	
	@Override
	protected final void updateContent() 
	{
		((TextView) this.findViewById(R.id.add_portfolio_title)).setText(R.string.add_portfolio_title);
		
		// The null checks let this run whether or not onCreate has bound the views yet.
		if (this.nameInput != null)
		{
			this.nameInput.setHint(R.string.portfolio_name_hint);
		}

		((TextView) this.findViewById(R.id.default_portfolio_label)).setText(R.string.default_portfolio_label);
		
		if (this.defaultRadio != null)
		{
			this.defaultRadio.setText(R.string.set_as_default);
		}
		
		if (this.otherRadio != null)
		{
			this.otherRadio.setText(R.string.not_as_default);
		}
		
		if (this.addButton != null)
		{
			this.addButton.setText(R.string.toolbar_add);
		}
		
		if (this.cancelButton != null)
		{
			this.cancelButton.setText(R.string.cancel);
		}
	}
	
	@Override
	public final void onClick(final View clickedView) 
	{
		if (clickedView == this.addButton)
		{
			// Only a fully empty name is rejected; a name made of spaces passes and is sent as
			// typed.
			if ((nameInput != null) && (!"".equalsIgnoreCase(nameInput.getText().toString())))
			{
				String name = nameInput.getText().toString();
				
				boolean present = false;
				// The duplicate check ignores case, so "Growth" and "growth" clash. A null list
				// skips the check.
				ArrayList<HoldingSet> portfolios = HoldingsRegistry.getInstance().getHoldings();
				
				if (portfolios != null)
				{
					Iterator<HoldingSet> it = portfolios.iterator();
					
					while (!present && it.hasNext())
					{
						HoldingSet portfolio2 = it.next();
						
						if (name.equalsIgnoreCase(portfolio2.getName()))
						{
							present = true;
						}
					}
				}
				
				if (!present)
				{
					HoldingSet portfolio = new HoldingSet();
					portfolio.setName(nameInput.getText().toString());
					// The new portfolio takes slot 0 on the page passed to the constructor.
					portfolio.setPosition(0, this._portfolioIndex);
					
					try 
					{
						PortfolioRequests.getInstance();
						// The reply comes through onResultSaved. An exception here is
						// swallowed and the dialog stays open.
						PortfolioRequests.createPortfolio(this, portfolio);
					}
					catch (Exception addEx)
					{
					}
				}
				else 
				{
					// The toast is attached to the context stored under "TAB_ACTIVITY_CONTEXT",
					// while its text comes from the dialog's own context.
					Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), getContext().getText(R.string.portfolio_name_exists) + "", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), getContext().getText(R.string.portfolio_name_empty) + "", Toast.LENGTH_LONG).show();
			}
		}
		else if (clickedView == this.cancelButton)
		{
			this.dismiss();
		}
	}
	
	@Override
	public final void onWatchlistFetched(final HoldingSet portfolio) 
	{
		
	}

	@Override
	public final void onResultSaved(final HoldingSet portfolio)
	{
		// For a null portfolio nothing is saved, no refresh is requested and the dialog stays
		// open.
		if (portfolio != null)
		{
			if ((defaultRadio != null) && defaultRadio .isChecked())
			{
				// The key joins the session's quote-service user with "|DEFAULT_PORTFOLIO", so
				// each such value keeps its own default id.
				PreferenceStore.putInt(this.parent, PreferenceKeys.PREFS_NAME, Session.getInstance().getQuoteServiceUser() + "|" + "DEFAULT_PORTFOLIO", portfolio.getId());
			}
		
			
			try 
			{
				// Take the id before registering the listener. onHoldingsRefreshed removes the listener
				// and releases this same id, so the field must not change in between.
				this.portfolio = RequestIdProvider.getInstance().nextId();
				
				// Listen under a temporary request id for the refreshed portfolio list
				HoldingsRegistry.getInstance().register(this.portfolio, this);
				
				// Ask for the portfolio list again
				HoldingsRegistry.getInstance().refresh();
			}
			catch (Exception addEx) 
			{
			}
		}
	}

	@Override
	public final void onWatchlistSaved(final HoldingSet portfolio) 
	{
		
	}

	@Override
	public final void onCountFetched(final int errorCode) 
	{

	}

	/**
	 * Ends the add flow: unregisters and frees the id, shows the success toast through ahandler,
	 * then closes.
	 */
	@Override
	public final void onHoldingsRefreshed() 
	{
		// free the temporary request id
		HoldingsRegistry.getInstance().unregister(this.portfolio);
		RequestIdProvider.getInstance().release(this.portfolio);
		
		try 
		{
			// Posted through ahandler so the toast shows on the dialog's creating thread, not the
			// callback's thread.
			ahandler.post(new AddSuccessToast(this));
		}
		catch (Exception ex) 
		{
		}
			
		this.dismiss();
	}

	@Override
	public final void onListFetched(ArrayList<HoldingSet> portfolios)
	{
		
	}
}
