package com.evvevik.watchlist;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Base of the portfolio-service reply handlers: the subclass leaves its result in output, the
 * element it is in in state and the reply's RES value in resultCode.
 */
public abstract class XmlHandlerBase extends DefaultHandler {

	protected Object output = null;

	protected byte state = 0;

	protected int resultCode = -1;

	/** The number the reply carries in RES: 0 when a deletion was done, else an error code. */
	public int getCount() {
		return resultCode;
	}
}
