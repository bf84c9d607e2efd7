/*
 * Keeps one shared copy of the current user's portfolio slot data for the quote screens.
 * loadDefaultPortfolio reads a stored portfolio number from preferences, and loadHoldings flattens
 * a HoldingSet's position map into an ordered list, counting the filled slots and noting the first
 * empty one. The getters then expose those results. The page value is only stored and returned
 * here.
 */
package com.evvevik.gui.snapshot.quote.portfolio;

import android.content.Context;

import com.evvevik.session.Session;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.portfolio.HoldingSet;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeMap;

public final class PortfolioHoldings {

    /**
     * Created by the first getInstance call and reused afterwards, so the context passed on that
     * first call is the one kept.
     */
    private static PortfolioHoldings instance = null;

    private Context context = null;

    private int defaultPortfolio;
    private int page;
    private int firstEmptyIndex;
    private int heldCount;
    /**
     * Slot values in ascending map-key order from the last loadHoldings call, zeros included; the
     * list is created on the first call and cleared on later ones.
     */
    private ArrayList<Integer> positions = null;

    private PortfolioHoldings(Context context_) {
        context = context_;

        defaultPortfolio = -1;
        page = 0;
        firstEmptyIndex = -1;
        heldCount = 0;
    }

    public static PortfolioHoldings getInstance(Context context) {
        if (instance == null) {
            instance = new PortfolioHoldings(context);
        }

        return instance;
    }

    public final boolean loadDefaultPortfolio() {
        // The key is the quote-service user name followed by |DEFAULT_PORTFOLIO, so each user has
        // a separate default; a missing entry yields -1 and a false return.
        defaultPortfolio = PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME,
                Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", -1);

        return defaultPortfolio != -1;
    }

    /**
     * Returns false for a null set, true when the set has no position map, and otherwise whether
     * fewer than 20 slots are filled. Example: values 5, 0, 7, 0 give heldCount 2, firstEmptyIndex
     * 1 and a true return.
     */
    public final boolean loadHoldings(HoldingSet quoteServiceResponsePorfolioHoldings) {
        boolean result = false;

        heldCount = 0;
        firstEmptyIndex = -1;

        if (positions == null) {
            positions = new ArrayList<Integer>();
        } else {
            positions.clear();
        }

        if (quoteServiceResponsePorfolioHoldings != null) {
            TreeMap<Integer, Integer> portfolioHoldingsPositions =
                    quoteServiceResponsePorfolioHoldings.getPositions();

            if (portfolioHoldingsPositions != null && !portfolioHoldingsPositions.isEmpty() && portfolioHoldingsPositions.size() > 0) {
                int index = 0;
                Iterator iterator = portfolioHoldingsPositions.keySet().iterator();
                int position;
                int portfolioHoldingsPosition;
                while (iterator.hasNext()) {
                    position = (Integer) iterator.next();
                    portfolioHoldingsPosition = portfolioHoldingsPositions.get(position);
                    // A nonzero value counts as a held slot; index counts every entry, so
                    // firstEmptyIndex is a list position, not a map key.
                    if (portfolioHoldingsPosition != 0) {
                        ++heldCount;
                    } else {
                        if (firstEmptyIndex == -1) {
                            firstEmptyIndex = index;
                        }
                    }

                    positions.add(portfolioHoldingsPosition);

                    ++index;
                }
            } else {
                if (portfolioHoldingsPositions == null) {
                    return true;
                }
            }

            result = heldCount < 20;
        }

        return result;
    }

    public final boolean containsPosition(int position) {
        // Matches against the stored slot values, not the map keys, so any empty slot makes
        // containsPosition(0) true.
        return positions != null && !positions.isEmpty()
                ? positions.contains(position) : false;
    }


    /**
     * Simple getter method
     */
    public final int getDefaultPortfolio() {
        return defaultPortfolio;
    }

    /**
     * Another simple getter method
     */
    public final int getFirstEmptyIndex() {
        return firstEmptyIndex;
    }

    /**
     * Another simple getter method
     */
    public final int getHeldCount() {
        return heldCount;
    }

    /**
     * Simple setter method
     */
    public final void setPage(int page_) {
        this.page = page_;
    }

    /**
     * Simple getter method
     */
    public final int getPage() {
        return page;
    }
}
