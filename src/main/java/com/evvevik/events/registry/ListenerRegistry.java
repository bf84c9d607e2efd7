/*
 * Holds reply listeners by byte key and passes each dispatched ReplyMessage to every one of them
 * in turn, on the thread that calls dispatch. Registering under a key already in use replaces the
 * old listener. Both methods are synchronized on the registry, so an add never interleaves with a
 * dispatch.
 */
package com.evvevik.events.registry;

import com.evvevik.events.listener.ReplyListener;
import com.evvevik.events.message.ReplyMessage;

import java.util.concurrent.ConcurrentHashMap;

public final class ListenerRegistry {
	private static ListenerRegistry instance = null;
	private ConcurrentHashMap<Byte, ReplyListener> listeners = null;
	
	public static synchronized ListenerRegistry getInstance() {
		if (instance == null) {
			instance = new ListenerRegistry();
		}
		
		return instance;
	}
	
	public ListenerRegistry() {
		listeners = new ConcurrentHashMap<Byte, ReplyListener>();
	}
	
	public synchronized final void addListener(Byte key, ReplyListener listener) {
		listeners.put(key, listener);
	}
	
	public synchronized final void dispatch(ReplyMessage message) {
		if (listeners != null) {
			for (Byte key : listeners.keySet()) {
				((ReplyListener) listeners.get(key)).onReply(message);
			}
		}
	}
}
