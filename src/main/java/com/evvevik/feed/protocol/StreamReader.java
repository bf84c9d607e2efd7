package com.evvevik.feed.protocol;

import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class StreamReader implements Runnable {
	private static int headerSize = 4;
	private boolean running = true;
	private MessageDispatcher dispatcher = null;
	private InputStream input = null;
	private int bytesRead = 0;
	private byte[] readBuffer = null;
	private ByteBuffer bodyBuffer = null;
	private ByteBuffer headerBuffer = null;

	public StreamReader(InputStream stream) {
		dispatcher = new MessageDispatcher();
		this.input = stream;
		this.readBuffer = new byte[10960];

		bodyBuffer = ByteBuffer.allocate(10960);
		headerBuffer = ByteBuffer.allocate(4);
	}

	@Override
	public final void run() {
		while (running) {
			try {
				bytesRead = input.read(readBuffer, 0, 10960);
				if (bytesRead <= 0) {
					// Force teardown
					throw new Exception();
				}
				boolean process = true;
				// Position in the bytes just read
				int position = 0;
				while (process) {
					// Number of bytes remaining to read to fill header
					int bytesLeftInHeader = headerSize - headerBuffer.position();
					if (bytesLeftInHeader > 0) {
						int bytesToRead = Math.min(bytesRead - position, bytesLeftInHeader);
						headerBuffer.put(readBuffer, position, bytesToRead);
						position += bytesToRead;
					}

					// All Header Bytes Read
					if (headerBuffer.position() == headerSize) {
						int declaredLength = headerBuffer.getInt(0);
						if (declaredLength < 0) {
							// Force teardown
							throw new Exception();
						}
						int bodyLength = bodyBuffer.position();
						int messageLength = declaredLength - bodyLength;
						int bytesToCopy = Math.min(messageLength, bytesRead - position);
						if (bodyBuffer.remaining() < bytesToCopy) {
							// Grow the body buffer to fit the bytes received so far
							long needed = (long) bodyLength + bytesToCopy;
							long grown = Math.max(needed, 2L * bodyBuffer.capacity());
							ByteBuffer replacement = ByteBuffer.allocate((int) Math.min(Integer.MAX_VALUE, grown));
							replacement.put(bodyBuffer.array(), 0, bodyLength);
							bodyBuffer = replacement;
						}
						int excessBytes = -1;
						if (messageLength > bytesRead - position) {
							// Rest of the message arrives in a later read
							bodyBuffer.put(readBuffer, position, bytesRead - position);
						} else {
							// Message Complete!, Set the excess amount of
							// bytes read
							bodyBuffer.put(readBuffer, position, messageLength);
							excessBytes = bytesRead - position - messageLength;

							dispatcher.setBuffer(bodyBuffer);
							dispatcher.decodeMessage();
							// Clear header and body buffers
							((Buffer) bodyBuffer).clear();
							((Buffer) headerBuffer).clear();
						}
						if (excessBytes > 0) {
							position = bytesRead - excessBytes;
						} else {
							process = false;
						}
					} else {
						// Header is not complete yet
						process = false;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Stop reading
				running = false;
			}
		}
	}

	public final void stop() {
		running = false;
	}
}
