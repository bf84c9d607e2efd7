package com.evvevik.gui.streamer.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureDismissListenerTwo
  implements WebView.PictureListener
{
  final StreamingQuotePageActivity activity;
  
  PictureDismissListenerTwo(StreamingQuotePageActivity paramStreamingQuotePageActivity)
  {
    this.activity = paramStreamingQuotePageActivity;
  }
  
  @Override
  public final void onNewPicture(WebView paramWebView, Picture paramPicture)
  {
    // Each picture the WebView draws dismisses the shared static progress dialog, if one is held,
    // then hides progress.
    if (StreamingQuotePageActivity.progressDialog != null)
    {
      StreamingQuotePageActivity.progressDialog.dismiss();
      StreamingQuotePageActivity.hideProgress();
    }
  }
}
