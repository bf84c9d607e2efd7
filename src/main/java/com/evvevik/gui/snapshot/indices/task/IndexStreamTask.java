package com.evvevik.gui.snapshot.indices.task;

import android.os.Handler;

import com.evvevik.gui.snapshot.indices.model.IndexItem;
import com.evvevik.gui.snapshot.indices.model.IndexResult;
import com.evvevik.network.task.WorldIndicesTask;
import com.evvevik.xml.handler.BaseXmlHandler;

import org.xml.sax.Attributes;

/**
 * Loads the world index list every ten seconds until stopped (WorldIndicesTask), and sends each
 * IndexResult (with the server's message when it refused) to the listener.
 */
public final class IndexStreamTask extends WorldIndicesTask {
	public IndexStreamTask(Handler listener, Handler errorHandler) {
		super(listener, errorHandler);
	}

	@Override
	protected final BaseXmlHandler newHandler() {
		return new ListHandler();
	}

	/** A WorldIndices reply: its Index elements, or its msg when rc is not 0. */
	private static final class ListHandler extends BaseXmlHandler {
		private IndexResult result = null;

		@Override
		public final void startElement(String uri, String localName, String qName, Attributes atts) {
			if ("WorldIndices".equals(localName)) {
				result = new IndexResult("0".equals(atts.getValue("rc")) ? null : atts.getValue("msg"));
				output = result;
			} else if ("Index".equals(localName) && result != null) {
				result.getItems().add(new IndexItem(atts));
			}
		}
	}
}
