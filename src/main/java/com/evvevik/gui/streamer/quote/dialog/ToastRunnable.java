/*
 * Runnable that shows a long saved toast; PortfolioAddDialog posts it through its Handler from
 * onHoldingsRefreshed, just before the dialog is dismissed.
 */
package com.evvevik.gui.streamer.quote.dialog;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

final class ToastRunnable implements Runnable {
   final PortfolioAddDialog dialog;
   
   ToastRunnable(final PortfolioAddDialog dialog) {
      this.dialog = dialog;
   }
   
   public final void run() {
      // Shown in the context registered under TAB_ACTIVITY_CONTEXT; the text from the dialog's
      // context is passed as a CharSequence, without the "" + used by the other toasts.
      Context context = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
      
      Toast.makeText(context, dialog.getContext().getText(R.string.portfolioSaved), Toast.LENGTH_LONG).show();
   }
}
