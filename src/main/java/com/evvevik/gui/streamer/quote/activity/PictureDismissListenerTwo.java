/*
 * Hides the page's static progress dialog when the WebView reports a new picture, meaning fresh
 * content has been drawn.
 */
package com.evvevik.gui.streamer.quote.activity;

import android.graphics.Picture;
import android.webkit.WebView;

final class PictureDismissListenerTwo
  implements WebView.PictureListener
{
  final StreamingQuotePageActivity activity;
  
  PictureDismissListenerTwo(StreamingQuotePageActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onNewPicture(WebView view, Picture picture)
  {
    // Both dismiss and hideProgress run only while the static progressDialog field is non-null,
    // and each new picture is otherwise ignored.
    if (StreamingQuotePageActivity.progressDialog != null)
    {
      StreamingQuotePageActivity.progressDialog.dismiss();
      StreamingQuotePageActivity.hideProgress();
    }
  }
}
