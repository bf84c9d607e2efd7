package com.evvevik.streaming.message.response;

/**
 * Tells the session listeners that a feed connection (re)started its session (status 1000).
 */
public final class SessionMessage {
}
