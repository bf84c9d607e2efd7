/*
 * On each run, writes the buffer's remaining bytes to the stream and flushes. It locks the stream
 * so concurrent writers cannot interleave, and a failed write reports a disconnect for mode 1
 * (primary) or for the secondary connection.
 */
package com.evvevik.net;

import com.evvevik.core.manager.StreamManager;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public final class SocketWriter
implements Runnable {

	private OutputStream output = null;
	private ByteBuffer buffer = null;
	private byte mode = 1;

	public SocketWriter(byte mode, OutputStream output, ByteBuffer buffer) {
		super();
		this.output = output;
		this.mode = mode;
		this.buffer = buffer;
	}

	@Override
	public final void run() {
		try {
			synchronized (output) {
				// Writing from array() leaves the buffer's position unchanged, so the same bytes
				// can be written again; the buffer must be array-backed.
				output.write(buffer.array(), buffer.position(), buffer.remaining());
				output.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (mode == 1) {
				StreamManager.getInstance().handlePrimaryDisconnect();
			} else {
				StreamManager.getInstance().handleSecondaryDisconnect();
			}
		}

	}
}
