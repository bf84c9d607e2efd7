/*
 * Callback for a PushResponse, with onFailure for the failure path.
 */
package com.evvevik.push.listener;

import com.evvevik.push.model.PushResponse;

public interface ResultListener {

	public void onResponse(PushResponse response);
	public void onFailure();

}
