/*
 * Creates a new portfolio in folderId from a typed name. onClick rejects an empty name or one
 * equal, ignoring case, to an existing holding's name; otherwise it sends createPortfolio with
 * this dialog as callback. onResultSaved may store the new holding's id as the user's default,
 * then registers this dialog with HoldingsRegistry under a fresh request id and asks for a
 * refresh. onHoldingsRefreshed undoes the registration, releases the id, posts a saved toast and
 * dismisses, so the dialog stays open from the click until then unless cancelled.
 */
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

public final class PortfolioAddDialog extends BaseDialog implements View.OnClickListener, 
                                                                    PortfolioCallback, 
                                                                    PortfolioListener  {
    
    private EditText input;
    /**
     * Found by id makeDefaultRadio; only its checked state is read, in onResultSaved.
     */
    private RadioButton portfolioRadio;
    /**
     * Found by id keepDefaultRadio; it is only given its text.
     */
    private RadioButton defaultRadio; 
    private Button cancelButton;
    private Button addButton;
    
    /**
     * Id of the pending registry refresh. It stays -1 until onResultSaved registers one, and
     * onHoldingsRefreshed releases it again.
     */
    private byte requestId = -1;
    
    /**
     * Passed as the second setPosition argument of the new holding.
     */
    private int folderId;
    
    /**
     * Context handed to PreferenceStore when the default is stored.
     */
    private Context context;
    
    /**
     * A Handler built with no arguments binds to the looper of the thread that builds the dialog,
     * so the toast posted from onHoldingsRefreshed runs there.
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
        
        setContentView(R.layout.portfolio_add_dialog);
        
        input = (EditText)findViewById(R.id.portfolioNameInput);
        portfolioRadio = (RadioButton)findViewById(R.id.makeDefaultRadio);
        defaultRadio = (RadioButton)findViewById(R.id.keepDefaultRadio);
        
        cancelButton = (Button)findViewById(R.id.addCancelButton);
        cancelButton.setOnClickListener(this);
        
        addButton = (Button)findViewById(R.id.addConfirmButton);
        addButton.setOnClickListener(this);
    }
    
    @Override
    protected final void updateContent() {
        ((TextView)findViewById(R.id.addTitleText)).setText(R.string.addPortfolioTitle);
        
        // Each view is checked because it is null until onCreate has looked it up.
        if (input != null) {
            input.setHint(R.string.portfolioNameHint);
        }
        
        ((TextView)findViewById(R.id.defaultLabelText)).setText(R.string.setAsDefaultLabel);
        
        if (portfolioRadio != null) {
            portfolioRadio.setText(R.string.makeDefaultOption);
        }
        
        if (defaultRadio != null) {
            defaultRadio.setText(R.string.keepDefaultOption);
        }
        
        if (addButton != null) {
            addButton.setText(R.string.add);
        }
        
        if (cancelButton != null) {
            cancelButton.setText(R.string.cancel);
        }
    }
    
    public final void onClick(View view) {
        if (view == addButton) {
            // Only the exact empty string is rejected, since "".equalsIgnoreCase is true for ""
            // alone; a name of one space passes on.
            if ((input != null) && (!"".equalsIgnoreCase(input.getText().toString()))) {
                boolean duplicate = false;
                String code = input.getText().toString();
                
                // The names are checked against the holdings the registry holds right now; a null
                // list skips the check.
                ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
                
                if (holdings != null) {
                    for (HoldingSet holding: holdings) {
                        // Case is ignored, so "Tech" counts as a duplicate of an existing "tech".
                        if (code.equalsIgnoreCase(holding.getName())) {
                            duplicate = true;
                            break;
                        }
                    }   
                }
                
                if (!duplicate) {
                    HoldingSet holding = new HoldingSet();
                    
                    holding.setName(input.getText().toString());
                    
                    holding.setPosition(0, folderId);
                    
                    try {
                        // init runs before the request. A failure in either call is swallowed and
                        // the dialog stays open.
                        PortfolioRequests.init();
                        PortfolioRequests.createPortfolio(this, holding);
                    } catch (Exception ex) {
                        // Ignored
                    }
                } else {
                    // The toast shows in the context registered under TAB_ACTIVITY_CONTEXT with
                    // text from this dialog's context; the dialog stays open so the name can be
                    // changed.
                    Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                    
                    Toast.makeText(context, "" + getContext().getText(R.string.portfolioNameExists), Toast.LENGTH_LONG).show();
                }
            } else {
                Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                
                Toast.makeText(context, "" + getContext().getText(R.string.portfolioNameEmpty), Toast.LENGTH_LONG).show();
            }
        } else if (view == cancelButton) {
            dismiss();
        }
    }
    
    public final void onListFetched(ArrayList<HoldingSet> holdingList) {
        // Ignore here
    }
    
    public final void onWatchlistFetched(HoldingSet holding) {
        // Ignore here
    }
    
    public final void onResultSaved(HoldingSet holding) {
        // A null holding is ignored; with no refresh requested, the dialog stays open.
        if (holding != null) {
            // The default is stored under a key built from a session value, and it holds the new
            // holding's id.
            if ((portfolioRadio != null) && (portfolioRadio.isChecked())) {
                PreferenceStore.putInt(this.context, 
                                    PreferenceKeys.PREFS_NAME, 
                                    Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", 
                                    holding.getId());
            }
            
            try {
                // The id is kept in the field because onHoldingsRefreshed unregisters and releases
                // the same value. Registration comes before refresh, so this listener is in place
                // when the refresh starts.
                requestId = RequestIdProvider.getInstance().nextId();
                
                HoldingsRegistry.getInstance().register(Byte.valueOf(requestId), this);
                
                HoldingsRegistry.getInstance().refresh();
            } catch (Exception ex) {
                // Ignored
            }
        }
    }
    
    public final void onWatchlistSaved(HoldingSet holdingSet) {
        // Ignore here
    }
    
    public final void onCountFetched(int folderId) {
        // Ignore here
    }
    
    public final void onHoldingsRefreshed() {
        // Unregisters under the same boxed id used in onResultSaved, then releases that id.
        HoldingsRegistry.getInstance().unregister(Byte.valueOf(requestId));
        
        RequestIdProvider.getInstance().release(requestId);
        
        try {
            // The toast is posted to the handler rather than shown directly, and dismiss follows
            // at once; the toast still reads its text from this dialog's context.
            handler.post(new ToastRunnable(this));
        } catch (Exception ex) {
            // Ignored
        }   
        
        dismiss();
    }
}
