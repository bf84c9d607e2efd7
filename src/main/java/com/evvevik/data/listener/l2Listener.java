package com.evvevik.data.listener;

import com.evvevik.data.streaming.response.BookResponse;

/**
 * Receives the bid and ask volumes of the book (35/36, 38/39) sent for its listener id.
 */
public interface l2Listener {

	void onVolumeData(BookResponse book);
}
