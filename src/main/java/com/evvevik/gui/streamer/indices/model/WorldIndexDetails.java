/*
 * Copies seven attributes of an Index element into fields once, at construction, and exposes them
 * read-only. The keys sc and tc fill the simplified and traditional names; chg and pct fill the
 * change and percent change. An absent attribute leaves its field null, because
 * Attributes.getValue returns null for a name it lacks.
 */
package com.evvevik.gui.streamer.indices.model;

import org.xml.sax.Attributes;

/**
 * One world index of the list, read from the attributes of its Index element; the values are the
 * server's text.
 */
public final class WorldIndexDetails {
	private final String name;
	private final String shortName;
	private final String simplifiedName;
	private final String traditionalName;
	private final String last;
	private final String change;
	private final String pctChange;

	/**
	 * Values are copied here because a SAX Attributes object is valid only during the startElement
	 * call that passes it.
	 */
	public WorldIndexDetails(Attributes a) {
		name = a.getValue("name");
		shortName = a.getValue("short");
		simplifiedName = a.getValue("sc");
		traditionalName = a.getValue("tc");
		last = a.getValue("last");
		change = a.getValue("chg");
		pctChange = a.getValue("pct");
	}

	public final String getName() {
		return name;
	}

	public final String getShortName() {
		return shortName;
	}

	public final String getSimplifiedName() {
		return simplifiedName;
	}

	public final String getTraditionalName() {
		return traditionalName;
	}

	public final String getLast() {
		return last;
	}

	public final String getChange() {
		return change;
	}

	public final String getPctChange() {
		return pctChange;
	}
}
