package com.evvevik.gui.streamer.quote.activity;

import android.widget.EditText;

import com.evvevik.util.format.NumberFormatter;

final class FormattedTextSetter
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final int queryId;
  
  FormattedTextSetter(StreamingQuotePageActivity activity, int queryId)
  {
    this.activity = activity;
    this.queryId = queryId;
  }
  
  @Override
  public final void run()
  {
    EditText codeEdit = this.activity.stockCodeEdit;
    // The returned instance is not kept; formatInt below is called as a static method on
    // NumberFormatter.
    NumberFormatter.getInstance();
    codeEdit.setText(NumberFormatter.formatInt(1, this.queryId));
  }
}
