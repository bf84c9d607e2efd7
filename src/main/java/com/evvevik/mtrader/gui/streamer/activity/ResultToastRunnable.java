/*
 * Posted with a FlaggedTextReply to report its outcome: it dismisses the activity's progress
 * dialog, then on a flagged reply shows the success toast; otherwise it shows the failure toast
 * with the reply text and opens a new InputDialog with the same listener for another try.
 */
package com.evvevik.mtrader.gui.streamer.activity;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.gui.dialog.InputDialog;
import com.evvevik.gui.listener.InputListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.trade.reply.FlaggedTextReply;

/**
 * Reports the change-password reply. The progress dialog is closed first, whatever the outcome.
 */
final class ResultToastRunnable implements Runnable
{
	final MainTabActivity activity;
	private final FlaggedTextReply result;
	private final Context context;
	private final InputListener dialogInfo;

	ResultToastRunnable(final MainTabActivity activity, final FlaggedTextReply result,
			final Context context, final InputListener dialogInfo)
	{
		this.activity = activity;
		this.result = result;
		this.context = context;
		this.dialogInfo = dialogInfo;
	}

	@Override
	public final void run()
	{
		MainTabActivity.dismissProgressDialog(activity);
		if(result.getFlagged() == true)
		{
			Toast.makeText(context, context.getText(R.string.successMessage), Toast.LENGTH_LONG).show();
		}
		else
		{
			// The reply text is appended in brackets after failureMessage, and a null text appears
			// as the word null through string concatenation.
			Toast.makeText(context, context.getText(R.string.failureMessage) + "(" + result.getText() + ")", Toast.LENGTH_LONG).show();
			new InputDialog(context, dialogInfo).show();
		}
	}
}
