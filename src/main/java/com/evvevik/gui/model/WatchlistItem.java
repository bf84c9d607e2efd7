package com.evvevik.gui.model;

import java.util.ArrayList;

/**
 * A news source or one of its groups: an id, a code sent to the news server and a name in each of
 * the four display modes (0 pricing, 1 RIC, 2 ISIN, 3 SEDOL). A source holds its groups as items.
 */
public final class WatchlistItem {

	private final String id;

	private final String code;

	private final String pricingCode;

	private final String ricCode;

	private final String isinCode;

	private final String sedolCode;

	private ArrayList<WatchlistItem> items = new ArrayList<WatchlistItem>();

	public WatchlistItem(String id, String code, String pricingCode, String ricCode, String isinCode, String sedolCode) {
		this.id = id;
		this.code = code;
		this.pricingCode = pricingCode;
		this.ricCode = ricCode;
		this.isinCode = isinCode;
		this.sedolCode = sedolCode;
	}

	public final String getId() {
		return this.id;
	}

	public final String getCode() {
		return this.code;
	}

	public final String getPricingCode() {
		return this.pricingCode;
	}

	public final String getRicCode() {
		return this.ricCode;
	}

	public final String getIsinCode() {
		return this.isinCode;
	}

	public final String getSedolCode() {
		return this.sedolCode;
	}

	public final ArrayList<WatchlistItem> getItems() {
		return this.items;
	}

	public final void setItems(ArrayList<WatchlistItem> items) {
		this.items = items;
	}
}
