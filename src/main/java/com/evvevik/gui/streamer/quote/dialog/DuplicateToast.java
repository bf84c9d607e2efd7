/*
 * Runnable that shows a long toast saying the stock is already in the portfolio;
 * PortfolioSelectDialog posts it through a Handler when the current index already contains the
 * stock.
 */
package com.evvevik.gui.streamer.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class DuplicateToast implements Runnable {
   final PortfolioSelectDialog dialog;
   
   DuplicateToast(final PortfolioSelectDialog dialog) {
      this.dialog = dialog;
   }
   
   public final void run() {
      // Shown in the context registered under TAB_ACTIVITY_CONTEXT, with text read from the
      // dialog's own context; "" + turns the CharSequence into a String.
      Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      
      Toast.makeText(context, "" + dialog.getContext().getText(R.string.stockAlreadyInPortfolio), Toast.LENGTH_LONG).show();
   }
}
