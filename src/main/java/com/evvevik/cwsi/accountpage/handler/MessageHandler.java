/*
 * Runs refresh notifications on the Handler's thread. Each message's obj is cast to
 * RefreshListener and called, and what is ignored.
 */
package com.evvevik.cwsi.accountpage.handler;

import android.os.Handler;
import android.os.Message;

import com.evvevik.cwsi.accountpage.listener.RefreshListener;

public final class MessageHandler extends Handler{
 
	@Override
	public final void handleMessage(Message msg) {
		RefreshListener listener = (RefreshListener)msg.obj;
		if (listener != null) {
			listener.onRefresh();
		}
	}
}
