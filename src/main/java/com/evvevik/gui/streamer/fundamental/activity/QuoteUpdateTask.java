/*
 * Writes one streamed price into the stock code bar: the price, its change from the stored
 * previous close, and that change as a percentage, coloured by the change's sign. It runs on the
 * activity's main Handler and reads the previous close that onQuote stored under
 * CURRENT_WATCHING_STOCK_PREVIOUS_CLOSED. Each failing step falls back to zero or empty text, so
 * one bad value never stops the rest of the update.
 */
package com.evvevik.gui.streamer.fundamental.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.format.NumberFormatter;

final class QuoteUpdateTask implements Runnable {

    private final PriceData quoteData;
    final StreamingFundamentalPageActivity activity;

    QuoteUpdateTask(StreamingFundamentalPageActivity fundamentalPageActivity, PriceData priceData) {
        activity = fundamentalPageActivity;
        quoteData = priceData;
    }

    @Override
    public final void run() {

        float previousClose = 0;
        float spread = 0;
        float percent = 0;

        try {
            // With no Float stored, the cast or the unboxing of null throws, and the catch leaves
            // previousClose at 0.
            previousClose = (Float) ContextRegistry.getInstance().get("CURRENT_WATCHING_STOCK_PREVIOUS_CLOSED");
        } catch (Exception e) {
            previousClose = new Float("0");
        }
        try {
            // The change is computed only when price and previous close are both positive: price
            // 10.5 over close 10.0 gives spread 0.5 and percent 0.5 / 10.0 * 100 = 5, while a
            // close of 0 gives 0 for both.
            spread = quoteData.getPrice() > 0 && previousClose > 0 ? quoteData.getPrice() - previousClose : 0f;
        } catch (Exception e) {
            spread = new Float("0");
        }
        try {
            percent = quoteData.getPrice() > 0 && previousClose > 0 ? spread / previousClose * 100 : 0f;
        } catch (Exception e) {
            percent = new Float("0");
        }

        View stockCodeBar = activity.findViewById(R.id.fundamental_stock_code_bar);

        TextView tvPrice = (TextView) stockCodeBar.findViewById(R.id.fundamental_price);
        TextView tvSpread = (TextView) stockCodeBar.findViewById(R.id.fundamental_spread);
        TextView tvPercent = (TextView) stockCodeBar.findViewById(R.id.fundamental_percent);

        if (tvPrice != null) {
            try {
                NumberFormatter.getInstance();
                tvPrice.setText(NumberFormatter.formatFloat(2, quoteData.getPrice()));
            } catch (Exception e) {
                tvPrice.setText("");
            }
            // The price is always neutral; only spread and percent take the sign colours.
            tvPrice.setTextColor(Color.parseColor(ColorScheme.neutralColor));

        }

        if (tvSpread != null) {

            try {
                NumberFormatter.getInstance();
                tvSpread.setText(NumberFormatter.formatFloat(3, spread));

                // Zero covers both an unchanged price and the fallback cases above, so those show
                // neutral.
                if (spread > 0) {
                    tvSpread.setTextColor(Color.parseColor(ColorScheme.positiveColor));
                } else if (spread < 0) {
                    tvSpread.setTextColor(Color.parseColor(ColorScheme.negativeColor));
                } else {
                    tvSpread.setTextColor(Color.parseColor(ColorScheme.neutralColor));
                }
            } catch (Exception e) {
                tvSpread.setText("");
            }

        }

        if (tvPercent != null) {
            try {
                NumberFormatter.getInstance();
                String percentStr = NumberFormatter.formatFloat(4, percent);

                // Non-empty text is bracketed, so a formatted "5" becomes "(5%)"; empty text is
                // kept empty rather than shown as "(%)".
                if (!"".equalsIgnoreCase(percentStr)) {
                    tvPercent.setText("("
                            + percentStr
                            + "%)");
                } else {
                    tvPercent.setText("");
                }

                // The percent is coloured from spread's sign; with previousClose positive the two
                // always have the same sign.
                if (spread > 0) {
                    tvPercent.setTextColor(Color.parseColor(ColorScheme.positiveColor));
                } else if (spread < 0) {
                    tvPercent.setTextColor(Color.parseColor(ColorScheme.negativeColor));
                } else {
                    tvPercent.setTextColor(Color.parseColor(ColorScheme.neutralColor));
                }

            } catch (Exception e) {
                tvPercent.setText("");
            }
        }

    }
}
