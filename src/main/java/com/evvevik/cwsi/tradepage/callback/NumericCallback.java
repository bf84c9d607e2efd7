/*
 * Receives a chosen float price and integer quantity from a caller.
 */
package com.evvevik.cwsi.tradepage.callback;

public interface NumericCallback {

	void setPrice (float price);
	void setQuantity (int quantity);
}
