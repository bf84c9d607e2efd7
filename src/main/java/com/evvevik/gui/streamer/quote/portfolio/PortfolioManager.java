package com.evvevik.gui.streamer.quote.portfolio;

import android.content.Context;

import com.evvevik.portfolio.HoldingSet;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.session.Session;
import com.evvevik.util.common.PreferenceStore;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The control and decision making class for quote portfolio.
 */
public final class PortfolioManager {

	// The singleton instance of the PortfolioManager class.
	private static PortfolioManager instance = null;
	
	// The application context.
	private Context context = null;
	
	// The list of selected portfolio stock codes.
	private ArrayList<Integer> stockCodes = null;
	
	// The default portfolio ID.
	private int defaultPortfolioId;
	
	// The current selected portfolio index.
	private int currentIndex;
	
	// The first empty slot index within the portfolio.
	private int firstEmptyIndex;
	
	// The number of non empty slots within the portfolio.
	private int nonEmptyCount;
	
	/**
	 * The default constructor, made it private for singleton pattern.
	 */
	private PortfolioManager(Context context) {
		this.context = context;
		this.defaultPortfolioId = -1;
		this.currentIndex = 0;
		this.firstEmptyIndex = -1;
		this.nonEmptyCount = 0;
	}
	
	/**
	 * To retrieve the singleton instance of the PortfolioManager
	 * class.
	 * 
	 * @return The singleton instance of the PortfolioManager class.
	 */
	public static PortfolioManager getInstance(Context context) {
		if(PortfolioManager.instance == null) {
			PortfolioManager.instance = new PortfolioManager(context);
		}
		
		return PortfolioManager.instance;
	}
	
	/**
	 * To load the default portfolio ID.
	 * 
	 * @return true if the default portfolio ID is retrieved
	 * from the shared preference, false otherwise.
	 */
	public final boolean loadDefaultPortfolio() {
		boolean result = false;
		
		// Retrieve the default portfolio ID from the shared preference based on
		// the current user identifier.
		defaultPortfolioId = PreferenceStore.getInt(context, PreferenceKeys.PREFS_NAME,
			Session.getInstance().getQuoteServiceUser() + "|DEFAULT_PORTFOLIO", -1);
		
		if(defaultPortfolioId != -1) {
			result = true;
		}
		
		return result;
	}
	
	/**
	 * To load the stock codes based on the portfolio holding.
	 * 
	 * @param holding The portfolio holding.
	 * @return true if the holding has no slot map or holds fewer
	 * than 20 stocks, false otherwise.
	 */
	public final boolean loadQuotes(final HoldingSet holding) {
		boolean result = false;
		int totalStock = 0;
		nonEmptyCount = 0;
		firstEmptyIndex = -1;
		
		if(stockCodes == null) {
			stockCodes = new ArrayList<Integer>();
		}else {
			stockCodes.clear();
		}
		
		if(holding != null) {
			TreeMap<Integer,Integer> portfolio = holding.getPositions();
			if(null != portfolio && 
			   !portfolio.isEmpty() && 
			   portfolio.size() > 0) {
				int count = 0;
				int stockCode = 0;
				
				for(Integer key : portfolio.keySet()) {
					// Get the stock code from the portfolio.
					stockCode = portfolio.get(key).intValue();
					if(stockCode != 0) {
						totalStock++; // Increment the non empty counter.
					}else if(firstEmptyIndex == -1){
						firstEmptyIndex = count;
					}
					
					// Include the stock code in the portfolio list.
					stockCodes.add(stockCode);
					count++;
				}
			}else {
				if(null == portfolio) {
					return true;
				}
			}
			
			nonEmptyCount = totalStock;
			
			if(totalStock < 20) {
				result = true;
			}
		}
		
		return result;
	}
	
	/**
	 * To check whether the portfolio contains the specified
	 * stock code.
	 * 
	 * @param stockCode The stock code to check for.
	 * @return true if the stock code exists, false otherwise.
	 */
	public final boolean containsStock(final int stockCode) {
		boolean result = false;
		if(stockCodes != null && !stockCodes.isEmpty()) {
			if(stockCodes.contains(Integer.valueOf(stockCode))) {
				return true;
			}
		}
		
		return result;
	}
	
	/**
	 * To retrieve the default portfolio ID.
	 * 
	 * @return The default portfolio ID, -1 otherwise.
	 */
	public final int getDefaultPortfolioId() {
		return defaultPortfolioId;
	}
	
	/**
	 * To retrieve the first empty index within the portfolio.
	 * 
	 * @return The first empty index, -1 otherwise.
	 */
	public final int getFirstEmptyIndex() {
		return firstEmptyIndex;
	}
	
	/**
	 * To retrieve the number of non empty slots within the
	 * portfolio.
	 * 
	 * @return The number of non empty slots or 0 otherwise.
	 */
	public final int getNonEmptyCount() {
		return nonEmptyCount;
	}
	
	/**
	 * To set the current index for the portfolio.
	 * 
	 * @param index The index to set.
	 */
	public final void setCurrentIndex(int index) {
		this.currentIndex = index;
	}
	
	/**
	 * To retrieve the current index of the portfolio.
	 * 
	 * @return The current index.
	 */
	public final int getCurrentIndex() {
		return currentIndex;
	}
}
