package com.evvevik.gui.streamer.indices.loader;

import android.os.Handler;

import com.evvevik.gui.streamer.indices.model.WorldIndexDetails;
import com.evvevik.gui.streamer.indices.model.WorldIndicesResult;
import com.evvevik.network.task.WorldIndicesTask;
import com.evvevik.xml.handler.BaseXmlHandler;

import org.xml.sax.Attributes;

/**
 * Loads the world index list every ten seconds until stopped (WorldIndicesTask), and sends each
 * WorldIndicesResult to the data source.
 */
public final class WorldIndicesLoader extends WorldIndicesTask {
	public WorldIndicesLoader(Handler dataSource, Handler errorHandler) {
		super(dataSource, errorHandler);
	}

	@Override
	protected final BaseXmlHandler newHandler() {
		return new ListHandler();
	}

	/** Index elements of a WorldIndices reply. */
	private static final class ListHandler extends BaseXmlHandler {
		private final WorldIndicesResult result = new WorldIndicesResult();

		ListHandler() {
			output = result;
		}

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes atts) {
			if ("Index".equals(localName)) {
				result.getIndices().add(new WorldIndexDetails(atts));
			}
		}
	}
}
