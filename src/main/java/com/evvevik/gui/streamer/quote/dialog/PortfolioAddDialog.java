package com.evvevik.gui.streamer.quote.dialog;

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
import com.evvevik.gui.streamer.quote.activity.QuoteResources;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.portfolio.callback.PortfolioCallback;
import com.evvevik.portfolio.service.HoldingsRegistry;
import com.evvevik.portfolio.service.PortfolioRequests;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;

import java.util.ArrayList;

/**
 * Dialog that names and creates a new portfolio holding in folderId, can store it as the default,
 * then refreshes the holdings registry.
 */
public final class PortfolioAddDialog extends BaseDialog implements View.OnClickListener, 
                                                                    PortfolioCallback, 
                                                                    PortfolioListener  {
    
    private EditText input;
    private RadioButton portfolioRadio;
    private RadioButton defaultRadio; 
    private Button cancelButton;
    private Button addButton;
    
    /**
     * Id of the pending registry refresh. It stays -1 until onHoldingAdded registers one, and
     * onTimeout releases it again.
     */
    private byte requestId = -1;
    
    private int folderId;
    
    private Context context;
    
    /**
     * Bound to the thread that built the dialog, so posted toasts run there whichever thread calls
     * back.
     */
    Handler handler = new Handler();
    
    public PortfolioAddDialog(Context context, MTActivity activity, int folderId) {
        super(context, activity);
        
        this.context = context;
        this.folderId = folderId;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(QuoteResources.Layouts.portfolioAddDialog);
        
        input = (EditText)findViewById(QuoteResources.Ids.portfolioNameInput);
        portfolioRadio = (RadioButton)findViewById(QuoteResources.Ids.makeDefaultRadio);
        defaultRadio = (RadioButton)findViewById(QuoteResources.Ids.keepDefaultRadio);
        
        cancelButton = (Button)findViewById(QuoteResources.Ids.addCancelButton);
        cancelButton.setOnClickListener(this);
        
        addButton = (Button)findViewById(QuoteResources.Ids.addConfirmButton);
        addButton.setOnClickListener(this);
    }
    
    @Override
    protected final void updateContent() {
        ((TextView)findViewById(QuoteResources.Ids.addTitleText)).setText(QuoteResources.Strings.addPortfolioTitle);
        
        if (input != null) {
            input.setHint(QuoteResources.Strings.portfolioNameHint);
        }
        
        ((TextView)findViewById(QuoteResources.Ids.defaultLabelText)).setText(QuoteResources.Strings.setAsDefaultLabel);
        
        if (portfolioRadio != null) {
            portfolioRadio.setText(QuoteResources.Strings.makeDefaultOption);
        }
        
        if (defaultRadio != null) {
            defaultRadio.setText(QuoteResources.Strings.keepDefaultOption);
        }
        
        if (addButton != null) {
            addButton.setText(QuoteResources.Strings.add);
        }
        
        if (cancelButton != null) {
            cancelButton.setText(QuoteResources.Strings.cancel);
        }
    }
    
    public final void onClick(View view) {
        if (view == addButton) {
            // An empty name is rejected with a toast. A name of only spaces passes this check.
            if ((input != null) && (!"".equalsIgnoreCase(input.getText().toString()))) {
                boolean duplicate = false;
                String code = input.getText().toString();
                
                // Names are compared ignoring case, so "abc" clashes with an existing "ABC". A
                // null list means there is nothing to clash with.
                ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
                
                if (holdings != null) {
                    for (HoldingSet holding: holdings) {
                        if (code.equalsIgnoreCase(holding.getCode())) {
                            duplicate = true;
                            break;
                        }
                    }   
                }
                
                if (!duplicate) {
                    HoldingSet holding = new HoldingSet();
                    
                    holding.setCode(input.getText().toString());
                    
                    holding.setPosition(0, folderId);
                    
                    // If either request throws, the dialog stays open and the user gets no
                    // message.
                    try {
                        PortfolioRequests.init();
                        PortfolioRequests.addHolding(this, holding);
                    } catch (Exception ex) {
                        // Ignored
                    }
                } else {
                    // The toast uses the tab activity context; only the message text comes from
                    // this dialog.
                    Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                    
                    Toast.makeText(context, "" + getContext().getText(QuoteResources.Strings.portfolioNameExists), Toast.LENGTH_LONG).show();
                }
            } else {
                Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                
                Toast.makeText(context, "" + getContext().getText(QuoteResources.Strings.portfolioNameEmpty), Toast.LENGTH_LONG).show();
            }
        } else if (view == cancelButton) {
            dismiss();
        }
    }
    
    public final void onHoldingsReceived(ArrayList<HoldingSet> holdingList) {
        // Ignore here
    }
    
    public final void onDefaultPortfolioSet(HoldingSet holding) {
        // Ignore here
    }
    
    /**
     * A null holding stores nothing and starts no refresh.
     */
    public final void onHoldingAdded(HoldingSet holding) {
        if (holding != null) {
            // The default is stored under a key built from a session value, and it holds the new
            // holding's name.
            if ((portfolioRadio != null) && (portfolioRadio.isChecked())) {
                PreferenceStore.put(this.context, 
                                    PreferenceKeys.PREFERENCES, 
                                    Session.getInstance().getQuoteServicePassword() + "|DEFAULT_PORTFOLIO", 
                                    holding.getName());
            }
            
            try {
                // A fresh id is registered before refresh(), so the refresh is tied to this dialog
                // under that id.
                requestId = RequestIdProvider.getInstance().nextId();
                
                HoldingsRegistry.getInstance().register(Byte.valueOf(requestId), this);
                
                HoldingsRegistry.getInstance().refresh();
            } catch (Exception ex) {
                // Ignored
            }
        }
    }
    
    public final void onHoldingUpdated(HoldingSet holdingSet) {
        // Ignore here
    }
    
    public final void onHoldingDeleted(int folderId) {
        // Ignore here
    }
    
    /**
     * Ends the pending refresh: the id is unregistered and handed back to the provider before the
     * dialog closes.
     */
    public final void onTimeout() {
        HoldingsRegistry.getInstance().unregister(Byte.valueOf(requestId));
        
        RequestIdProvider.getInstance().release(requestId);
        
        try {
            // The toast is posted, so it shows after dismiss() below; that is why ToastRunnable
            // takes the tab activity context.
            handler.post(new ToastRunnable(this));
        } catch (Exception ex) {
            // Ignored
        }   
        
        dismiss();
    }
}
