/*
 * Dialog for choosing a stock code, either typed into the input field on the app's own keyboard
 * from KeyboardAttacher or picked from a spinner filled from the WatchlistRegistry watchlist. The
 * useTypedText flag records which source is active: touching the input clears the spinner and sets
 * the flag, while picking a spinner item clears the input, unsets the flag and stores the item's
 * code. Confirm turns the active source into selectedCode and, when that code is nonzero, hands it
 * to the activity's selectPosition and closes; otherwise the dialog stays open.
 */
package com.evvevik.gui.snapshot.watchlist.dialog;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.BaseDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.gui.snapshot.watchlist.adapter.WatchlistAdapter;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;
import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.market.data.IndexSnapshotList;
import com.evvevik.market.manager.WatchlistRegistry;

import java.util.ArrayList;

public final class SymbolPickerDialog extends BaseDialog implements View.OnClickListener,
        View.OnTouchListener, Spinner.OnItemSelectedListener, KeyboardListener {

    /**
     * Rebuilt on every spinner touch; after the input is touched it is replaced by an adapter over
     * a null list, which shows an empty spinner.
     */
    private WatchlistAdapter adapter;
    private ArrayList<IndexSnapshotList.IndexEntry> symbols;

    /*
     * this is a reference to the current activity
     */
    private SnapshotWatchlistPageActivity activity2 = (SnapshotWatchlistPageActivity) activity;

    /**
     * 0 means nothing is chosen; confirm ignores it and the dialog stays open.
     */
    private int selectedCode = 0;

    private Button cancelButton;

    private Button confirmButton;

    private EditText input;

    private Spinner spinner;

    /**
     * True while the typed text is the source of the code, and false after a spinner pick until
     * the input is touched again.
     */
    private boolean useTypedText = true;

    public SymbolPickerDialog(Context context_, MTActivity activity_) {
        super(context_, activity_);

        setOwnerActivity(activity_);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState_) {
        super.onCreate(savedInstanceState_);
        setContentView(R.layout.symbol_picker_dialog);

        input = (EditText) findViewById(R.id.picker_input);
        input.setOnTouchListener(this);

        spinner = (Spinner) findViewById(R.id.picker_spinner);
        spinner.setOnItemSelectedListener(this);
        spinner.setOnTouchListener(this);

        confirmButton = (Button) findViewById(R.id.picker_confirm_button);
        confirmButton.setOnClickListener(this);
        cancelButton = (Button) findViewById(R.id.picker_cancel_button);
        cancelButton.setOnClickListener(this);

        // The custom keyboard is attached to the input as soon as the dialog is created, so typing
        // can start without a touch.
        KeyboardAttacher
                .getInstance()
                .show(
                        this,
                        this,
                        input,
                        (short) 2);

    }

    @Override
    protected final void updateContent() {
        ((TextView) findViewById(R.id.picker_label))
                .setText(R.string.picker_label_text);
        ((TextView) findViewById(R.id.picker_label))
                .setHint(R.string.picker_label_hint);
        ((TextView) findViewById(R.id.picker_spinner_label))
                .setText(R.string.picker_spinner_label_text);
        if (confirmButton != null) {
            confirmButton
                    .setText(R.string.CONFIRM);
        }
        if (cancelButton != null) {
            cancelButton
                    .setText(R.string.cancel);
        }
    }

    @Override
    public final void dismiss() {
        // The input is emptied before the dialog closes, so a later show starts without old text.
        if (input != null) {
            input.setText("");
            input.performClick();
        }
        super.dismiss();
    }

    @Override
    public final void onClick(View arg0) {
        if (arg0 == confirmButton) {
            KeyboardAttacher.getInstance().hide();

            // Typed text overrides an earlier spinner choice only while useTypedText is set. For
            // example, 00700 parses to 700, while abc throws, resets the code to 0 and keeps the
            // dialog open.
            if (useTypedText) {
                try {
                    if (input != null && !"".equalsIgnoreCase(input.getText().toString())) {
                        selectedCode = Integer.valueOf(input.getText().toString()).intValue();
                    }
                } catch (Exception e) {
                    selectedCode = 0;
                }
            }

            // Resetting after use keeps a stale code from being sent on the next confirm.
            if (selectedCode != 0) {
                activity2.selectPosition(selectedCode);
                selectedCode = 0;
                dismiss();
            }
        } else if (arg0 == cancelButton) {
            KeyboardAttacher.getInstance().hide();
            dismiss();
        }
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent_, View arg1,
                                     int position_, long arg3) {
        if (parent_ == spinner) {
            useTypedText = false;
            // getItem gives the entry's code as text, a stock number once HSIF is removed.
            selectedCode = Integer.parseInt((String) adapter.getItem(position_));
            if (input != null) {
                input.setText("");
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent_) {

    }

    @Override
    public final boolean onTouch(View arg0_, MotionEvent arg1_) {
        if (arg0_ == spinner) {
            // Reads as (adapter not null and empty) or symbols null, so the list is rebuilt after
            // the input has cleared it and kept otherwise; a missing watchlist leaves symbols
            // unchanged.
            if (adapter != null && adapter.isEmpty() || symbols == null) {
                IndexSnapshotList watchlist = WatchlistRegistry.getInstance().getWatchlist();
                if (watchlist != null) {
                    symbols = new ArrayList<IndexSnapshotList.IndexEntry>();
                    for (IndexSnapshotList.IndexEntry entry : watchlist.getEntries()) {
                        symbols.add(entry);
                    }
                }
            }
            // Runs on every spinner touch and drops at most one HSIF entry each time, after which
            // a fresh adapter is set.
            removeHsifEntry();
            adapter = new WatchlistAdapter(getContext(), symbols);
            spinner.setAdapter(adapter);
        } else if (arg0_.equals(input)) {
            // Touching the input discards the spinner list, so the next spinner touch rebuilds it
            // from the registry.
            symbols = null;

            adapter = new WatchlistAdapter(getContext(), null);
            spinner.setAdapter(adapter);
            useTypedText = true;


            input.setText("");

            // Temporarily disable software keyboard
            int inType = input.getInputType();
            input.setInputType(InputType.TYPE_NULL);

            // Let the EditText handle the touch itself
            input.onTouchEvent(arg1_);

            // Restore input type
            input.setInputType(inType);

            KeyboardAttacher
                    .getInstance()
                    .show(
                            this,
                            this,
                            input,
                            (short) 2);

            // Returning true marks the touch as handled, so Android does not pass it to the
            // EditText a second time after the manual onTouchEvent call.
            return true;
        }

        // Returning false for the spinner lets it handle the touch itself and open its dropdown.
        return false;
    }

    @Override
    public final void onKeyPressed(View v, byte keyCode) {
    }

    private void removeHsifEntry() {
        // Removes only the first entry whose display name contains HSIF.
        if (symbols != null && !symbols.isEmpty() && symbols.size() > 0) {
            IndexSnapshotList.IndexEntry removeEntry = null;
            for (IndexSnapshotList.IndexEntry entry : symbols) {
                if (entry.getDisplayName().contains("HSIF")) {
                    removeEntry = entry;
                    break;
                }
            }
            if (removeEntry != null) {
                symbols.remove(removeEntry);
            }
        }
    }


}
