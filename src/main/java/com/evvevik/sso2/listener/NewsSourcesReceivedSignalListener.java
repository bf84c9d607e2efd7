package com.evvevik.sso2.listener;

/**
 * Value type of PushManager's news map, which nothing fills.
 */
public interface NewsSourcesReceivedSignalListener {
}
