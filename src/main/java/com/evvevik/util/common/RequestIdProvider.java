package com.evvevik.util.common;

import java.util.HashSet;

/**
 * Hands out distinct byte keys for the listener maps, until released. Keys 1 and 101 are fixed
 * elsewhere and never handed out.
 */
public final class RequestIdProvider
{
	private static RequestIdProvider instance = null;

	private final HashSet<Byte> inUse = new HashSet<Byte>();
	private byte current = 1;

	public static synchronized RequestIdProvider getInstance()
	{
		if (instance == null)
		{
			instance = new RequestIdProvider();
		}
		return instance;
	}

	public final synchronized byte nextId()
	{
		for (int tries = 0; tries < 256; tries++)
		{
			current++;
			if (current != 1 && current != 101 && !inUse.contains(current))
			{
				inUse.add(current);
				return current;
			}
		}
		throw new IllegalStateException("No free listener key");
	}

	public final synchronized void release(byte id)
	{
		inUse.remove(id);
	}

	public final synchronized byte getCurrent()
	{
		return current;
	}

	public final synchronized void setCurrent(byte value)
	{
		current = value;
	}
}
