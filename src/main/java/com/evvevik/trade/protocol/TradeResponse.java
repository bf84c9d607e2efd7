package com.evvevik.trade.protocol;

/**
 * An abstraction over a response from the trade server
 * 
 */
public abstract class TradeResponse {
	/**
	 * The message from the trade server converted into fields
	 */
	protected String[] fields = null;

	/**
	 * The numeric code describing the response
	 */
	protected short code = -1;

	/**
	 * Delimiter between the fields of a response from the trade server
	 */
	protected final String fieldDelimiter = "\t";

	/**
	 * Record delimiter ("~")
	 */
	protected final String recordDelimiter = "~";

	/**
	 * Constructor for internal use
	 * 
	 * Parses a status string from the trade server into fields based on the
	 * {@link#fieldDelimiter}.
	 * 
	 * 
	 * @param line
	 *            represents the line from trade server
	 * @param code
	 *            represents the requested code
	 */
	public TradeResponse(String line, short code) {
		this.fields = line.split(this.fieldDelimiter);

		this.code = code;
	}

	@Override
	public String toString() {
		return java.util.Arrays.toString(this.fields);
	}

	protected static String getStockCode(String code) throws Exception {
		String stockCode = "";
		String[] fields;

		try {
			fields = code.split(";");
			stockCode = fields[2];
		} catch (Exception e) {
			throw new Exception("Invalid response stock code format");
		}

		return stockCode;
	}

}
