/*
 * Prompt dialog that offers to open a web site in whichever app handles web links, starting it
 * from the activity kept by BaseDialog. Buttons are wired in onCreate and relabelled in
 * updateContent on each start, and both buttons dismiss the dialog.
 */
package com.evvevik.gui.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.cwsi.mtrader.activity.R;

public final class WebsiteDialog extends BaseDialog implements View.OnClickListener {

	private Button websiteButton = null;
	private Button closeButton = null;

 	public WebsiteDialog(final Context context, final MTActivity activity) {
		super(context, activity);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.setContentView(R.layout.websiteDialog);

		websiteButton = (Button) this.findViewById(R.id.actionButton);
		websiteButton.setOnClickListener(this);
		closeButton = (Button) this.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
		
	}
	
	@Override
	public final void onClick(final View v) {
		
		if (v == websiteButton) {
			// If no app can view the link, startActivity throws ActivityNotFoundException, which
			// is caught so the dialog still dismisses normally.
			try {
				final Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("http://www.company.example"));
				activity.startActivity(intent);
			} catch (final ActivityNotFoundException e) {

			}
		}
		this.dismiss();
	}

	@Override
	protected final void updateContent() {
		
		// String resources are resolved each time updateContent runs, so the labels follow the
		// resources current at each start.
		final TextView textview = (TextView) findViewById(R.id.websiteText);
		
		textview.setText(R.string.websitePrompt);
		if (websiteButton != null) {
			websiteButton.setText(R.string.ok);
		}
		if (closeButton != null) {
			closeButton.setText(R.string.cancel);
		}
	}
	
}
