/*
 * Offers to add a portfolio, to pick an existing one, or to cancel, and hands the index it was
 * given to whichever dialog comes next. The pick button is shown only when showPick is true.
 */
package com.evvevik.gui.snapshot.quote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.cwsi.mtrader.activity.R;

public final class OptionsDialog extends BaseDialog implements View.OnClickListener
{
	private Button addButton;
	private Button pickButton;
	private Button cancelButton;
	/**
	 * Index passed unchanged to AddToPortfolioDialog as its portfolio index and to
	 * PortfolioPickerDialog as its request id.
	 */
	private int portfolioId;
	private boolean showPick; 
	
	public OptionsDialog(final Context context, final MTActivity activity, final boolean showPick, int index)
	{
		super(context, activity);
		this.showPick = showPick;
		this.portfolioId = index;
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.dialog_portfolio_options);
		
		this.addButton = (Button) this.findViewById(R.id.options_add_button);
		this.addButton.setOnClickListener(this);
		
		this.pickButton = (Button) this.findViewById(R.id.options_pick_button);
		this.pickButton.setOnClickListener(this);
		
		if (this.showPick)
		{
			this.pickButton.setVisibility(Button.VISIBLE);
		}
		else
		{
			// GONE also frees the button's space in the layout, which INVISIBLE would keep.
			this.pickButton.setVisibility(Button.GONE);
		}
		
		this.cancelButton = (Button) this.findViewById(R.id.options_cancel_button);
		this.cancelButton.setOnClickListener(this);
	}
	
	/**
	 * The null checks skip any button that onCreate has not yet looked up.
	 */
	@Override
	protected final void updateContent() 
	{
		((TextView) this.findViewById(R.id.options_title)).setText(R.string.options_title);
		((TextView) this.findViewById(R.id.options_message)).setText(R.string.options_message);
		
		if (this.addButton != null)
		{
			this.addButton.setText(R.string.options_add);
		}
		
		if (this.pickButton != null)
		{
			this.pickButton.setText(R.string.options_pick);
		}
		
		if (this.cancelButton != null)
		{
			this.cancelButton.setText(R.string.cancel);
		}
	}
	
	@Override
	public final void onClick(final View view) 
	{
		if (view == this.addButton)
		{
			// This dialog is dismissed before the next one is built; if building or showing
			// throws, the exception is swallowed and no dialog stays open.
			try 
			{
				this.dismiss();
				new AddToPortfolioDialog(this.getContext(), this.activity, this.portfolioId).show();
			}
			catch (Exception addEx) 
			{
			}
		}
		
		else if (view == this.pickButton)
		{
			// Same order as above: dismiss first, then show the picker.
			this.dismiss();
			new PortfolioPickerDialog(this.getContext(), this.portfolioId).show();
		}
		
		else if (view == this.cancelButton)
		{
			this.dismiss();
		}
	}
}
