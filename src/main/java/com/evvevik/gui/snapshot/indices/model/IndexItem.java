package com.evvevik.gui.snapshot.indices.model;

import org.xml.sax.Attributes;

/**
 * One world index of the list, read from the attributes of its Index element. Its names in the
 * order of the name display setting: English, short, simplified and traditional Chinese.
 */
public final class IndexItem {
	private final String primaryName;
	private final String secondaryName;
	private final String tertiaryName;
	private final String quaternaryName;
	private final String last;
	private final String change;
	private final String pctChange;

	public IndexItem(Attributes a) {
		primaryName = a.getValue("name");
		secondaryName = a.getValue("short");
		tertiaryName = a.getValue("sc");
		quaternaryName = a.getValue("tc");
		last = a.getValue("last");
		change = a.getValue("chg");
		pctChange = a.getValue("pct");
	}

	public final String getPrimaryName() {
		return primaryName;
	}

	public final String getSecondaryName() {
		return secondaryName;
	}

	public final String getTertiaryName() {
		return tertiaryName;
	}

	public final String getQuaternaryName() {
		return quaternaryName;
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
