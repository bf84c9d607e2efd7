package com.evvevik.data.message.response;

/**
 * The value of one index, from an index frame (991).
 */
public final class IndexQuoteResponse {

	private final int indexId;
	private final float quote;

	public IndexQuoteResponse(int indexId, float quote) {
		this.indexId = indexId;
		this.quote = quote;
	}

	public final int getIndexId() {
		return indexId;
	}

	public final float getQuote() {
		return quote;
	}
}
