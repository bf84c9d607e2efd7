package com.evvevik.trade.protocol.response;

import com.evvevik.trade.protocol.TradeResponse;

/**
 * Response carrying a sequence number from the trade server
 * 
 */
public final class SequenceResponse extends TradeResponse {
	/**
	 * The sequence number from the server
	 */
	private int sequence = -1;

	private String status = null;

	private String message = null;

	/**
	 * Reads its 1st field as the sequence number
	 * 
	 * @param line
	 *            represents the line from trade server
	 */
	public SequenceResponse(String line) {
		super(line, (short) 4004);

		final int statusIndex = 3;
		final int messageIndex = 4;

		int fieldCount = this.fields.length;

		for (int idx = 0; idx < fieldCount; idx++) {
			switch (idx) {
			case 0:
				this.sequence = Integer.valueOf(this.fields[idx]);
				break;
			case statusIndex:
				this.status = this.fields[idx];
				break;
			case messageIndex:
				this.message = this.fields[idx];
				break;
			}
		}
	}

	/**
	 * Getter for {@link#sequence}
	 * 
	 * @return the sequence
	 */
	public final int getSequence() {
		return sequence;
	}
}
