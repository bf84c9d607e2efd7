/*
 * Applies one quote response to SnapshotQuotePageActivity's views. It first shows the quota, then
 * uses only the first quote, and only if that quote matches the activity's stockCode. A quote with
 * no name clears the page. Otherwise, before a quote has been requested, the first display name
 * seen while warrantCode is empty is stored and triggers a follow-up request; later responses fill
 * every section of the page. Once quoteRequested is set, only the warrant code and its label are
 * updated.
 */
package com.evvevik.gui.snapshot.quote.activity;

import android.view.View;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.market.mapping.OrderTypeMapper;
import com.evvevik.market.data.QuoteInfo;
import com.evvevik.market.data.MarketData;
import com.evvevik.core.request.RequestSender;

import java.util.ArrayList;

final class QuoteUpdateTask implements Runnable {

    private final MarketData data;
    final SnapshotQuotePageActivity activity;

    QuoteUpdateTask(SnapshotQuotePageActivity activity, MarketData data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public final void run() {
        // A quota of -1 leaves the remark and status untouched. An authenticated session shows the
        // quota, with status available only above 0: 3 gives "3" and available, while 0 gives
        // unavailable. An unauthenticated session shows "0" and unavailable.
        if (data.getQuota() != -1) {
            if (Session.getInstance().isAuthFlag()) {
                activity.remarkText.setText(String.valueOf(data.getQuota()));
                if (data.getQuota() > 0) {
                    activity.statusText.setText(activity.getString(R.string.status_available));
                } else {
                    activity.statusText.setText(activity.getString(R.string.status_unavailable));
                }
            } else {
                activity.remarkText.setText("0");
                activity.statusText.setText(activity.getString(R.string.status_unavailable));
            }
        }
        ArrayList<QuoteInfo> dataList = data.getQuotes();
        // A null or empty quote list ends the task after the quota step, leaving the quote views
        // as they were.
        if (dataList == null || (dataList != null && (dataList.isEmpty() || (!dataList.isEmpty() && dataList.size() <= 0)))) {
            return;
        }

        QuoteInfo quoteInfo = dataList.get(0);
        // The ".HK" suffix is removed and the comparison ignores case. For example, "00005.HK"
        // matches stockCode "00005", while quotes for any other code are ignored.
        if (!activity.stockCode.equalsIgnoreCase(quoteInfo.getCode().replace(".HK", ""))) {
            return;
        }

        // A null or empty name counts as no data: the details are hidden, gestures are disabled,
        // the views are cleared and the progress dialog is closed. Failures while dismissing the
        // dialog are swallowed.
        if (quoteInfo.getName() == null || quoteInfo.getName().length() <= 0) {
            activity.detailTable.setVisibility(View.GONE);
            activity.gestureDisabled = true;
            if (activity.warrantLabel != null) {
                activity.warrantLabel.setText(R.string.no_data);
            }
            activity.clearQuoteViews();

            // dismiss the progress dialog if it is showing
            try {
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
            } catch (Exception ex) {
            }
            return;
        }

        String warrant = quoteInfo.getDisplayName();
        if (!activity.quoteRequested) {
            // This path only records the display name and sends a new request; the page itself is
            // filled from a later response, once warrantCode is no longer empty.
            if (activity.warrantCode.equals("") && warrant != null && !"".equalsIgnoreCase(warrant)) {
                activity.warrantCode = warrant;
                Character bullBear = quoteInfo.getSecurityType();
                ArrayList<String> common;
                // The security type picks the code list sent with the request: 'C' uses
                // thirdCodes, 'W' uses secondCodes, and 'S', any other value or null uses
                // mainCodes.
                if (bullBear != null && bullBear.equals('S')) {
                    common = SnapshotQuotePageActivity.mainCodes;
                } else if (bullBear != null && bullBear.equals('C')) {
                    common = SnapshotQuotePageActivity.thirdCodes;
                } else if (bullBear != null && bullBear.equals('W')) {
                    common = SnapshotQuotePageActivity.secondCodes;
                } else {
                    common = SnapshotQuotePageActivity.mainCodes;
                }
                RequestSender.init();
                RequestSender.send(Session.getInstance().getQuoteServiceUser(),
                        Session.getInstance().getTgt(),
                        Session.getInstance().getBrokerId(),
                        OrderTypeMapper.map(activity.languageCode), activity.sensorEnabled, activity.codeList, common);
                return;
            } else {
                // The full refresh keeps the quote and the whole response on the activity, then
                // each update method fills its own section from quoteInfo and the trade info.
                activity.detailTable.setVisibility(View.VISIBLE);
                activity.gestureDisabled = false;
                if (activity.warrantLabel != null) {
                    activity.warrantLabel.setText(activity.warrantCode);
                }
                activity.currentQuote = quoteInfo;
                activity.currentQuoteExtra = data;
                activity.updateQuoteFields(quoteInfo);
                activity.updateWarrantFields(quoteInfo);
                activity.updateTradeInfo(data.getTradeInfo(), quoteInfo);
                activity.updateChart(quoteInfo);
                activity.updateFundamentals(quoteInfo);
                activity.updateRelatedQuotes(quoteInfo);

                if (quoteInfo.hasChart()) {
                    if (activity.chartImageView != null) {
                        activity.chartImageView.setVisibility(View.VISIBLE);
                    }
                }

                // Only the remark is refreshed here. The status text keeps the value set at the
                // top of run.
                if (data.getQuota() != -1) {
                    if (Session.getInstance().isAuthFlag()) {
                        activity.remarkText.setText(String.valueOf(data.getQuota()));
                    } else {
                        activity.remarkText.setText("0");
                    }
                }

                try {
                    if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                        activity.progressDialog.dismiss();
                    }
                } catch (Exception ex) {
                }
            }
        } else if (warrant != null && !"".equalsIgnoreCase(warrant)) {
            // While quoteRequested is set, only the warrant code and its label follow the latest
            // display name.
            activity.warrantCode = warrant;
            activity.warrantLabel.setText(activity.warrantCode);
        }
    }
}
