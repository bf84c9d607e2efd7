/*
 * One method receives a SessionMessage; the other five take no argument and only signal that their
 * event happened.
 */
package com.evvevik.streaming.listener;

import com.evvevik.streaming.message.response.SessionMessage;

/**
 * Events of the feed session.
 */
public interface SessionEventListener {

	void onSessionEvent(SessionMessage session);

	void forceLogout();

	void onNetworkIdle();

	void onNetworkProblem();

	void onSessionIdle();

	void onConnectionLost();
}
