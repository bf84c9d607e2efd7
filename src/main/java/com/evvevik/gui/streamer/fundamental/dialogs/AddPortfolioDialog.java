/*
 * Collects a portfolio name and a default-or-other choice, then sends a create request for a new
 * holding set placed at position (0, portfolioIndex), with this dialog passed along as the
 * callback. Empty names, and names that match an existing holding set ignoring case, get a toast
 * instead of a request. When onResultSaved delivers the created set, the dialog may store its id
 * as the user's default portfolio, then takes a request id, registers itself with the holdings
 * registry under it and asks for a refresh. onHoldingsRefreshed gives that id back, posts a
 * success toast through a handler and closes the dialog.
 */
package com.evvevik.gui.streamer.fundamental.dialogs;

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

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;

import java.util.ArrayList;

public final class AddPortfolioDialog extends BaseDialog implements
	View.OnClickListener, PortfolioCallback, PortfolioListener
{
	private EditText nameEdit;
	private RadioButton defaultRadio;
	private RadioButton otherRadio;
	
	private Button cancelButton;
	private Button confirmButton;
	
	/**
	 * Stays -1 until onResultSaved takes an id. That id keys the refresh callback and is
	 * released in onHoldingsRefreshed, or in onResultSaved if the refresh cannot start.
	 */
	private byte pendingRequestId = -1;
	
	private Context context;
	/**
	 * Passed as the second argument of setPosition on the new holding set.
	 */
	private int portfolioIndex;
	
	public AddPortfolioDialog(final Context context, final MTActivity activity, final int portfolioIndex)
	{
		super(context, activity);
		
		this.context = context;
		this.portfolioIndex = portfolioIndex;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Android requires window features to be requested before setContentView adds the content.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.add_portfolio_dialog);
		
		this.nameEdit = (EditText)this.findViewById(R.id.portfolioNameEdit);
		this.defaultRadio = (RadioButton)this.findViewById(R.id.defaultPortfolioRadio);
		this.otherRadio = (RadioButton)this.findViewById(R.id.otherPortfolioRadio);
		
		this.cancelButton = (Button)this.findViewById(R.id.addPortfolioCancelButton);
		this.cancelButton.setOnClickListener(this);
		
		this.confirmButton = (Button)this.findViewById(R.id.addPortfolioConfirmButton);
		this.confirmButton.setOnClickListener(this);
	}
	
	/**
	 * Widget fields stay null until onCreate looks them up, so each one is checked before it is
	 * used.
	 */
	@Override
	protected final void updateContent()
	{
		((TextView)this.findViewById(R.id.addPortfolioTitle)).setText(R.string.addPortfolioTitle);
		
		if (this.nameEdit != null)
			this.nameEdit.setHint(R.string.portfolioNameHint);
		
		((TextView)this.findViewById(R.id.defaultPortfolioLabel)).setText(R.string.defaultPortfolioLabel);
		
		if (this.defaultRadio != null)
			this.defaultRadio.setText(R.string.defaultPortfolioOption);
		
		if (this.otherRadio != null)
			this.otherRadio.setText(R.string.otherPortfolioOption);
		
		if (this.confirmButton != null)
			this.confirmButton.setText(R.string.confirm);
		
		if (this.cancelButton != null)
			this.cancelButton.setText(R.string.cancel);
	}
	
	@Override
	public final void onClick(final View view)
	{
		if (view == this.confirmButton)
		{
			// Only an exactly empty name is rejected, so a name of two spaces passes this test and
			// is sent.
			if ((this.nameEdit != null) &&
				!("".equalsIgnoreCase((this.nameEdit.getText().toString()))))
			{
				String nameToAdd = this.nameEdit.getText().toString();
				
				boolean nameExists = false;
				
				// The duplicate check ignores case: "Tech" matches an existing "tech". A null
				// holdings list means no name counts as taken.
				ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
				if (holdings != null)
				{
					for (HoldingSet holdingSet : holdings)
					{
						if (nameToAdd.equalsIgnoreCase(holdingSet.getName()))
						{
							nameExists = true;
							break;
						}
					}
				}
				
				if (!nameExists)
				{
					HoldingSet id = new HoldingSet();
					id.setName(this.nameEdit.getText().toString());
					id.setPosition(0, this.portfolioIndex);
					
					try
					{					
						// Any exception from the request is swallowed, so no message appears and
						// the dialog stays open.
						PortfolioRequests.getInstance();
						
						PortfolioRequests.createPortfolio(this, id);
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					// The toast is shown on the context stored in ContextRegistry under
					// "TAB_ACTIVITY_CONTEXT", but its text comes from this dialog's context.
					Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), this.getContext().getText(R.string.portfolioNameExists) + "", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), this.getContext().getText(R.string.portfolioNameEmpty) + "", Toast.LENGTH_LONG).show();
			}
		}
		else if (view == this.cancelButton)
		{
			this.dismiss();
		}
	}
	
	/**
	 * Only onResultSaved and onHoldingsRefreshed act in this dialog, so the other callbacks are
	 * left empty.
	 */
	@Override
	public final void onListFetched(final ArrayList<HoldingSet> holdingSetList)
	{
	}
	
	@Override
	public final void onWatchlistFetched(final HoldingSet holdingSet)
	{
	}
	
	@Override
	public final void onResultSaved(final HoldingSet holdingSet)
	{
		// A null result does nothing, so the dialog stays open.
		if (holdingSet != null)
		{
			// The id is stored only when the default option is checked. The key is the quote
			// service user plus "|DEFAULT_PORTFOLIO", so "abc" gives "abc|DEFAULT_PORTFOLIO".
			if ((this.defaultRadio != null) && this.defaultRadio.isChecked())
			{
				PreferenceStore.putInt(this.context,
						PreferenceKeys.PREFS_NAME, new StringBuilder(String.valueOf(Session.getInstance().getQuoteServiceUser())).append("|DEFAULT_PORTFOLIO").toString(), holdingSet.getId());
			}
			
			// Registering comes before the refresh, so the listener is already in place when the
			// refresh reports back.
			try
			{
				this.pendingRequestId = RequestIdProvider.getInstance().nextId();
				HoldingsRegistry.getInstance().register(this.pendingRequestId, this);
				HoldingsRegistry.getInstance().refresh();
			}
			catch (Exception e)
			{
				// If nextId itself threw, the field is still -1 and nothing is unregistered or
				// released.
				if (this.pendingRequestId != -1)
				{
					HoldingsRegistry.getInstance().unregister(this.pendingRequestId);
					RequestIdProvider.getInstance().release(this.pendingRequestId);
					this.pendingRequestId = -1;
				}
				this.dismiss();
			}
		}
	}
	
	@Override
	public final void onWatchlistSaved(final HoldingSet holdingSet)
	{
	}
	
	@Override
	public final void onCountFetched(final int code)
	{
	}
	
	/**
	 * A Handler made with no argument posts to the looper of the thread that built this dialog, so
	 * the toast runnable runs there.
	 */
	Handler handler = new Handler();
	@Override
	public final void onHoldingsRefreshed()
	{
		// These two calls undo the registration and the id taken in onResultSaved. The dialog is
		// closed afterwards even if posting the toast fails.
		HoldingsRegistry.getInstance().unregister(this.pendingRequestId);
		RequestIdProvider.getInstance().release(this.pendingRequestId);
		
		try
		{
			handler.post(new ShowAddDialogAddedToastRunnable(this));
		}
		catch (Exception e)
		{
		}
		
		this.dismiss();
	}
}
