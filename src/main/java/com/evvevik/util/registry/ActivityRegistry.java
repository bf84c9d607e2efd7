package com.evvevik.util.registry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Page ids: the class that opens for each id (the map the application hands over, re-mapped at
 * login) and, apart from it, the page that is live under each id.
 */
public final class ActivityRegistry
{
	private static ActivityRegistry instance = null;

	private final HashMap<Short, Class<?>> activities = new HashMap<Short, Class<?>>();
	private final ConcurrentHashMap<Short, Activity> pages = new ConcurrentHashMap<Short, Activity>();

	public static synchronized ActivityRegistry getInstance()
	{
		if (instance == null)
		{
			instance = new ActivityRegistry();
		}
		return instance;
	}

	@SuppressWarnings("rawtypes")
	public final synchronized void setActivityMap(HashMap<Short, Class> map)
	{
		activities.clear();
		for (Short id : map.keySet())
		{
			activities.put(id, map.get(id));
		}
	}

	public final synchronized void register(short id, Class<?> activityClass)
	{
		activities.put(id, activityClass);
	}

	public final void register(short id, Activity page)
	{
		pages.put(id, page);
	}

	public final void unregister(short id)
	{
		pages.remove(id);
	}

	/** The pages live now. */
	public final ArrayList<Activity> getPages()
	{
		return new ArrayList<Activity>(pages.values());
	}

	public final synchronized Intent createIntent(Context context, short id)
	{
		return new Intent(context, activities.get(id));
	}

	public final void openScreen(Activity from, short id)
	{
		from.startActivity(createIntent(from, id));
	}
}
