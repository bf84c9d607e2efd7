package com.evvevik.gui.streamer.quote.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebErrorClient
extends WebViewClient
{
  final StreamingQuotePageActivity activity;

  WebErrorClient(StreamingQuotePageActivity paramStreamingQuotePageActivity)
  {
    this.activity = paramStreamingQuotePageActivity;
  }

  @Override
  public final void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
    // Color 0 makes the background transparent before the placeholder page loads, so the "No Data"
    // text replaces the failed page.
    paramWebView.setBackgroundColor(0);
    paramWebView.loadData("<html><head></head><body>No Data</body></html>", "text/html", "utf-8");
  }
}
