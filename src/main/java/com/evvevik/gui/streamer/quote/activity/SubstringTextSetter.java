/*
 * Writes the first five characters of the given text into the stock code field.
 */
package com.evvevik.gui.streamer.quote.activity;

final class SubstringTextSetter
  implements Runnable
{
  final StreamingQuotePageActivity activity;
  private final String text;
  
  SubstringTextSetter(StreamingQuotePageActivity activity, String text)
  {
    this.activity = activity;
    this.text = text;
  }
  
  @Override
  public final void run()
  {
    // Text shorter than five characters makes substring throw StringIndexOutOfBoundsException; for
    // example, "123456" becomes "12345".
    this.activity.stockCodeEdit.setText(this.text.substring(0, 5));
  }
}
