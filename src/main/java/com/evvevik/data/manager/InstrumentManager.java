/*
 * Holds one process-wide list of instruments built from a names response: update replaces the
 * whole list, getInstruments hands out copies, and clear empties it, all under the instance's
 * lock.
 */
package com.evvevik.data.manager;

import com.evvevik.data.model.Instrument;
import com.evvevik.market.response.stock.StockNameResponse;

import java.util.ArrayList;
import java.util.Map;

/**
 * The feed's stock list (names list 400001, asked for by StockWatchManager), for the streaming
 * watchlist's stock picker.
 */
public final class InstrumentManager {

	private static InstrumentManager instance = null;

	private ArrayList<Instrument> instruments = new ArrayList<Instrument>();

	public static synchronized InstrumentManager getInstance() {
		if (instance == null) {
			instance = new InstrumentManager();
		}
		return instance;
	}

	public final synchronized ArrayList<Instrument> getInstruments() {
		// Returns a copy, so a caller's changes never reach the held list and a later update never
		// reaches the caller's copy.
		return new ArrayList<Instrument>(instruments);
	}

	final synchronized void update(StockNameResponse response) {
		ArrayList<Instrument> list = new ArrayList<Instrument>();
		for (Map.Entry<Integer, String> entry : response.getNames().entrySet()) {
			list.add(new Instrument(entry.getKey(), entry.getValue()));
		}
		// The list is built aside and then swapped in whole, so an empty names map leaves an empty
		// list.
		instruments = list;
	}

	public final synchronized void clear() {
		instruments = new ArrayList<Instrument>();
	}
}
