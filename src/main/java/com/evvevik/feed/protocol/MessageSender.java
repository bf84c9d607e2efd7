/*
 * Sends one payload as a frame: a 4-byte big-endian length, then the payload bytes, written in one
 * call and flushed. Locking on the stream stops senders sharing it from interleaving frames.
 */
package com.evvevik.feed.protocol;

import android.util.Log;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public final class MessageSender implements Runnable {
	private OutputStream output = null;
	private byte[] payload = null;

	public MessageSender(OutputStream o, byte[] p) {
		this.output = o;
		this.payload = p;
	}

	@Override
	public final void run() {
		if (this.output != null) {
			synchronized (this.output) {
				try {
					// E.g. a 10-byte payload gives a 14-byte array starting 00 00 00 0A.
					ByteBuffer buffer = ByteBuffer.allocate(payload.length + 4);
					buffer.order(ByteOrder.BIG_ENDIAN);
					buffer.putInt(payload.length);
					buffer.put(payload);
					output.write(buffer.array());
					output.flush();
				} catch (Exception e) {
					Log.e(this.getClass().getName(), "Send Msg Error. Stacktrace: ");
					e.printStackTrace();
				}
			}
		} else {
			Log.e(this.getClass().getName(), "OutputStream is null");
		}
	}
}
