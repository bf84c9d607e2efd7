package com.evvevik.stream.message.request;

import com.evvevik.core.common.Protocol;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The login frame of a feed connection, request code 998, answered by a status frame (1000).
 * Payload: short 998, byte mode (1 primary, 2 secondary), int broker id, text quote-service user,
 * text ticket (TGT) of the sign-in.
 */
public final class ServiceLoginRequest {

	private final ByteBuffer data;

	public ServiceLoginRequest(byte mode, int brokerId, String quoteServiceUser, String tgt) {
		ByteBuffer payload = ByteBuffer.allocate(11 + utf8Length(quoteServiceUser) + utf8Length(tgt));
		payload.putShort((short) 998).put(mode).putInt(brokerId);
		Protocol.putString(payload, quoteServiceUser);
		Protocol.putString(payload, tgt);
		payload.flip();
		data = Protocol.frame(payload);
	}

	private static int utf8Length(String text) {
		return text == null ? 0 : text.getBytes(StandardCharsets.UTF_8).length;
	}

	public final ByteBuffer getData() {
		return data;
	}
}
