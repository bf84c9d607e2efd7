/*
 * Dialog that asks for a new watchlist name and passes it to the StreamingWatchlistPageActivity
 * through addWatchlist. On OK, the name is checked against the names of the existing holdings in
 * HoldingsRegistry. It is then either added and the dialog closes, or a toast is shown and the
 * field is cleared; Cancel just closes. Toasts use a context looked up in ContextRegistry under
 * the tab-activity key.
 */
package com.evvevik.gui.streamer.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;

public final class CreateWatchlistDialog extends BaseDialog implements View.OnClickListener
{
	private Button okButton, cancelButton;
	private EditText nameInput;
	
	private StreamingWatchlistPageActivity activity5;
	
	public CreateWatchlistDialog(Context context, MTActivity a)
	{
		super(context,a);
		// The activity given to BaseDialog must be a StreamingWatchlistPageActivity, or this cast
		// throws when the dialog is built.
		activity5 = (StreamingWatchlistPageActivity)activity;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.create_watchlist_dialog);

		nameInput = (EditText)this.findViewById(R.id.watchlistNameInput);

		okButton = (Button)this.findViewById(R.id.createWatchlistOkButton);
		okButton.setOnClickListener(this);

		cancelButton = (Button)this.findViewById(R.id.createWatchlistCancelButton);
		cancelButton.setOnClickListener(this);
	}
	
	public final void onClick(final View v)
	{
		if(v == okButton)
		{
			// An empty name goes to the else branch, which only shows a toast and keeps the dialog
			// open.
			if(nameInput != null && !"".equalsIgnoreCase(nameInput.getText().toString()))
			{
				String name = nameInput.getText().toString();
				
				ArrayList<HoldingSet> items = HoldingsRegistry.getInstance().getHoldings();
				
				boolean isExisted = false;
				
				if(items != null)
				{				
					for(HoldingSet hd : items)
					{
						// Names compare ignoring case, so "Tech" clashes with an existing "tech".
						if(name.equalsIgnoreCase(hd.getName()))
						{
							isExisted = true;
							break;
						}
					}
				}
				
				if(!isExisted)
				{				
					// With no activity the name is dropped, yet the field is still cleared and the
					// dialog still closes.
					if (activity5 != null) activity5.addWatchlist(nameInput.getText().toString());

					nameInput.setText("");

					this.dismiss();
				}
				else
				{
					Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), "" + getContext().getText(R.string.watchlistNameExists), Toast.LENGTH_LONG).show();

					nameInput.setText("");
				}
			}
			else
			{
				try
				{
					Toast.makeText((Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"), getContext().getText(R.string.watchlistNameEmpty), Toast.LENGTH_LONG).show();
				}
				catch(Exception e)
				{
					
				}
			}
		}
		else if(v == cancelButton)
			this.dismiss();
	}
	
	@Override
	protected final void updateContent()
	{
		final TextView dialogTitle = (TextView)this.findViewById(R.id.createWatchlistTitle);
		dialogTitle.setText(R.string.createWatchlistTitle);

		// nameInput, okButton and cancelButton are only set in onCreate, hence the null checks;
		// the title view is looked up each time instead.
		if(this.nameInput != null)
			this.nameInput.setHint(R.string.watchlistNameHint);
		
		if(this.okButton != null)
			this.okButton.setText(R.string.createWatchlistConfirm);

		if(this.cancelButton != null)
			this.cancelButton.setText(R.string.cancel);
	}
}
