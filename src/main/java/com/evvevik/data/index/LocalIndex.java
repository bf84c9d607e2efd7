package com.evvevik.data.index;

/**
 * One index of the feed's local index list (or an index future).
 */
public final class LocalIndex {

	private final int id;
	private final String name;
	private final String detail;

	public LocalIndex(int id, String name, String detail) {
		this.id = id;
		this.name = name;
		this.detail = detail;
	}

	/** The feed's instrument id of the index. */
	public final int getId() {
		return id;
	}

	/** The instrument id as text, the code the index pages key their rows and charts by. */
	public final String getCode() {
		return String.valueOf(id);
	}

	/** The short name, e.g. "HSI". */
	public final String getName() {
		return name;
	}

	/** The long name; the short name when the feed sent none. */
	public final String getDetail() {
		return detail == null ? name : detail;
	}
}
