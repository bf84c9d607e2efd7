/*
 * Dialog that picks one stock code and passes it to the activity's addStockToWatchlist. The code
 * comes either from the text field, with the KeyboardAttacher shown for it, or from a spinner
 * filled on demand from InstrumentManager. useTextInput records which source OK reads, and
 * selectedId holds the chosen code. Touching the field empties the spinner and switches back to
 * typed input, while choosing a spinner item clears the field.
 */
package com.evvevik.gui.streamer.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.data.manager.InstrumentManager;
import com.evvevik.data.model.Instrument;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.gui.streamer.watchlist.adapter.WatchlistAdapter;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;

import java.util.ArrayList;

public final class WatchlistPickerDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemSelectedListener, KeyboardListener
{
	private StreamingWatchlistPageActivity activity4;
	private WatchlistAdapter spinnerAdapter;
	
	private ArrayList<Instrument> symbols;
	
	private Button okButton, cancelButton;
	private Spinner watchlistSpinner;
	private EditText searchInput;
	
	/**
	 * A value of 0 means no code is chosen; OK adds and closes only when this is non-zero.
	 */
	private int selectedId = 0;
	/**
	 * True while the text field is the source; a spinner selection sets it false, and touching the
	 * field sets it back.
	 */
	private boolean useTextInput = true;
	
	public WatchlistPickerDialog(Context context, MTActivity a)
	{
		super(context,a);
		activity4 = (StreamingWatchlistPageActivity)activity;
		this.setOwnerActivity(a);
	}
	
	@Override
	protected final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.add_stock_dialog);
		
		searchInput = (EditText)this.findViewById(R.id.stockCodeInput);
		searchInput.setOnTouchListener(this);
		
		watchlistSpinner = (Spinner)this.findViewById(R.id.watchlistSpinner);
		watchlistSpinner.setOnItemSelectedListener(this);
		watchlistSpinner.setOnTouchListener(this);

		okButton = (Button)this.findViewById(R.id.addStockOkButton);
		okButton.setOnClickListener(this);

		cancelButton = (Button)this.findViewById(R.id.addStockCancelButton);
		cancelButton.setOnClickListener(this);
		
		KeyboardAttacher.getInstance().show(this, this, searchInput, (short)2);
	}
	
	@Override
	protected final void updateContent()
	{
		final TextView dialogTitle = (TextView)this.findViewById(R.id.addStockTitle);
		dialogTitle.setText(R.string.addStockTitle);
		dialogTitle.setHint(R.string.addStockHint);
		
		final TextView sTitle = (TextView)this.findViewById(R.id.watchlistSpinnerLabel);
		sTitle.setText(R.string.watchlistSpinnerLabel);
		
		if(this.okButton != null)
			this.okButton.setText(R.string.addStockConfirm);
		
		if(this.cancelButton != null)
			this.cancelButton.setText(R.string.cancel);
	}
	
	public final void dismiss()
	{
		if(searchInput != null)
		{
			searchInput.setText("");
			
			searchInput.performClick();
		}
		
		super.dismiss();
	}

	@Override
	public final void onKeyPressed(View view, byte key) 
	{
		
	}
	
	public final void onClick(View v)
	{
		if (v == okButton)
		{
			// The keyboard is hidden before validation, so it is gone even when a bad code keeps
			// the dialog open.
			KeyboardAttacher.getInstance().hide();
			
			if(useTextInput)
			{
				try
				{
					// An empty field keeps the spinner's pick, which touching the field clears.
					// Text that is not an integer sets it to zero, so the dialog stays open.
					if(searchInput != null && !"".equalsIgnoreCase(searchInput.getText().toString()))
					{
						selectedId = Integer.valueOf(searchInput.getText().toString());
					}
					
				}
				catch(Exception e)
				{
					selectedId = 0;
				}
			}
			
			if(selectedId != 0)
			{
				activity4.addStockToWatchlist(selectedId);
				// The reset before dismiss stops a reopened dialog in spinner mode from adding the
				// same code again.
				selectedId = 0;
				this.dismiss();
			}
		}
		else if (v == cancelButton)
		{
			KeyboardAttacher.getInstance().hide();
			this.dismiss();
		}
	}

	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
	{
		if (parent == watchlistSpinner)
		{
			useTextInput = false;

			// getItem yields the instrument code, so selectedId takes the picked stock. The field
			// is then emptied to show that the spinner is the source.
			selectedId = (Integer) spinnerAdapter.getItem(position);
			if(searchInput != null) searchInput.setText("");
		}
	}

	public final void onNothingSelected(AdapterView<?> parent)
	{

	}

	public final boolean onTouch(View view, MotionEvent event) 
	{
		if (view == watchlistSpinner)
		{
			// The list is rebuilt only when the adapter is empty or no list is held; otherwise the
			// cached symbols are reused. A new adapter is still set on every touch.
			if((spinnerAdapter != null && spinnerAdapter.isEmpty()) || symbols == null)
			{
				ArrayList<Instrument> items = InstrumentManager.getInstance().getInstruments();

				ArrayList<Instrument> tmpItem = new ArrayList<Instrument>();
				if(items != null)
				{
					// Entries whose name contains "HSIF" are left out of the list
					for(Instrument item : items)
					{
						if(!item.getName().contains("HSIF"))
						{
							tmpItem.add(item);
						}
					}

					symbols = tmpItem;
				}
				else
				{
					// With no instruments, the adapter gets a null list and shows nothing.
					symbols = null;
				}
			}

			spinnerAdapter = new WatchlistAdapter(this.getContext(), symbols);
			watchlistSpinner.setAdapter(spinnerAdapter);
		}
		else if (view.equals(searchInput))
		{
			// Dropping the list makes the next spinner touch rebuild it, and leaves the spinner
			// empty so no stale pick remains.
			symbols = null;
			spinnerAdapter = new WatchlistAdapter(this.getContext(), symbols);
			watchlistSpinner.setAdapter(spinnerAdapter);

			useTextInput = true;
			selectedId = 0;

			searchInput.setText("");

			// Suppress the system keyboard while the touch is handled
			final int inputType = searchInput.getInputType();

			searchInput.setInputType(0);

			// The field gets this event only while its input type is 0, and the original type is
			// restored straight after, so later input behaves as before.
			searchInput.onTouchEvent(event);

			searchInput.setInputType(inputType);

			KeyboardAttacher.getInstance().show(this, this, searchInput, (short)2);
			
			return true;
		}		
		
		// Returning false lets the spinner handle its own touch, so it opens with the adapter just
		// set.
		return false;
	}
}
