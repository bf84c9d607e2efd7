package com.evvevik.net.io;

import com.evvevik.events.message.ReplyMessage;
import com.evvevik.events.registry.ListenerRegistry;

import java.nio.ByteBuffer;

/**
 * Handles packets received from the server
 * 
 */
public final class PacketHandler implements Runnable {
	/**
	 * packet's raw data
	 */
	private ByteBuffer buffer = null;

	/**
	 * Sets the packet buffer
	 * 
	 * @param buffer
	 *            packet's raw data
	 */
	public final synchronized void setBuffer(ByteBuffer buffer) {
		this.buffer = buffer;
	}

	/**
	 * Reads the first int of {@link#buffer}, wraps it in a
	 * {@link ReplyMessage} and dispatches it to the listener registry
	 * 
	 */
	public final synchronized void dispatch() {
		ReplyMessage reply = null;
		String line = String.valueOf(this.buffer.getInt(0));

		reply = new ReplyMessage(line);

		ListenerRegistry.getInstance().dispatch(reply);
	}

	/**
	 * Does nothing; packets are handled through {@link#dispatch()}
	 */
	@Override
	public final void run() {

	}
}
