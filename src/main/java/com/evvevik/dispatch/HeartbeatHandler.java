/*
 * Handles the message ConnectTask posts after the socket opens. If the connection is online it
 * starts a PacketReader on the input stream and a PacketWriter that sends a four-byte opening
 * packet, each on its own thread. Otherwise it only logs an error.
 */
package com.evvevik.dispatch;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.evvevik.events.registry.ListenerRegistry;
import com.evvevik.net.io.PacketReader;
import com.evvevik.net.io.PacketWriter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

final class HeartbeatHandler extends Handler {
	final ConnectionManager connectionManager;

	HeartbeatHandler(ConnectionManager manager) {
		connectionManager = manager;
	}

	@Override
	public final void handleMessage(Message message) {
		ListenerRegistry registry = ListenerRegistry.getInstance();
		
		if (ConnectionManager.getInstance().isOnline()) {
			PacketReader reader = new PacketReader(ConnectionManager.getInstance().getInputStream());
			new Thread(reader).start();
			
			// Opening packet: a fixed 4-byte big-endian value.
			final ByteBuffer buffer = ByteBuffer.allocate(4);
			buffer.order(ByteOrder.BIG_ENDIAN);
			buffer.putInt(20100205);

			// buffer.array() is the whole backing array, and putInt has filled all four of its
			// bytes.
			PacketWriter writer = new PacketWriter(ConnectionManager.getInstance().getOutputStream(), buffer.array()); 
			new Thread(writer).start();
		} 
		else {
			Log.e(registry.getClass().getName(), "Connection to Middleware is not yet established.");
		}
	}		
}
