/*
 * Full-screen, light-themed dialog that shows a bundled disclaimer HTML page in a WebView, picked
 * by the language index saved in preferences. onCreate inflates the layout, configures the WebView
 * and wires the close button, and show then loads the page. Touches go through
 * WebViewTouchListener to keep the WebView focused.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.util.common.PreferenceStore;

public final class DisclaimerDialog extends Dialog implements
		View.OnClickListener {

	private Button closeButton = null;
	private WebView webView = null;

	public DisclaimerDialog(final Context context) {
		super(context, android.R.style.Theme_Light);
		// The feature has to be requested on the window before any content is set, so it is done
		// here rather than in onCreate.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	@SuppressWarnings("hiding")
	public DisclaimerDialog(final Context context, final byte b) {
		super(context, android.R.style.Theme_Light);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected final void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.disclaimerDialog);
		closeButton = (Button) findViewById(R.id.disclaimerCloseButton);
		closeButton.setOnClickListener(this);
		webView = (WebView) this.findViewById(R.id.disclaimerWebView);

		webView.setWebChromeClient(new WebChromeClient());
		webView.getSettings().setJavaScriptEnabled(false);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setNeedInitialFocus(true);
		// Touch webview to request focus
		webView.setOnTouchListener(new WebViewTouchListener(this));

		// The page is laid out at the view's own width, with no zoom controls and a fixed 100
		// percent initial scale.
		webView.getSettings().setUseWideViewPort(false);
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		webView.getSettings().setBuiltInZoomControls(false);
		webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		webView.setInitialScale(100);

		if (closeButton != null) {
			closeButton.setText(R.string.ok);
		}
	}

	@Override
	public final void onClick(final View v) {

		if (v == closeButton) {
			dismiss();
		}
	}

	@Override
	public final void show() {

		// super.show runs onCreate on the first display, which creates webView; loading before
		// this line would find no view.
		super.show();

		String address = "file:///android_asset/evvevik_disclaimer_en.html";
		// Index 0 picks the _en page and 1 and 2 pick the other two; any other stored value, or a
		// missing key that yields the default 0, keeps the _en page set above.
		switch (PreferenceStore.getInt(this.getContext(), PreferenceKeys.PREFS_NAME,
				PreferenceKeys.LANGUAGE_KEY,
				0)) {
		case 0:
			address = "file:///android_asset/evvevik_disclaimer_en.html";
			break;
		case 1:
			address = "file:///android_asset/evvevik_disclaimer_tc.html";
			break;
		case 2:
			address = "file:///android_asset/evvevik_disclaimer_sc.html";
			break;
		}
		webView.loadUrl(address);
	}

}
