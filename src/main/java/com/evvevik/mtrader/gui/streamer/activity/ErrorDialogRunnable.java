/*
 * Posted to report mismatched input: it shows a long toast with the input_mismatch string, then
 * opens a new InputDialog with the same InputListener so the user can enter the values again,
 * which needs a context that can still show dialogs.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.dialog.InputDialog;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.cwsi.mtrader.activity.R;

/**
 * Shows the mismatch toast and then reopens an InputDialog with the same listener.
 */
final class ErrorDialogRunnable implements Runnable
{
	final MainTabActivity activity;
	private final Context context;
	private final InputListener dialogInfo;

	ErrorDialogRunnable(final MainTabActivity activity, final Context context, final InputListener dialogInfo)
	{
		this.activity = activity;
		this.context = context;
		this.dialogInfo = dialogInfo;
	}

	@Override
	public final void run()
	{
		Toast.makeText(context, context.getText(R.string.input_mismatch), Toast.LENGTH_LONG).show();
		new InputDialog(context, dialogInfo).show();
	}
}
