/*
 * Splits an incoming byte stream into frames and routes each decoded message to
 * DataSubscriptionManager. Each frame starts with two sync bytes and a 4-byte length that counts
 * those 6 header bytes. feed copies new bytes into inputBuffer and calls parseFrames, which copies
 * one frame body at a time into frameBuffer, dispatches it, and recurses over the rest. A body
 * that runs past the input is stored with inFrame set, and the next feed finishes it. mode tags
 * every message and picks the routing, and a status frame (code 1000) resends stored subscription
 * requests on the matching connection. All public methods are synchronized, so setSource, feed and
 * run never overlap on one instance.
 */
package com.evvevik.net;

import com.evvevik.core.common.BufferConfig;
import com.evvevik.core.common.Protocol;
import com.evvevik.stream.error.StreamExceptionFactory;
import com.evvevik.market.exception.DataException;
import com.evvevik.core.manager.StreamManager;
import com.evvevik.data.manager.DataSubscriptionManager;
import com.evvevik.data.request.MarketDataRequests;
import com.evvevik.core.manager.SubscriptionRegistry;
import com.evvevik.core.model.Subscription;
import com.evvevik.market.model.response.AccountData;
import com.evvevik.data.streaming.response.BookResponse;
import com.evvevik.core.model.message.DepthData;
import com.evvevik.core.model.message.Heartbeat;
import com.evvevik.core.model.message.IndexData;
import com.evvevik.core.model.message.OrderResponse;
import com.evvevik.market.model.response.PriceData;
import com.evvevik.data.model.feed.QuoteData;
import com.evvevik.core.model.message.StatusResponse;
import com.evvevik.market.response.stock.StockNameResponse;
import com.evvevik.core.model.message.TickData;
import com.evvevik.core.model.message.TradeData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;

public final class MessageParser
implements Runnable {

	/**
	 * Source that run() feeds; setSource replaces both it and mode together.
	 */
	private ByteBuffer buffer = null;
	private byte mode = 1;
	/**
	 * frameLength and missingBytes must survive between feed calls while a frame is split across
	 * inputs.
	 */
	private int missingBytes, frameLength, bufferLimit;
	/**
	 * Holds one frame body starting at the 2-byte message code, without the sync and length bytes;
	 * it keeps a partial body from one feed to the next.
	 */
	private ByteBuffer frameBuffer = ByteBuffer.allocate(BufferConfig.initialBufferSize);
	private ByteBuffer inputBuffer = ByteBuffer.allocate(BufferConfig.initialBufferSize);
	/**
	 * When true, parseFrames appends to frameBuffer instead of scanning for sync bytes.
	 */
	private boolean inFrame = false;

	public MessageParser(byte mode, ByteBuffer buffer) {
		super();
		this.buffer = buffer;
		this.mode = mode;
	}

	public synchronized final void setSource(byte mode, ByteBuffer buffer) {
		this.buffer = buffer;
		this.mode = mode;
	}

	/**
	 * The return value is always true, since every path through parseFrames returns true. Growing
	 * inputBuffer also raises the shared BufferConfig.initialBufferSize, so later allocations
	 * start at least this large.
	 */
	public synchronized final boolean feed(ByteBuffer buffer) {
		if (buffer.capacity() > inputBuffer.capacity()) {
			BufferConfig.initialBufferSize = Math.max(BufferConfig.initialBufferSize, buffer.capacity());
			inputBuffer = ByteBuffer.allocate(BufferConfig.initialBufferSize);
		}

		((Buffer) inputBuffer).flip();
		((Buffer) inputBuffer).limit(buffer.limit());
		// After flip the write starts at index 0, and the limit of buffer.limit() is at least the
		// number of bytes copied.
		inputBuffer.put(buffer);
		((Buffer) inputBuffer).flip();
		// This second flip makes inputBuffer readable from index 0 up to the bytes just copied.
		return parseFrames(inputBuffer);
	}


	/**
	 * A non-sync byte is consumed and skipped. The second get runs only when the first byte
	 * matched, so a wrong second byte is consumed as well.
	 */
	private synchronized final boolean parseFrames(ByteBuffer buffer) {
		bufferLimit = buffer.limit();
		if (!inFrame) {
			while (buffer.hasRemaining()) {
				if ((buffer.get() == Protocol.SYNC[0]) && (buffer.get() == Protocol.SYNC[1])) {
					frameLength = buffer.getInt();
					// For example, a length of 5000 against a shared size of 4096 gives a
					// 10000-byte frameBuffer and a shared size of 10000.
					if (frameLength > BufferConfig.initialBufferSize) {
						frameBuffer = ByteBuffer.allocate(frameLength * 2);
						BufferConfig.initialBufferSize = (frameLength * 2);
					}
					// the frame length includes the 2 sync bytes and the 4 length bytes
					if ((frameLength - 6 + buffer.position()) <= bufferLimit) {
						((Buffer) buffer).limit(frameLength - 6 + buffer.position());
					} else {
						((Buffer) frameBuffer).flip();
						((Buffer) frameBuffer).limit(frameLength);
						// The frame is split: the partial body is kept, and the next feed
						// completes it through the inFrame branch.
						frameBuffer.put(buffer);
						inFrame = true;
						return true;
					}
					// frameBuffer must be able to hold all of this input, or the put below would
					// overflow.
					if (buffer.capacity() > frameBuffer.capacity()) {
						frameBuffer = ByteBuffer.allocate(buffer.capacity());
					}
					((Buffer) frameBuffer).flip();
					((Buffer) frameBuffer).limit(frameLength);
					frameBuffer.put(buffer);
					((Buffer) frameBuffer).flip();
					// dispatch reads the code from index 0 because of the flip just before it.
					this.dispatch(frameBuffer);
					inFrame = false;
					((Buffer) buffer).limit(bufferLimit);
					// Restoring the full limit lets the recursion continue after this frame.
					// Recursion depth grows by one for each frame in a single input.
					return parseFrames(buffer);
				}
			}
		} else {
			// These are the body bytes still owed. For example, frameLength 20 with 8 body bytes
			// stored leaves 6 missing.
			missingBytes = frameLength - 6 - frameBuffer.position();
			// bufferLimit counts from index 0, because feed leaves the input flipped. The limit of
			// missingBytes therefore takes only the bytes that finish this frame.
			if (missingBytes <= bufferLimit) {
				((Buffer) buffer).limit(missingBytes);
				((Buffer) frameBuffer).limit(frameLength);
				frameBuffer.put(buffer);
				((Buffer) frameBuffer).flip();
				this.dispatch(frameBuffer);
				inFrame = false;
				return parseFrames(buffer);
			} else {
				((Buffer) frameBuffer).limit(frameLength);
				// The input still falls short, so all of it is appended and the frame stays open.
				frameBuffer.put(buffer);
				inFrame = true;
				return true;
			}
		}
		// Reached when the scan runs out of input without finding a sync pair.
		return true;
	}

	@Override
	public final void run() {
		// Parses the source given to the constructor or to setSource.
		this.feed(this.buffer);

	}

	/**
	 * Reads the 2-byte code, then the chosen message constructor reads the rest of the frame from
	 * the same buffer. Paired codes differ only in the boolean flags passed.
	 */
	private synchronized final void dispatch(ByteBuffer frame) {
		switch (frame.getShort()) {
		case 23: {
			PriceData priceData = new PriceData(false, mode, frame);
			// Mode 2 goes to dispatchSecondary; every other mode goes to the general dispatch.
			if (mode == 2) {
				DataSubscriptionManager.getInstance().dispatchSecondary(priceData);
			} else {
				DataSubscriptionManager.getInstance().dispatch(priceData);
			}
			break;
		}
		case 24: {
			PriceData priceData = new PriceData(true, mode, frame);
			if (mode == 2) {
				DataSubscriptionManager.getInstance().dispatchSecondary(priceData);
			} else {
				DataSubscriptionManager.getInstance().dispatch(priceData);
			}
			break;
		}
		case 26:
			DataSubscriptionManager.getInstance().dispatch(new TickData(false, true, mode, frame));
			break;
		case 27:
			DataSubscriptionManager.getInstance().dispatch(new TickData(true, true, mode, frame));
			break;
		case 29:
			DataSubscriptionManager.getInstance().dispatch(new TickData(false, false, mode, frame));
			break;
		case 30:
			DataSubscriptionManager.getInstance().dispatch(new TickData(true, false, mode, frame));
			break;
		case 33:
			// Depth and book codes are decoded only in mode 1; in any other mode the frame is
			// dropped.
			if (mode == 1) {
				DepthData depth = new DepthData(false, mode, frame);
				DataSubscriptionManager.getInstance().dispatch(depth);
			}
			break;
		case 35:
			if (mode == 1) {
				BookResponse book = new BookResponse(false, true, mode, frame);
				DataSubscriptionManager.getInstance().dispatch(book);
			}
			break;
		case 36:
			if (mode == 1) {
				BookResponse book = new BookResponse(true, true, mode, frame);
				DataSubscriptionManager.getInstance().dispatch(book);
			}
			break;
		case 38:
			if (mode == 1) {
				BookResponse book = new BookResponse(false, false, mode, frame);
				DataSubscriptionManager.getInstance().dispatch(book);
			}
			break;
		case 39:
			if (mode == 1) {
				BookResponse book = new BookResponse(true, false, mode, frame);
				DataSubscriptionManager.getInstance().dispatch(book);
			}
			break;
		case 41:
			DataSubscriptionManager.getInstance().dispatch(new TradeData(false, mode, frame));
			break;
		case 42:
			DataSubscriptionManager.getInstance().dispatch(new TradeData(true, mode, frame));
			break;
		case 43:
			if (mode == 1) {
				DepthData depth = new DepthData(true, mode, frame);
				// Code 43 is forwarded only when the decoded depth reports itself valid.
				if (depth.isValid()) {
					DataSubscriptionManager.getInstance().dispatch(depth);
				}
			}
			break;
		case 45:
			DataSubscriptionManager.getInstance().dispatch(new QuoteData(mode, frame));
			break;
		case 47:
			DataSubscriptionManager.getInstance().dispatch(new OrderResponse(false, mode, frame));
			break;
		case 101: {
			StockNameResponse response = new StockNameResponse(frame);
			// The response code picks the handler, and any code not listed falls through to the
			// general dispatch.
			if (response.getResponseCode() == 400000) {
				DataSubscriptionManager.getInstance().dispatchLocalIndexNames(response);
			} else
				if (response.getResponseCode() == 400200) {
					DataSubscriptionManager.getInstance().dispatchCode400200(response);
				} else
					if (response.getResponseCode() == 400002) {
						DataSubscriptionManager.getInstance().dispatchCode400002(response);
					} else
						if (response.getResponseCode() == 400001) {
							DataSubscriptionManager.getInstance().dispatchCode400001(response);
						} else {
							DataSubscriptionManager.getInstance().dispatch(response);
						}
			break;
		}
		case 103:
			DataSubscriptionManager.getInstance().dispatch(new AccountData(mode, frame));
			break;
		case 991: {
			IndexData indexData = new IndexData(mode, frame);
			DataSubscriptionManager.getInstance().dispatch(indexData);
			break;
		}
		case 999:
			// The frame is decoded into a Heartbeat, but subscribers only get a signal with no
			// payload.
			new Heartbeat(mode, frame);
			DataSubscriptionManager.getInstance().dispatchHeartbeat();
			break;
		case 1000: {
			// The status is dispatched first. A missing connection or missing authentication for
			// status 0 (primary) or status 2 (secondary) then raises an exception, and the catch
			// below ends the case without resending.
			StatusResponse statusResponse = new StatusResponse(mode, frame);
			DataSubscriptionManager.getInstance().dispatch(statusResponse);
			try {
				MarketDataRequests.init();
				byte frameMode = mode;
				byte status = statusResponse.getStatus();
				if (status == 0) {
					if (!StreamManager.getInstance().isPrimaryAuthenticated() || !StreamManager.getInstance().isPrimaryConnected()) {
						StreamExceptionFactory.reset();
						throw (StreamExceptionFactory.create((byte) 2, (byte) 1));
					}
				} else if (status == 2) {
					if (!StreamManager.getInstance().isSecondaryConnected() || !StreamManager.getInstance().isSecondaryAuthenticated()) {
						StreamExceptionFactory.reset();
						throw (StreamExceptionFactory.create((byte) 2, (byte) 2));
					}
				}
				// resend the stored requests of these codes on the connection that just reported its status
				ArrayList<Short> chain = new ArrayList<Short>();
				// Requests are started in list order, but each runs on its own thread, so the
				// order in which they reach the socket is not fixed.
				chain.add((short) 100);
				chain.add((short) 102);
				chain.add((short) 22);
				chain.add((short) 34);
				chain.add((short) 37);
				chain.add((short) 25);
				chain.add((short) 28);
				chain.add((short) 40);
				chain.add((short) 44);
				chain.add((short) 46);
				chain.add((short) 32);
				Iterator<Short> it = chain.iterator();
				short code;
				while (it.hasNext()) {
					code = it.next();
					for (Subscription subscription : SubscriptionRegistry.getInstance().getSubscriptions(code)) {
						// A request is sent only when its mode matches this parser and the status
						// fits. Mode 1 needs status 0 and mode 2 needs status 2, so status 0 on a
						// mode-2 parser sends nothing.
						if (frameMode == subscription.getMode()) {
							if ((subscription.getMode() == 1) && (status == 0)) {
								Thread t = new Thread(new SocketWriter(subscription.getMode(), StreamManager.getInstance().getPrimaryConnection(), subscription.getOutput()));
								t.start();
							} else if ((subscription.getMode() == 2) && (status == 2)) {
								Thread t = new Thread(new SocketWriter(subscription.getMode(), StreamManager.getInstance().getSecondaryConnection(), subscription.getOutput()));
								t.start();
							}
						}
					}
				}
			} catch (DataException e) {
				break;
			}
			break;
		}
		case 26964:
			// Decodes the same type as code 47, but with the flag set to true.
			DataSubscriptionManager.getInstance().dispatch(new OrderResponse(true, mode, frame));
			break;
		}

	}

}
