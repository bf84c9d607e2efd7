/*
 * Reads framed messages from an InputStream in a loop until stop() is called or the stream fails.
 * It waits for the two sync bytes, reads a 4-byte big-endian length, then reads the payload into
 * an array that grows as bytes arrive. The full frame is rebuilt in outBuffer and handed to one
 * lazily created MessageParser. End of stream, or any exception while running, calls the
 * disconnect handler for this mode (1 is primary, anything else is secondary) and ends the thread.
 */
package com.evvevik.net;

import com.evvevik.core.common.Protocol;
import com.evvevik.core.manager.StreamManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public final class SocketReader
implements Runnable {

	/**
	 * volatile lets the loop see a stop() made from another thread. It also suppresses disconnect
	 * reporting after stop().
	 */
	private volatile boolean running = true;
	private InputStream stream = null;
	private byte mode = 1;
	byte firstByte = -1, secondByte = -1;
	byte[] header = new byte[4];
	private int frameLength, payloadLength;
	/**
	 * Largest payload array reached so far; this field is static and shared by all readers.
	 */
	private static int maxFrameSize = 10960;
	/**
	 * Shared and raised by large frames, so readers created later start with bigger payload and
	 * output buffers.
	 */
	public static int defaultFrameSize = 10960;
	private byte[] payload = new byte[defaultFrameSize];
	private ByteBuffer outBuffer;
	private int bytesRead = 0;
	private MessageParser parser = null;

	public SocketReader(byte mode, InputStream is) {
		super();
		this.mode = mode;
		this.stream = is;
	}

	@Override
	public final void run() {
		if (outBuffer == null) {
			outBuffer = ByteBuffer.allocate(defaultFrameSize);
		}
		while (running) {
			try {
				int first = stream.read();
				firstByte = (byte) first;
				if (firstByte == Protocol.SYNC[0]) {
					secondByte = (byte) stream.read();
					if (secondByte == Protocol.SYNC[1]) {
						int got = 0;
						// read can return fewer bytes than asked for, so this loops until all 4
						// length bytes arrive.
						while (got < header.length) {
							int n = stream.read(header, got, header.length - got);
							if (n < 0) {
								throw new EOFException();
							}
							got += n;
						}
						// big-endian frame length, counting the sync and length bytes
						if (header.length < 4) {
							frameLength = 0;
						} else {
							// For example, the header bytes 00 00 00 14 give a frameLength of 20.
							frameLength = ((header[0] & 0xff) << 24) + ((header[1] & 0xff) << 16) + ((header[2] & 0xff) << 8) + (header[3] & 0xff);
						}
						bytesRead = 0;
						if (frameLength < 2 + 4) {
							throw new IOException("Invalid frame length: " + frameLength);
						}
						payloadLength = frameLength - 2 - 4;
						// the payload array grows with the bytes that actually arrive
						do {
							if (bytesRead == payload.length) {
								// The array at most doubles, capped at the payload length. For
								// example, a 10960-byte array and a 30000-byte payload grow to
								// 21921 bytes and then to 30000.
								payload = Arrays.copyOf(payload, (int) Math.min((long) payloadLength, 2L * payload.length + 1));
								if (payload.length > maxFrameSize) {
									maxFrameSize = payload.length;
								}
							}
							int count = stream.read(payload, bytesRead, (Math.min(payloadLength, payload.length) - bytesRead));
							if (count < 0) {
								throw new EOFException();
							}
							bytesRead += count;
						} while (bytesRead < payloadLength);
						// outBuffer must hold the sync bytes, the length field and the payload.
						if (frameLength > outBuffer.capacity()) {
							outBuffer = ByteBuffer.allocate(frameLength);
							defaultFrameSize = Math.max(defaultFrameSize, frameLength);
						}
						if (outBuffer != null) {
							((Buffer) outBuffer).clear();
							outBuffer.put(Protocol.SYNC);
							outBuffer.putInt(frameLength);
							outBuffer.put(payload, 0, payloadLength);
							((Buffer) outBuffer).flip();
							if (parser == null) {
								// One parser is reused for every frame, so a frame split across
								// calls can be completed.
								parser = new MessageParser(mode, outBuffer);
							} else {
								parser.setSource(mode, outBuffer);
							}
							parser.feed(outBuffer);
						}
					}
				} else if (first == -1) {
					if (mode == 1) {
						StreamManager.getInstance().handlePrimaryDisconnect();
					} else {
						StreamManager.getInstance().handleSecondaryDisconnect();
					}
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (running) {
					if (mode == 1) {
						StreamManager.getInstance().handlePrimaryDisconnect();
					} else {
						StreamManager.getInstance().handleSecondaryDisconnect();
					}
				}
				break;
			}
		}
	}

	/**
	 * The loop ends at its next check; a read that is already blocked does not return because of
	 * this call.
	 */
	public final void stop() {
		running = false;
	}
}
