/*
 * Lets the user pick one of the registry's holdings from a spinner. OK stores the pick as the
 * default for the session's quote user and requests that portfolio with this dialog as listener.
 * When it arrives in onWatchlistFetched, PortfolioManager loads its quotes for folderId. The
 * holding is then given a position and saved, or a duplicate or load-failure toast is posted, and
 * onWatchlistSaved posts the success toast. Each toast kind has its own Handler.
 */
package com.evvevik.gui.streamer.quote.dialog;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.gui.snapshot.quote.adapter.QuoteAdapter;
import com.evvevik.gui.streamer.quote.portfolio.PortfolioManager;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.portfolio.manager.PortfolioRequests;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;

public final class PortfolioSelectDialog extends BaseDialog implements View.OnClickListener,
                                                                       AdapterView.OnItemSelectedListener, 
                                                                       PortfolioListener {
    
    private Button okButton;
    private Button cancelButton;
    private Spinner portfolioSpinner;
    
    /**
     * Integer tag read from the selected spinner row. It is -1 until a row is selected, and OK
     * stores and requests whatever value it holds.
     */
    private int selectedIndex;
    
    /**
     * Handed to PortfolioManager.setCurrentIndex before the checks in onWatchlistFetched.
     */
    private int folderId;
    
    /**
     * Handlers built with no arguments bind to the looper of the thread that builds the dialog, so
     * each toast runs there, whichever thread calls the listener methods.
     */
    Handler successHandler = new Handler();
    
    Handler duplicateHandler = new Handler();
    
    Handler missingHandler = new Handler();
    
    public PortfolioSelectDialog(Context context, int folderId) {
        super(context);
        
        this.folderId = folderId;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.portfolio_select_dialog);
        
        selectedIndex = -1;
        
        portfolioSpinner = (Spinner)findViewById(R.id.portfolioSpinner);
        portfolioSpinner.setOnItemSelectedListener(this);
        
        // The same list feeds both the spinner labels and the adapter, so label i belongs to
        // holding i.
        ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
        
        QuoteAdapter adapter = new QuoteAdapter(getContext(), 
                                                                      R.layout.portfolio_item, 
                                                                      namesOf(holdings), 
                                                                      holdings);
        
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        
        portfolioSpinner.setAdapter(adapter);
        
        okButton = (Button)findViewById(R.id.selectOkButton);
        okButton.setOnClickListener(this);
        
        cancelButton = (Button)findViewById(R.id.selectCancelButton);
        cancelButton.setOnClickListener(this);
    }
    
    private static String[] namesOf(ArrayList<HoldingSet> holdings) {
        // Needs a non-null list; an empty one gives an empty array and an empty spinner.
        String[] names = new String[holdings.size()];
        int ndx = 0;
        
        for (HoldingSet holdingSet: holdings) {
        	names[ndx] = holdingSet.getName();
        	ndx++;
        }
        
        return names;
    }
    
    @Override
    protected final void updateContent() {
        // Only the OK text is set here; the cancel button keeps its layout text.
        if (okButton != null) {
            okButton.setText(R.string.ok);
        }
    }
    
    public final void onClick(View view) {
        if (view == okButton) {
            // Uses the same key as PortfolioAddDialog: the selected holding's id. It is written
            // before the request, so it stays even if the request fails.
            PreferenceStore.putInt(this.getContext(), 
                                PreferenceKeys.PREFS_NAME, 
                                Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", 
                                selectedIndex);
            
            try {
                PortfolioRequests.init();
                // The dialog is dismissed right after the request but stays the listener, so the
                // fetched and saved callbacks still reach it.
                PortfolioRequests.requestPortfolio(this, selectedIndex);
            } catch (Exception ex) {
                // Ignored
            }
            
            this.dismiss();
        } else if (view == cancelButton) {
            this.dismiss();
        }
    }
    
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent == portfolioSpinner) {
        	// The row's item_text view must carry an Integer tag; that tag, not the row position,
        	// becomes selectedIndex.
        	TextView textView = (TextView)view.findViewById(R.id.item_text);
        	
        	selectedIndex = ((Integer)textView.getTag());
        }
    }
    
    public final void onNothingSelected(AdapterView<?> parent) {
    }

	@Override
	public final void onResultSaved(HoldingSet holdingSet) {
		// Ignore here
	}

	@Override
	public final void onCountFetched(int folderId) {
		// Ignore here
	}
	
	@Override
	public final void onWatchlistSaved(HoldingSet holdingSet) {
		// Posted rather than shown, so the toast runs on the handler's thread.
		successHandler.post(new SuccessToast(this));
	}
    
    public final void onListFetched(ArrayList<HoldingSet> holdingList) {
        // Ignore here
    }

    public final void onWatchlistFetched(HoldingSet holding) {
    	// A null holding skips every step and only dismisses.
    	if (holding != null) {
    		// folderId becomes the current index first, because the checks and positions below all
    		// read getCurrentIndex.
    		PortfolioManager.getInstance(getContext()).setCurrentIndex(folderId);
    		
    		// A failed quote load posts the missing toast, and nothing is saved.
    		if (PortfolioManager.getInstance(getContext()).loadQuotes(holding)) {
    			// If the current index already holds the stock, the duplicate toast is posted
    			// instead of saving.
    			if (!PortfolioManager.getInstance(getContext()).containsStock(PortfolioManager.getInstance(getContext()).getCurrentIndex())) {
    				// The holding goes to the first empty slot, or after the filled ones when none
    				// is empty: with no empty slot and four filled, it is placed at 4.
    				if (PortfolioManager.getInstance(getContext()).getFirstEmptyIndex() != -1) {
    	                holding.setPosition(PortfolioManager.getInstance(getContext()).getFirstEmptyIndex(), PortfolioManager.getInstance(getContext()).getCurrentIndex());    
    	            } else {
    	                holding.setPosition(PortfolioManager.getInstance(getContext()).getNonEmptyCount(), PortfolioManager.getInstance(getContext()).getCurrentIndex());    
    	            }
    				
    				PortfolioRequests.init();  
    	            // Success is reported later from onWatchlistSaved.
    	            PortfolioRequests.updatePortfolio(this, holding);   
    			} else {
    				duplicateHandler.post(new DuplicateToast(this));
    			}
	      	} else {
	      		missingHandler.post(new MissingToast(this));
	      	}
    	}
    	
	    // Dismisses on every path, whatever the outcome.
	    dismiss();
    }
}
