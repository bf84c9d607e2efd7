package com.evvevik.net;

import static org.junit.Assert.assertTrue;

import com.evvevik.core.common.Protocol;

import java.nio.ByteBuffer;

import org.junit.Test;

/** The feed's framing on the two connections, each with its own parser. */
public class MessageParserTest {
	@Test
	public void eachConnectionTakesALargeFrameAfterTheOtherGrewTheBufferSize() {
		MessageParser primary = new MessageParser((byte) 1, null);
		MessageParser secondary = new MessageParser((byte) 2, null);
		assertTrue(secondary.feed(Protocol.frame(ByteBuffer.allocate(20000))));
		assertTrue(primary.feed(Protocol.frame(ByteBuffer.allocate(15000))));
	}
}
