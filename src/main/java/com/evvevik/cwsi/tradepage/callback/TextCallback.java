/*
 * Shows a text message on a receiver, or clears what it shows.
 */
package com.evvevik.cwsi.tradepage.callback;

public interface TextCallback {

	void showMessage (String message);
	void clear ();
}
