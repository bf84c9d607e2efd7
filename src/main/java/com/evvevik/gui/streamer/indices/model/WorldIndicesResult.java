package com.evvevik.gui.streamer.indices.model;

import java.util.ArrayList;

/**
 * The world index list of one load.
 */
public final class WorldIndicesResult {
	private final ArrayList<WorldIndexDetails> indices = new ArrayList<WorldIndexDetails>();

	public final ArrayList<WorldIndexDetails> getIndices() {
		return indices;
	}
}
