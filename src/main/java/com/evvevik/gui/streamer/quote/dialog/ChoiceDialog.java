/*
 * Asks the user to add a new portfolio or pick an existing one for folderId. The select button is
 * hidden when showSelect is false. Each button first dismisses this dialog; add then opens
 * PortfolioAddDialog and select opens PortfolioSelectDialog, both with the same folderId.
 */
package com.evvevik.gui.streamer.quote.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;

public final class ChoiceDialog extends BaseDialog implements View.OnClickListener {
    
    private Button closeButton;
    private Button selectButton;
    private Button addButton;
    
    /**
     * Passed unchanged to whichever follow-up dialog is opened.
     */
    private int folderId;
    
    private boolean showSelect;
    
    public ChoiceDialog(Context context, MTActivity activity, boolean showSelect, int folderId) {
        super(context, activity);
        
        this.showSelect = showSelect;
        
        this.folderId = folderId;
    }
    
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.portfolio_choice_dialog);

        addButton = (Button)findViewById(R.id.choiceAddButton);
        addButton.setOnClickListener(this);
        
        selectButton = (Button)findViewById(R.id.choiceSelectButton);
        selectButton.setOnClickListener(this);
        
        // GONE also removes the button from the layout, not just from sight.
        if (showSelect) {
            selectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
        }
        
        closeButton = (Button)findViewById(R.id.choiceCloseButton);
        closeButton.setOnClickListener(this);
    }
    
    @Override
    protected final void updateContent() {
        ((TextView)findViewById(R.id.choiceTitleText)).setText(R.string.portfolioChoiceTitle);
        ((TextView)findViewById(R.id.choiceMessageText)).setText(R.string.portfolioChoiceMessage);
        
        // The buttons stay null until onCreate has looked them up, so each one is checked before
        // its text is set.
        if (addButton != null) {
            addButton.setText(R.string.addPortfolio);
        }
        
        if (selectButton != null) {
            selectButton.setText(R.string.selectPortfolio);
        }
        
        if (closeButton != null) {
            closeButton.setText(R.string.cancel);
        }
    }
    
    public final void onClick(View view) {
        if (view == addButton) {            
            try {                
                // This dialog is dismissed before the next one is built. An exception while
                // building or showing PortfolioAddDialog is swallowed, which leaves no dialog
                // open.
                dismiss();
                
                // Unlike the select dialog below, this one also gets activity.
                Dialog addPortfolioDialog = new PortfolioAddDialog(getContext(), activity, folderId);
                addPortfolioDialog.show();
            } catch (Exception ex) {
                // Ignored
            }
        } else if (view == selectButton) {
            dismiss();
            
            Dialog selectPortfolioDialog = new PortfolioSelectDialog(getContext(), folderId);
            selectPortfolioDialog.show();
        } else if (view == closeButton) {
            dismiss();
        }
    }
}
