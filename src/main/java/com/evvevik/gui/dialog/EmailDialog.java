/*
 * Prompt dialog that, on confirmation, picks a support address from the saved language index and
 * passes it to ConnectionUtil along with the owning activity. onCreate inflates the layout and
 * wires both buttons, while updateContent, called from BaseDialog.onStart, sets the prompt and
 * button labels each time the dialog starts. Either button dismisses the dialog.
 */
package com.evvevik.gui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.ConnectionUtil;

import java.util.Locale;

public final class EmailDialog extends BaseDialog implements View.OnClickListener {

	private Button emailButton = null;
	private Button closeButton = null;
	private String emailAddress = null;
	
	public EmailDialog(final Context context, final MTActivity activity) {
		super(context, activity);
	}

 	@Override
	protected final void onCreate(final Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);	
		this.setContentView(R.layout.emailDialog);
		emailButton = (Button) this.findViewById(R.id.actionButton);
		emailButton.setOnClickListener(this);
		closeButton = (Button) this.findViewById(R.id.closeButton);
		closeButton.setOnClickListener(this);
		
	}
	
	@Override
	public final void onClick(final View v) {		
		
		if (v == emailButton) {
			
			// Indexes 0 to 3 pick an address directly; any other stored value falls back to the
			// device's default locale.
			switch (PreferenceStore.getInt(getContext(), PreferenceKeys.PREFS_NAME,
					PreferenceKeys.LANGUAGE_KEY,
					0)) {
			case 0:
				emailAddress = "cs@company.example";
				break;
			case 1:
				emailAddress = "cs@company.example";
				break;
			case 2:
				emailAddress = "cs@company.example";
				break;
			case 3:
				emailAddress = "JapanSupport@company.example";
				break;
			default:
				// Locale.equals compares language and country, so a default such as English with a
				// country set matches none of these checks and takes the last branch.
				if (Locale.getDefault().equals(Locale.ENGLISH)) {
					emailAddress = "cs@company.example";
				} else if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE)) {
					emailAddress = "cs@company.example";
				}else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE)) {
					emailAddress = "cs@company.example";
				} else if (Locale.getDefault().equals(Locale.JAPANESE)) {
					emailAddress = "JapanSupport@company.example";
				}else {
					emailAddress = "cs@company.example";
				}
			}
			
			ConnectionUtil.sendEmail(activity, emailAddress);
		}
		this.dismiss();
	}

	@Override	
	protected final void updateContent() {
		// This runs from onStart, which follows onCreate on the first show, so the views found
		// there already exist; the null checks cover a call made before onCreate.
		final TextView textview = (TextView) findViewById(R.id.emailText);
		
		textview.setText(R.string.emailPrompt);
		if (emailButton != null) {
			emailButton.setText(R.string.ok);
		}
		if (closeButton != null) {
			closeButton.setText(R.string.cancel);
		}
	}
	
}
