package com.evvevik.gui.streamer.sector.model;

import java.util.ArrayList;

/**
 * The sector list, in the server's order.
 */
public final class SectorData {
	private final ArrayList<SectorItem> items = new ArrayList<SectorItem>();

	public final ArrayList<SectorItem> getItems() {
		return items;
	}
}
