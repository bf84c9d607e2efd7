package com.evvevik.iasia.listener;

/**
 * Value type of a ResponseDispatcher map that nothing fills.
 */
public interface MarketStatusResListener {
}
