package com.evvevik.portfolio;

import java.util.ArrayList;

/**
 * Replies of the portfolio service, one method per request of PortfolioRequests. Network or parse
 * failures call none of them.
 */
public interface PortfolioListener {

	/** The user's watchlists (loadWatchlists). */
	public abstract void onListFetched(ArrayList<HoldingSet> watchlists);

	/** One watchlist (requestPortfolio). */
	public abstract void onWatchlistFetched(HoldingSet watchlist);

	/** The watchlist just created, with its new id (createPortfolio). */
	public abstract void onResultSaved(HoldingSet watchlist);

	/** The watchlist as stored after an update (updatePortfolio). */
	public abstract void onWatchlistSaved(HoldingSet watchlist);

	/** The result code of a deletion, 0 when done (deleteWatchlist). */
	public abstract void onCountFetched(int result);
}
