package com.evvevik.market.data;

/**
 * An item of ModelCache, known by id or by name.
 */
public final class MarketItem {
    private final int id;
    private final String name;

    public MarketItem(int id) {
        this.id = id;
        this.name = null;
    }

    public MarketItem(String name) {
        this.id = -1;
        this.name = name;
    }

}
