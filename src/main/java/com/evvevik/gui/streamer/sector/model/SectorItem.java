package com.evvevik.gui.streamer.sector.model;

/**
 * One sector of the sector list: its name in the asked language and its code.
 */
public final class SectorItem {
	private final String name;
	private final String code;

	public SectorItem(String name, String code) {
		this.name = name;
		this.code = code;
	}

	public final String getName() {
		return name;
	}

	public final String getCode() {
		return code;
	}
}
