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

import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.res.streamer.fundamental.IdRes;
import com.evvevik.gui.res.streamer.fundamental.LayoutRes;
import com.evvevik.gui.res.streamer.fundamental.StringRes;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.shared.ContextRegistry;
import com.evvevik.util.shared.PreferenceStore;
import com.evvevik.util.shared.RequestIdProvider;

import java.util.ArrayList;

/**
 * Creates a named portfolio with portfolioIndex at entry 0. It can store the new portfolio as
 * default, then refreshes holdings before closing.
 */
public final class AddPortfolioDialog extends BaseDialog implements
	View.OnClickListener, PortfolioCallback, PortfolioListener
{
	private EditText nameEdit;
	private RadioButton defaultRadio;
	private RadioButton otherRadio;
	
	private Button cancelButton;
	private Button confirmButton;
	
	/**
	 * Stays -1 until onPortfolioAdded takes an id. That id keys the refresh callback and is
	 * released in onHoldingsRefreshed.
	 */
	private byte pendingRequestId = -1;
	
	private Context context;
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
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(LayoutRes.addPortfolioDialog);
		
		this.nameEdit = (EditText)this.findViewById(IdRes.portfolioNameEdit);
		this.defaultRadio = (RadioButton)this.findViewById(IdRes.defaultPortfolioRadio);
		this.otherRadio = (RadioButton)this.findViewById(IdRes.otherPortfolioRadio);
		
		this.cancelButton = (Button)this.findViewById(IdRes.addPortfolioCancelButton);
		this.cancelButton.setOnClickListener(this);
		
		this.confirmButton = (Button)this.findViewById(IdRes.addPortfolioConfirmButton);
		this.confirmButton.setOnClickListener(this);
	}
	
	@Override
	protected final void updateContent()
	{
		((TextView)this.findViewById(IdRes.addPortfolioTitle)).setText(StringRes.addPortfolioTitle);
		
		if (this.nameEdit != null)
			this.nameEdit.setHint(StringRes.portfolioNameHint);
		
		((TextView)this.findViewById(IdRes.defaultPortfolioLabel)).setText(StringRes.defaultPortfolioLabel);
		
		if (this.defaultRadio != null)
			this.defaultRadio.setText(StringRes.defaultPortfolioOption);
		
		if (this.otherRadio != null)
			this.otherRadio.setText(StringRes.otherPortfolioOption);
		
		if (this.confirmButton != null)
			this.confirmButton.setText(StringRes.confirm);
		
		if (this.cancelButton != null)
			this.cancelButton.setText(StringRes.cancel);
	}
	
	@Override
	public final void onClick(final View view)
	{
		if (view == this.confirmButton)
		{
			// Rejects empty text only, since case folding changes nothing for "". A name of only
			// spaces passes.
			if ((this.nameEdit != null) &&
				!("".equalsIgnoreCase((this.nameEdit.getText().toString()))))
			{
				String nameToAdd = this.nameEdit.getText().toString();
				
				boolean nameExists = false;
				
				ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldingSets();
				if (holdings != null)
				{
					for (HoldingSet holdingSet : holdings)
					{
						// The duplicate check ignores case, so an existing "Growth" blocks
						// "growth". A null holdings list counts as no duplicates.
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
					// The new portfolio's first entry is the index this dialog was opened with.
					id.setEntry(0, this.portfolioIndex);
					
					// Any exception from the request is swallowed, and the dialog stays open with
					// no toast.
					try
					{					
						PortfolioRequests.getInstance();
						
						PortfolioRequests.addPortfolio(this, id);
					}
					catch (Exception e)
					{
					}
				}
				else
				{
					// The toast is shown on the context registered as "TAB_ACTIVITY_CONTEXT". The
					// dialog supplies only the message text.
					Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), this.getContext().getText(StringRes.portfolioNameExists) + "", Toast.LENGTH_LONG).show();
				}
			}
			else
			{
				Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), this.getContext().getText(StringRes.portfolioNameEmpty) + "", Toast.LENGTH_LONG).show();
			}
		}
		else if (view == this.cancelButton)
		{
			this.dismiss();
		}
	}
	
	@Override
	public final void onHoldingSetsReceived(final ArrayList<HoldingSet> holdingSetList)
	{
	}
	
	@Override
	public final void onPortfolioReceived(final HoldingSet holdingSet)
	{
	}
	
	@Override
	public final void onPortfolioAdded(final HoldingSet holdingSet)
	{
		if (holdingSet != null)
		{
			// The id is stored only when the default option is checked. The key is the quote
			// service password plus "|DEFAULT_PORTFOLIO", so "abc" gives "abc|DEFAULT_PORTFOLIO".
			if ((this.defaultRadio != null) && this.defaultRadio.isChecked())
			{
				PreferenceStore.putInt(this.context,
						PreferenceKeys.PREFERENCE_NAME, new StringBuilder(String.valueOf(Session.getInstance().getQuoteServicePassword())).append("|DEFAULT_PORTFOLIO").toString(), holdingSet.getId());
			}
			
			try
			{
				// A fresh request id keys this dialog's callback before refresh() starts.
				// onHoldingsRefreshed unregisters it and releases the id.
				this.pendingRequestId = RequestIdProvider.getInstance().nextId();
				HoldingsRegistry.getInstance().registerCallback(Byte.valueOf(this.pendingRequestId), this);
				HoldingsRegistry.getInstance().refresh();
			}
			catch (Exception e)
			{
			}
		}
	}
	
	@Override
	public final void onPortfolioUpdated(final HoldingSet holdingSet)
	{
	}
	
	@Override
	public final void onRequestFailed(final int code)
	{
	}
	
	/**
	 * Created with the dialog, so it posts to the Looper of the thread that constructed the
	 * dialog.
	 */
	Handler handler = new Handler();
	@Override
	public final void onHoldingsRefreshed()
	{
		// Unregisters and frees the id before dismissing, so the registry no longer maps it to
		// this dialog.
		HoldingsRegistry.getInstance().unregisterCallback(Byte.valueOf(this.pendingRequestId));
		RequestIdProvider.getInstance().releaseId(this.pendingRequestId);
		
		try
		{
			// The toast goes through the handler, so it runs on the handler's thread whichever
			// thread delivers this callback.
			handler.post(new ShowAddDialogAddedToastRunnable(this));
		}
		catch (Exception e)
		{
		}
		
		this.dismiss();
	}
}
