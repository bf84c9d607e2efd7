/*
 * Shows a title-less warning about a missing login name, with one button that closes it. onCreate
 * inflates the layout and makes this dialog the button's click listener, and updateContent fills
 * the title, message and button label from string resources.
 */
package com.evvevik.cwsi.main.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.BaseDialog;

public final class EmptyUserNameWarningDialog
		extends BaseDialog
		implements View.OnClickListener {

	private Button confirmButton;
	
	public EmptyUserNameWarningDialog(Context context) {
		super(context);
	}
	
	/**
	 * Called when the dialog is first created.
	 */
	@Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.empty_user_name_warning_dialog_layout);
        
        // assign components
        this.confirmButton = (Button) findViewById(R.id.empty_user_name_warning_dialog_confirm_button);
        this.confirmButton.setOnClickListener(this);
     }

	/**
	 * Only the confirm button is given this listener, and clicks on any other view are ignored.
	 */
	public final void onClick(View view) {
		if(view == this.confirmButton) {
			this.dismiss();
		}
	}
	
	@Override
	protected final void updateContent() {
        ((TextView) findViewById(R.id.empty_user_name_warning_dialog_title_textview)).setText(R.string.login_page_missing_login_name_dialog_title);
        ((TextView) findViewById(R.id.empty_user_name_warning_dialog_message_textview)).setText(R.string.login_page_missing_login_name_dialog_message);
        // confirmButton is only assigned in onCreate, so if content is updated before that, the
        // label is skipped while the two text views are still set.
        if(confirmButton!=null)
        	confirmButton.setText(R.string.yes_button_label);
	}

}
