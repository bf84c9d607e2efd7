package com.evvevik.net.io;

import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Writes to the output stream
 * 
 */
public final class PacketWriter implements Runnable {
	/**
	 * An {@link OutputStream} to write with
	 */
	private OutputStream output = null;

	/**
	 * Data to write to the output stream
	 */
	private byte[] data = null;

	/**
	 * Creates a packet writer with an output stream and data to write
	 * 
	 * @param output
	 *            an {@link OutputStream} to write with
	 * @param data
	 *            the data to write
	 */
	public PacketWriter(OutputStream output, byte[] data) {
		this.output = output;
		this.data = data;
	}

	/**
	 * Write a packet to the output stream
	 * 
	 */
	@Override
	public final void run() {
		if (this.output != null) {
			synchronized (this.output) {
				try {
					ByteBuffer out = ByteBuffer.allocate(this.data.length);
					out.order(ByteOrder.BIG_ENDIAN);
					out.put(this.data);
					this.output.write(out.array());
					this.output.flush();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}
	}
}
