/*
 * Offers three choices: create a new portfolio, add to an existing one, or cancel. Every choice
 * first dismisses this dialog. The first two then open AddPortfolioDialog or
 * PortfolioPickerDialog, passing on the same portfolioIndex, so the slot chosen here reaches the
 * request those dialogs send. The existing-portfolio button exists in every case but is shown only
 * when the constructor flag is true.
 */
package com.evvevik.gui.streamer.fundamental.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;

public final class StreamerOptionsDialog extends BaseDialog implements
		View.OnClickListener
{
	private Button addButton;
	private Button portfolioButton;
	private Button cancelButton;
	
	private boolean showPortfolioButton;
	
	/**
	 * Not used here, only handed to whichever follow-up dialog is opened.
	 */
	private int portfolioIndex;
	
	public StreamerOptionsDialog(final Context context, final MTActivity activity, final boolean showPortfolioButton, final int portfolioIndex)
	{
		super(context, activity);
		
		this.showPortfolioButton = showPortfolioButton;
		this.portfolioIndex = portfolioIndex;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.streamer_options_dialog);
		
		this.addButton = (Button)this.findViewById(R.id.optionsAddButton);
		this.addButton.setOnClickListener(this);
		
		this.portfolioButton = (Button)this.findViewById(R.id.optionsPortfolioButton);
		this.portfolioButton.setOnClickListener(this);
		// GONE also removes the button from the layout, so the remaining buttons close the gap
		// instead of leaving blank space.
		if (this.showPortfolioButton)
		{
			this.portfolioButton.setVisibility(View.VISIBLE);
		}
		else
		{
			this.portfolioButton.setVisibility(View.GONE);
		}
		
		this.cancelButton = (Button)this.findViewById(R.id.optionsCancelButton);
		this.cancelButton.setOnClickListener(this);
	}
	
	/**
	 * Widget fields stay null until onCreate runs, hence the null checks on the buttons.
	 */
	@Override
	protected final void updateContent()
	{
		((TextView)this.findViewById(R.id.optionsTitle)).setText(R.string.optionsTitle);
		((TextView)this.findViewById(R.id.optionsMessage)).setText(R.string.optionsMessage);
		
		if (this.addButton != null)
			this.addButton.setText(R.string.newPortfolio);
		
		if (this.portfolioButton != null)
			this.portfolioButton.setText(R.string.existingPortfolio);
		
		if (this.cancelButton != null)
			this.cancelButton.setText(R.string.cancel);
	}
	
	@Override
	public final void onClick(final View view)
	{
		if (view == this.addButton)
		{
			// Any exception from dismissing or from building and showing AddPortfolioDialog is
			// swallowed, so the user may see no dialog at all.
			try
			{
				this.dismiss();
				
				final BaseDialog dialog = new AddPortfolioDialog(this.getContext(), activity, this.portfolioIndex);
				dialog.show();
			}
			catch (final Exception e)
			{
			}
		}
		else if (view == this.portfolioButton)
		{
			// Unlike the add path, nothing is caught here. PortfolioPickerDialog also takes no
			// activity argument.
			this.dismiss();
			
			final BaseDialog dialog = new PortfolioPickerDialog(this.getContext(), this.portfolioIndex);
			dialog.show();
		}
		else if (view == this.cancelButton)
		{
			this.dismiss();
		}
	}
}
