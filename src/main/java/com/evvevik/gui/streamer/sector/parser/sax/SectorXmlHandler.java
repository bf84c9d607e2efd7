package com.evvevik.gui.streamer.sector.parser.sax;

import com.evvevik.gui.streamer.sector.model.SectorData;
import com.evvevik.gui.streamer.sector.model.SectorItem;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the sector list, Sector elements with code and name attributes. SectorLoader's parser does
 * not report namespaces, so elements are matched on qName.
 */
public final class SectorXmlHandler extends DefaultHandler {
	private final SectorData sectorData = new SectorData();

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes attributes) {
		if ("Sector".equals(qName)) {
			sectorData.getItems().add(new SectorItem(attributes.getValue("name"), attributes.getValue("code")));
		}
	}

	public final SectorData getSectorData() {
		return sectorData;
	}
}
