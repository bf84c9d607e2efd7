package com.evvevik.gui.snapshot.fundamental.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.cwsi.mtrader.activity.R;

/**
 * A {@link BaseDialog} for choosing to create or set a portfolio as default.
 */
public final class PortfolioChoiceDialog
		extends BaseDialog
		implements View.OnClickListener {

    /** Button to trigger creation of a portfolio. */
	private Button createButton;
	
	/** Button to trigger setting a portfolio as default. */
	private Button selectButton;
	
	/** Button to trigger cancellation of any actions. */
	private Button closeButton;
	
	/** Flags whether to display the 'select default' option . */
	private boolean showSelect;
	
	/** The account type of the portfolio. */
	private int accountType;
	
	/**
	 * Creates the dialog.
	 * @param context an android {@link Context}
	 * @param activity the {@link MTActivity}
	 * @param showSelect flag denoting visibility of the set default option 
	 * @param accountType account type
	 */
	public PortfolioChoiceDialog(
			final Context context, 
			final MTActivity activity, 
			final boolean showSelect, 
			final int accountType) {
		super(context, activity);
		this.showSelect = showSelect;
		this.accountType = accountType;
	}

	/** {@inheritDoc} */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.PORTFOLIO_CHOICE);

		// Initialize buttons.
		createButton = (Button) findViewById(R.id.CREATE_BUTTON);
		createButton.setOnClickListener(this);
		
		selectButton = (Button) findViewById(R.id.SELECT_BUTTON);
		selectButton.setOnClickListener(this);
		
		if (showSelect) {
			selectButton.setVisibility(View.VISIBLE);
		}
		else {
			selectButton.setVisibility(View.GONE);
		}
		
		closeButton = (Button) findViewById(R.id.CLOSE_BUTTON);
		closeButton.setOnClickListener(this);
	}

	/** {@inheritDoc} */
	@Override
	protected void updateContent() {
		((TextView) findViewById(R.id.CHOICE_TITLE)).setText(R.string.TITLE_CHOICE);
		((TextView) findViewById(R.id.CHOICE_LABEL)).setText(R.string.CHOICE_LABEL);
		if (createButton != null) {
			createButton.setText(R.string.CREATE);
		}
		if (selectButton != null) {
			selectButton.setText(R.string.SELECT);
		}
		if (closeButton != null) {
			closeButton.setText(R.string.CANCEL);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onClick(final View view) {
		if (view == createButton) {
			try {
				this.dismiss();
				new CreatePortfolioDialog(this.getContext(), this.activity, accountType).show();
			}
			catch (Exception e) {}
		}
		else if (view == selectButton) {
			this.dismiss();
			new SelectPortfolioDialog(this.getContext(), accountType).show();
		}
		else if (view == closeButton) {
			this.dismiss();
		}
	}
	
}
