package com.evvevik.portfolio;

import java.util.HashMap;
import java.util.TreeMap;

/**
 * One watchlist (portfolio) of the portfolio service: its id, its name and up to 20 stocks by slot
 * (slot 0, 1, ... to stock code; code 0 marks an empty slot).
 */
public final class HoldingSet {

	/** The id of a watchlist the service has not stored (yet). */
	public static final int DEFAULT_ID = -1;

	private int id = DEFAULT_ID;
	private String name = "";
	private final TreeMap<Integer, Integer> positions = new TreeMap<Integer, Integer>();
	private final HashMap<Integer, Integer> quantities = new HashMap<Integer, Integer>();
	private final HashMap<Integer, Float> buyingPrices = new HashMap<Integer, Float>();
	private final HashMap<Integer, Long> buyingVolumes = new HashMap<Integer, Long>();

	public final int getId() {
		return id;
	}

	public final void setWatchlistId(int id) {
		this.id = id;
	}

	/** The id as text, the form it is kept in as the default portfolio. */
	public final String getKey() {
		return String.valueOf(id);
	}

	public final String getName() {
		return name;
	}

	public final void setName(String name) {
		this.name = name;
	}

	public final TreeMap<Integer, Integer> getPositions() {
		return positions;
	}

	public final void setPosition(int slot, int stockCode) {
		positions.put(Integer.valueOf(slot), Integer.valueOf(stockCode));
	}

	/** The number of slots, empty ones included. */
	public final int getSize() {
		return positions.size();
	}

	/** The held quantity of a stock of the reply; a stock not yet in a slot takes the next one. */
	public final void setQuantity(int stockCode, int quantity) {
		place(stockCode);
		quantities.put(Integer.valueOf(stockCode), Integer.valueOf(quantity));
	}

	public final void setBuyingPrice(int stockCode, float price) {
		place(stockCode);
		buyingPrices.put(Integer.valueOf(stockCode), Float.valueOf(price));
	}

	public final void setBuyingVolume(int stockCode, long volume) {
		place(stockCode);
		buyingVolumes.put(Integer.valueOf(stockCode), Long.valueOf(volume));
	}

	private void place(int stockCode) {
		if (!positions.containsValue(Integer.valueOf(stockCode))) {
			setPosition(positions.size(), stockCode);
		}
	}
}
