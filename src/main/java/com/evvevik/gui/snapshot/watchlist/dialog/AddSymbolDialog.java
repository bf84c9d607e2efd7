/*
 * Dialog that asks for a symbol and adds it to the watchlist page. On confirm, non-empty text is
 * compared, ignoring case, with the name of each HoldingSet in HoldingsRegistry. Without a match
 * the text goes to the activity's addSymbol and the dialog closes; with a match a toast reports it
 * as already added and the field is cleared. Empty input only shows a toast. Toasts use the
 * context stored under TAB_ACTIVITY_CONTEXT in ContextRegistry rather than the dialog's own.
 */
package com.evvevik.gui.snapshot.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.manager.HoldingsRegistry;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;

public final class AddSymbolDialog extends BaseDialog implements View.OnClickListener {

    /*
     * this is a reference to the current activity
     */
    private SnapshotWatchlistPageActivity activity3 = (SnapshotWatchlistPageActivity) activity;


    private Button cancelButton;

    private Button confirmButton;

    private EditText input;

    public AddSymbolDialog(Context context_, MTActivity activity_) {
        super(context_, activity_);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState_) {
        super.onCreate(savedInstanceState_);
        setContentView(R.layout.add_symbol_dialog);

        input = (EditText) findViewById(R.id.add_symbol_input);

        confirmButton = (Button) findViewById(R.id.add_symbol_confirm_button);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.add_symbol_cancel_button);
        cancelButton.setOnClickListener(this);

    }

    @Override
    public final void onClick(View arg0) {
        if (arg0 == confirmButton) {
            String addSymbol = null;
            boolean onPortfolio = false;

            // Whitespace-only input is not empty here and is treated as a symbol.
            if (input != null && !"".equalsIgnoreCase(input.getText().toString())) {
                addSymbol = input.getText().toString();
                ArrayList<HoldingSet> holdings = HoldingsRegistry.getInstance().getHoldings();
                // A null registry list means there are no holdings to match, so the symbol is
                // accepted.
                if (holdings != null) {
                    for (HoldingSet holding : holdings) {
                        if (addSymbol
                                .equalsIgnoreCase(holding.getName())) {
                            onPortfolio = true;
                            break;
                        }
                    }
                }

                if (!onPortfolio) {
                    if (activity3 != null) {
                        activity3.addSymbol(input
                                .getText().toString());
                    }
                    // The field is cleared in both branches, so a retry or reopened dialog starts
                    // with an empty field.
                    input.setText("");
                    dismiss();
                } else {
                    Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
                            getContext().getText(R.string.symbol_already_added) + "", Toast.LENGTH_LONG).show();
                    input.setText("");
                }
            } else {
                // Any exception while building or showing this toast is swallowed, and the dialog
                // stays open either way.
                try {
                    Toast.makeText((Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT"),
                            getContext().getText(R.string.empty_symbol), Toast.LENGTH_LONG).show();
                } catch (Exception e) {
                }
            }
        } else if (arg0 == cancelButton) {
            dismiss();
        }
    }

    /**
     * Sets the title, hint and button labels from string resources; the hint and buttons are set
     * only once onCreate has found them.
     */
    @Override
    protected final void updateContent() {
        ((TextView) findViewById(R.id.add_symbol_title))
                .setText(R.string.add_symbol_title);
        if (input != null) {
            input.setHint(R.string.add_symbol_hint);
        }
        if (confirmButton != null) {
            confirmButton
                    .setText(R.string.CONFIRM);
        }
        if (cancelButton != null) {
            cancelButton
                    .setText(R.string.cancel);
        }
    }
}
