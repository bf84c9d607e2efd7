/*
 * Each method carries @JavascriptInterface, without which WebView on API 17 and later hides it
 * from page script.
 */
package com.evvevik.util.listener;

/**
 * The "Android" object the web pages call.
 */
public interface JavaScriptListener {

	@android.webkit.JavascriptInterface
	public void setStockCodeFromWeb(String stockCode);

	@android.webkit.JavascriptInterface
	public void showDisclaimer();

	@android.webkit.JavascriptInterface
	public void relogin();

	@android.webkit.JavascriptInterface
	public void playVideo(String url);
}
