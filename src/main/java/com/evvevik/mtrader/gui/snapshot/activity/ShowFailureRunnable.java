/*
 * Runs on the UI thread when SnapshotTabActivity.onSubmit finds the selected and default values
 * differ. It toasts the mismatch message and opens a new InputDialog with the same listener so the
 * user can enter them again.
 */
package com.evvevik.mtrader.gui.snapshot.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.dialog.InputDialog;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.cwsi.mtrader.activity.R;

final class ShowFailureRunnable implements Runnable {
    private final Context context;
    private final InputListener listener;
    final SnapshotTabActivity tab;

    ShowFailureRunnable(SnapshotTabActivity tab, Context context, 
            InputListener listener) {
    	this.tab = tab;
    	this.context = context;
    	this.listener = listener;
    }

    @Override
    public final void run() {
        Toast.makeText(context,  context.getText(R.string.input_mismatch),
                Toast.LENGTH_LONG).show();
        
        // Show the dialog asking the user to reinput
        new InputDialog(context, listener).show();
    }
}
