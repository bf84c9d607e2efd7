/*
 * Runnable that shows a long saved toast; PortfolioSelectDialog posts it through a Handler from
 * onWatchlistSaved after updatePortfolio succeeds.
 */
package com.evvevik.gui.streamer.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class SuccessToast implements Runnable {
   final PortfolioSelectDialog dialog;
   
   SuccessToast(final PortfolioSelectDialog dialog) {
      this.dialog = dialog;
   }
   
   public final void run() {
      // Shown in the context registered under TAB_ACTIVITY_CONTEXT, with text from the dialog's
      // context turned into a String by "" +.
      Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      
      Toast.makeText(context, "" + dialog.getContext().getText(R.string.portfolioSaved), Toast.LENGTH_LONG).show();
   }
}
