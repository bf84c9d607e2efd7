package com.evvevik.portfolio.callback;

/**
 * Told by HoldingsRegistry once its list of watchlists has been reloaded.
 */
public interface PortfolioCallback {

	public abstract void onHoldingsRefreshed();
}
