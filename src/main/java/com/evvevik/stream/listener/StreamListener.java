package com.evvevik.stream.listener;

/**
 * Events of the two feed connections, from StreamManager.
 */
public interface StreamListener {

	/** The primary connection accepted the login. */
	void onLoginReady();

	/** The secondary (index futures) connection accepted the login. */
	void onLoginComplete();

	/** The local index list arrived. */
	void onQuoteReady();

	/** The stock list arrived. */
	void onStockReady();

	/** The index futures list arrived. */
	void onMarketReady();
}
