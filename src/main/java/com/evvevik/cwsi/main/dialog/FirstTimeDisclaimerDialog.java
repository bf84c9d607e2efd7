/*
 * Shows a full-screen, title-less disclaimer in a light theme, with a localized HTML page in a
 * WebView and accept and decline buttons. onCreate makes this dialog the listener for both
 * buttons, sets their labels and the title, and loads the page chosen from the stored language
 * index. Accepting records that the first login is done and reports to the callback given at
 * construction; either button closes the dialog.
 */
package com.evvevik.cwsi.main.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.listener.DialogCallback;
import com.evvevik.util.common.PreferenceStore;

public final class FirstTimeDisclaimerDialog extends Dialog implements android.view.View.OnClickListener {
	private Button acceptButton = null;

	private Button notAcceptButton = null;
	
	private DialogCallback listener = null;

	public FirstTimeDisclaimerDialog(Context context, DialogCallback listener) {
		super(context, android.R.style.Theme_Light);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		this.listener=listener;		

	}

	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.first_time_login_disclaimer_dialog_layout);

		// assign components
		this.acceptButton = (Button) findViewById(R.id.first_time_disclaimer_dialog_accept_button);
		this.acceptButton.setOnClickListener(this);
		this.notAcceptButton = (Button) findViewById(R.id.first_time_disclaimer_dialog_not_accept_button);
		this.notAcceptButton.setOnClickListener(this);

		((TextView) findViewById(R.id.first_time_disclaimer_dialog_title_textview)).setText(R.string.first_time_disclaimer_title);

		this.acceptButton.setText(R.string.first_time_disclaimer_accept);
		this.notAcceptButton.setText(R.string.first_time_disclaimer_not_accept);
		
		String urlLang;
		// The index maps as in LocaleHelper: 0 English, 1 traditional Chinese, 2 simplified
		// Chinese, anything else English. When no index is stored, this reads 1, so the
		// traditional Chinese page is shown whatever the device locale.
		switch(PreferenceStore.getInt(this.getContext(), PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 1)){
		case 0:
			urlLang="file:///android_asset/first_time_disclaimer_en.html";
			break;
		case 1:
			urlLang="file:///android_asset/first_time_disclaimer_tc.html";
			break;
		case 2:
			urlLang="file:///android_asset/first_time_disclaimer_sc.html";
			break;
		default:
			urlLang="file:///android_asset/first_time_disclaimer_en.html";
			break;			
		}
		
		WebView disclaimerView = (WebView) findViewById(R.id.first_time_disclaimer_dialog_webview);
		disclaimerView.loadUrl(urlLang);
	}

	public final void onClick(View view) {
		if (view == this.acceptButton) {
			// Writing false under FIRST_LOGIN happens only on accept; declining leaves that
			// preference as it was and never calls the listener.
			PreferenceStore.putBoolean(this.getContext(), PreferenceKeys.PREFS_NAME, "FIRST_LOGIN", false);
			
			listener.onConfirm();
			
			this.dismiss();
		}
		this.dismiss();
	}
}
