package com.evvevik.streaming.manager;

import android.app.Activity;

import com.evvevik.core.manager.StreamManager;
import com.evvevik.core.manager.SubscriptionRegistry;
import com.evvevik.data.manager.InstrumentManager;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The feed session as the main tab sees it: which quotes the connections can give, the pages
 * showing feed data by their listener id, and the end of the session.
 */
public final class StreamingManager {

	private static StreamingManager instance = null;

	private final ConcurrentHashMap<Byte, Activity> activities = new ConcurrentHashMap<Byte, Activity>();

	public static synchronized StreamingManager getInstance() {
		if (instance == null) {
			instance = new StreamingManager();
		}
		return instance;
	}

	public final void registerActivity(Byte id, Activity activity) {
		activities.put(id, activity);
	}

	public final void unregisterActivity(Byte id, Activity activity) {
		activities.remove(id, activity);
	}

	/** Index quotes come on the primary connection once it has logged in. */
	public final boolean isIndexQuoteEnabled() {
		return StreamManager.getInstance().isPrimaryAuthenticated();
	}

	/** Index futures quotes come on the secondary connection once it has logged in. */
	public final boolean isFuturesQuoteEnabled() {
		return StreamManager.getInstance().isSecondaryAuthenticated();
	}

	public final void disconnect() {
		StreamManager.getInstance().disconnect();
	}

	/** Forgets the session: kept subscriptions, the feed's lists and the registered pages. */
	public final void resetSession() {
		SubscriptionRegistry.getInstance().clear();
		IndexManager.getInstance().clear();
		InstrumentManager.getInstance().clear();
		activities.clear();
	}
}
