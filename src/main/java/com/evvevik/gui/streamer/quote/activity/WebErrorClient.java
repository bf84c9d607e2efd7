/*
 * Replaces a WebView's content with a plain "No Data" page whenever loading fails, whatever the
 * error code or URL.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebErrorClient
extends WebViewClient
{
  final StreamingQuotePageActivity activity;

  WebErrorClient(StreamingQuotePageActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
  {
    // Colour value 0 is fully transparent, so whatever lies behind the WebView shows around the
    // message.
    view.setBackgroundColor(0);
    view.loadData("<html><head></head><body>No Data</body></html>", "text/html", "utf-8");
  }
}
