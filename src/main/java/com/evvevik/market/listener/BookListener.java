package com.evvevik.market.listener;

import com.evvevik.data.streaming.response.BookResponse;

/**
 * Receives the bid and ask book (35/36, 38/39) sent for its listener id.
 */
public interface BookListener {

	void onBook(BookResponse book);
}
