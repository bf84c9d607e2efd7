package com.evvevik.data.model;

/**
 * One stock of the feed's stock list.
 */
public final class Instrument {

	private final Integer code;
	private final String name;

	public Instrument(Integer code, String name) {
		this.code = code;
		this.name = name;
	}

	public final Integer getCode() {
		return code;
	}

	public final String getName() {
		return name;
	}
}
