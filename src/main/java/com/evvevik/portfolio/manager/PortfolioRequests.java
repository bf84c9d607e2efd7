package com.evvevik.portfolio.manager;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.portfolio.PortfolioListener;
import com.evvevik.watchlist.RequestContext;
import com.evvevik.watchlist.task.CountFetchTask;
import com.evvevik.watchlist.task.ListFetchTask;
import com.evvevik.watchlist.task.ResultSaveTask;
import com.evvevik.watchlist.task.WatchlistFetchTask;
import com.evvevik.watchlist.task.WatchlistSaveTask;
import com.evvevik.watchlist.xml.WatchlistParser;

import java.util.ArrayList;

/**
 * Requests to the portfolio (watchlist) service, each run on its own thread; the reply reaches the
 * given listener.
 */
public final class PortfolioRequests {

	private static PortfolioRequests instance = null;

	private PortfolioRequests() {
	}

	public static synchronized PortfolioRequests getInstance() {
		if (instance == null) {
			instance = new PortfolioRequests();
		}
		return instance;
	}

	public static void init() {
		getInstance();
	}

	/** The user's watchlists → onListFetched. */
	public static void loadWatchlists(PortfolioListener listener) {
		start(new ListFetchTask(new RequestContext("List"), new WatchlistParser(), listener));
	}

	/** One watchlist → onWatchlistFetched. */
	public static void requestPortfolio(PortfolioListener listener, int id) {
		start(new WatchlistFetchTask(new RequestContext("Get").put("wid", String.valueOf(id)), new WatchlistParser(), listener));
	}

	/** Stores a new watchlist with the name and stocks of the set → onResultSaved. */
	public static void createPortfolio(PortfolioListener listener, HoldingSet set) {
		start(new ResultSaveTask(stocks(new RequestContext("Create"), set), new WatchlistParser(), listener));
	}

	/** Stores the name and stocks of the set under its id → onWatchlistSaved. */
	public static void updatePortfolio(PortfolioListener listener, HoldingSet set) {
		RequestContext context = new RequestContext("Update").put("wid", String.valueOf(set.getId()));
		start(new WatchlistSaveTask(stocks(context, set), new WatchlistParser(), listener));
	}

	/** → onCountFetched with 0 once deleted. */
	public static void deleteWatchlist(PortfolioListener listener, int id) {
		start(new CountFetchTask(new RequestContext("Delete").put("wid", String.valueOf(id)), new WatchlistParser(), listener));
	}

	/** Name and stock codes in slot order; the service drops empty slots (code 0). */
	private static RequestContext stocks(RequestContext context, HoldingSet set) {
		ArrayList<String> codes = new ArrayList<String>();
		for (Integer code : set.getPositions().values()) {
			codes.add(String.valueOf(code));
		}
		return context.put("d", set.getName()).put("s", String.join(",", codes));
	}

	private static void start(Runnable task) {
		new Thread(task).start();
	}
}
