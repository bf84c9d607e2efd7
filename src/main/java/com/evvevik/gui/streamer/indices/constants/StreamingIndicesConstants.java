package com.evvevik.gui.streamer.indices.constants;

import com.evvevik.base.config.ServerConfig;

public final class StreamingIndicesConstants {
    public static final String baseUrl = ServerConfig.BASE_URL;
}
