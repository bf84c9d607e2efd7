package com.evvevik.net.io;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Reads an incoming packet and forwards it to {@link PacketHandler}
 * 
 */
public final class PacketReader implements Runnable {
	/**
	 * How many header bytes to read
	 */
	private static int headerLength = 4;

	/**
	 * An instance of a {@link PacketHandler}
	 */
	private PacketHandler handler = null;
	/**
	 * The socket's {@link InputStream} the packets are read from
	 */
	private InputStream input = null;
	/**
	 * Number of bytes returned by the last read
	 */
	private int bytesRead = 0;

	/**
	 * Used to store the header bytes as they come out of the socket
	 */
	private byte[] headerBytes = null;

	/**
	 * Big-endian buffer holding the header bytes
	 */
	private ByteBuffer headerBuffer = null;

	/**
	 * Creates a packet reader with an instance of {@link PacketHandler}
	 * 
	 * @param input
	 *            The socket's {@link InputStream}
	 */
	public PacketReader(InputStream input) {
		this.handler = new PacketHandler();

		this.input = input;
		this.headerBytes = new byte[PacketReader.headerLength];
		this.headerBuffer = ByteBuffer.allocate(PacketReader.headerLength);
		this.headerBuffer.order(ByteOrder.BIG_ENDIAN);
	}

	/**
	 * Reads the header bytes from the input stream and hands them to the
	 * {@link PacketHandler}
	 * 
	 */
	@Override
	public final void run() {
		try {
			this.bytesRead = 0;
			int count;
			while (this.bytesRead < PacketReader.headerLength
					&& (count = this.input.read(this.headerBytes, this.bytesRead, PacketReader.headerLength - this.bytesRead)) != -1) {
				this.bytesRead += count;
			}
			if (this.bytesRead != PacketReader.headerLength) {
				throw new Exception();
			}
			this.headerBuffer.clear();
			this.headerBuffer.put(this.headerBytes, 0, PacketReader.headerLength);
			this.handler.setBuffer(this.headerBuffer);

			this.handler.dispatch();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
