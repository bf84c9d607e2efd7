package com.evvevik.trade.protocol.request;

import com.evvevik.feed.config.FeedConfig;
import com.evvevik.feed.session.UserSession;
import com.evvevik.trade.protocol.TradeRequest;

import java.util.Calendar;
import java.util.Date;

/**
 * Request to find trade history
 * 
 */
public final class TradeHistoryRequest extends TradeRequest {
	/**
	 * Creates a request for trade history going back
	 * {@link FeedConfig#tradeHistoryDays} days and populate with params
	 * 
	 * @param endDate
	 *            The date of trade history
	 * 
	 * @throws ParseException
	 *             if the date format is not valid
	 */
	public TradeHistoryRequest(String endDate) throws Exception {
		super((short) 4220, false);

		this.params.add(UserSession.getInstance().getUserName());

		Date date = com.evvevik.trade.codes.Constants.DATE_FORMAT.parse(endDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, FeedConfig.tradeHistoryDays * -1);

		String startDate = com.evvevik.trade.codes.Constants.DATE_FORMAT.format(calendar.getTime());

		this.params.add(startDate);
		this.params.add(endDate);

		buildMessage();
	}

	/**
	 * Creates a request for trade history based on a given date {@link#endDate}
	 * and an offset in days {@link#offsetDate}
	 * 
	 * @param endDate
	 *            The end date of trade history
	 * @param offsetDate
	 *            The no. of days to offset
	 * 
	 * @throws ParseException
	 *             if the date format is not valid
	 */
	public TradeHistoryRequest(String endDate, int offsetDate) throws Exception {
		super((short) 4220, false);

		this.params.add(UserSession.getInstance().getUserName());

		Date date = com.evvevik.trade.codes.Constants.DATE_FORMAT.parse(endDate);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DATE, offsetDate * -1);

		String startDate = com.evvevik.trade.codes.Constants.DATE_FORMAT.format(calendar.getTime());

		this.params.add(startDate);
		this.params.add(endDate);

		buildMessage();
	}
}
