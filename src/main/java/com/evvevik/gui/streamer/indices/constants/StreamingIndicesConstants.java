/*
 * Exposes ServerConfig.BASE_URL to the streaming indices package.
 */
package com.evvevik.gui.streamer.indices.constants;

import com.evvevik.cwsi.main.state.ServerConfig;

public final class StreamingIndicesConstants {
    public static final String baseUrl = ServerConfig.BASE_URL;
}
