/*
 * Republishes the parent-tab key from ServerConfig under an indices-package constant name.
 */
package com.evvevik.gui.snapshot.indices.constants;

import com.evvevik.cwsi.main.state.ServerConfig;

public final class IndicesConstants {

    public static final String PARENT_TAB_FIELD = ServerConfig.PARENT_TAB_KEY;
}
