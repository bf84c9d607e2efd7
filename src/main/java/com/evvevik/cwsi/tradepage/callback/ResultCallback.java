/*
 * Reports an outcome as a success flag, a numeric code and text.
 */
package com.evvevik.cwsi.tradepage.callback;

public interface ResultCallback {

	void onResult (boolean success, int resultCode, String resultString);
}
