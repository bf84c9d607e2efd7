/*
 * Callback handed a PushRequest carrying broker, user, token and key.
 */
package com.evvevik.push.listener;

import com.evvevik.push.model.PushRequest;

public interface RequestListener {

	public void onRequest(PushRequest request);

}
