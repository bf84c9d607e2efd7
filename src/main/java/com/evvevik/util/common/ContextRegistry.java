/*
 * One lazily created instance holds a concurrent map from name to value; get returns null for any
 * name that is absent.
 */
package com.evvevik.util.common;

import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide values shared between pages, by name.
 */
public final class ContextRegistry
{
	private static ContextRegistry instance = null;

	private final ConcurrentHashMap<String, Object> values = new ConcurrentHashMap<String, Object>();

	public static synchronized ContextRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ContextRegistry();
		}
		return instance;
	}

	public final Object get(String key)
	{
		return values.get(key);
	}

	/** A null value removes the key. */
	public final void put(String key, Object value)
	{
		// ConcurrentHashMap rejects null values, so a null put becomes a removal instead of an
		// exception, and get then returns null, just as for a name that was never set.
		if (value == null)
		{
			values.remove(key);
		}
		else
		{
			values.put(key, value);
		}
	}

	public final void remove(String key)
	{
		values.remove(key);
	}
}
