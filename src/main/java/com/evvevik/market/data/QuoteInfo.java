package com.evvevik.market.data;

import org.xml.sax.Attributes;

/**
 * One quote of a snapshot reply, read from the attributes of its Quote element. A field the request
 * did not ask for stays -1 (numbers; NaN for the change, which can be -1) or null (text).
 */
public final class QuoteInfo {
    private final String symbol;
    private final String code;
    private final String status;
    private final Character securityType;
    private final boolean chart;
    private final String name;
    private final String displayName;
    private final String currency;
    private final float lastPrice;
    private final float price;
    private final float highPrice;
    private final float lowPrice;
    private final float bidPrice;
    private final float askPrice;
    private final float change;
    private final float changePercent;
    private final long volume;
    private final int lotSize;
    private final byte spreadType;
    private final byte priceBand;

    public QuoteInfo(Attributes a) {
        symbol = a.getValue("symbol");
        code = a.getValue("code");
        status = a.getValue("status");
        String type = a.getValue("type");
        securityType = type == null || type.isEmpty() ? null : Character.valueOf(type.charAt(0));
        chart = "1".equals(a.getValue("chart"));
        name = a.getValue("name");
        displayName = a.getValue("display");
        currency = a.getValue("cur");
        lastPrice = number(a, "last");
        price = number(a, "price");
        highPrice = number(a, "high");
        lowPrice = number(a, "low");
        bidPrice = number(a, "bid");
        askPrice = number(a, "ask");
        change = a.getValue("chg") == null ? Float.NaN : number(a, "chg");
        changePercent = a.getValue("pct") == null ? Float.NaN : number(a, "pct");
        volume = a.getValue("vol") == null || a.getValue("vol").isEmpty() ? -1L : Long.parseLong(a.getValue("vol"));
        lotSize = (int) number(a, "lot");
        spreadType = (byte) number(a, "spread");
        priceBand = (byte) number(a, "band");
    }

    private static float number(Attributes a, String name) {
        String value = a.getValue(name);
        return value == null || value.isEmpty() ? -1F : Float.parseFloat(value);
    }

    /** The symbol as requested, stocks with ".HK" appended, e.g. "5.HK"; indices as they are. */
    public final String getSymbol() {
        return symbol;
    }

    /** The 5-digit stock code ("00005") or the index code ("HSI"), also of an unknown symbol (no name then). */
    public final String getCode() {
        return code;
    }

    public final String getName() {
        return name;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final String getCurrency() {
        return currency;
    }

    /** Trading status, a number as text; empty for an unknown symbol. */
    public final String getStatus() {
        return status;
    }

    public final float getLastPrice() {
        return lastPrice;
    }

    /** The nominal price. */
    public final float getPrice() {
        return price;
    }

    public final float getHighPrice() {
        return highPrice;
    }

    public final float getLowPrice() {
        return lowPrice;
    }

    public final float getChange() {
        return change;
    }

    public final float getChangePercent() {
        return changePercent;
    }

    public final float getBidPrice() {
        return bidPrice;
    }

    public final float getAskPrice() {
        return askPrice;
    }

    public final long getVolume() {
        return volume;
    }

    public final int getLotSize() {
        return lotSize;
    }

    public final byte getSpreadType() {
        return spreadType;
    }

    public final byte getPriceBand() {
        return priceBand;
    }

    /** S stock, W warrant, C callable bull/bear contract; null for an index. */
    public final Character getSecurityType() {
        return securityType;
    }

    public final boolean hasChart() {
        return chart;
    }
}
