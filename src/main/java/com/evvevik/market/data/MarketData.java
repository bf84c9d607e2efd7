package com.evvevik.market.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * One snapshot quote reply: the reply-wide values from the attributes of its root element, and its
 * quotes in request order.
 */
public final class MarketData {
    private final ArrayList<QuoteInfo> quotes = new ArrayList<QuoteInfo>();
    private final int resultCode;
    private final String message;
    private final String updateTime;
    private final int quota;
    private final boolean delayed;
    private final String statusText;
    private final String tradeInfo;
    private final int pendingCount;

    public MarketData(Attributes a) {
        resultCode = integer(a, "rc");
        message = a.getValue("msg");
        updateTime = a.getValue("time");
        quota = integer(a, "quota");
        delayed = "1".equals(a.getValue("delayed"));
        statusText = a.getValue("status");
        tradeInfo = a.getValue("trade");
        pendingCount = integer(a, "pending");
    }

    private static int integer(Attributes a, String name) {
        String value = a.getValue(name);
        return value == null || value.isEmpty() ? -1 : Integer.parseInt(value);
    }

    public final ArrayList<QuoteInfo> getQuotes() {
        return quotes;
    }

    /** When the service took the prices, "yyyy-MM-dd HH:mm:ss". */
    public final String getUpdateTime() {
        return updateTime;
    }

    /** Real-time snapshots the user has left; -1 when the service does not count them. */
    public final int getQuota() {
        return quota;
    }

    /** Time of the last trade of the market, "HH:mm:ss". */
    public final String getTradeInfo() {
        return tradeInfo;
    }

    public final boolean isSuccess() {
        return resultCode == 0;
    }

    public final int getResultCode() {
        return resultCode;
    }

    public final String getMessage() {
        return message;
    }

    /** True when the prices are delayed rather than real-time. */
    public final boolean useAlternateTitle() {
        return delayed;
    }

    /** The market's trading session, e.g. "Morning session". */
    public final String getStatusText() {
        return statusText;
    }

    /** How many of the requested symbols the service had no quote for. */
    public final int getPendingCount() {
        return pendingCount;
    }
}
