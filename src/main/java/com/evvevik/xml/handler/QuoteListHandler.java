package com.evvevik.xml.handler;

import com.evvevik.market.data.IndexSnapshotList;
import com.evvevik.market.data.SpreadTable;

import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the reference lists of the quote service: Index, Symbol and Spread elements under a Lists
 * element. The output is this handler, or null when the reply's rc is not 0.
 */
public final class QuoteListHandler extends BaseXmlHandler
{
    private final IndexSnapshotList indices = new IndexSnapshotList();
    private final IndexSnapshotList symbols = new IndexSnapshotList();
    private final HashMap<Byte, SpreadTable> spreadTables = new HashMap<Byte, SpreadTable>();
    private boolean accepted = false;

    @Override
    public final void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        if ("Lists".equals(localName))
        {
            accepted = "0".equals(atts.getValue("rc"));
        }
        else if ("Index".equals(localName))
        {
            indices.getEntries().add(new IndexSnapshotList.IndexEntry(atts));
        }
        else if ("Symbol".equals(localName))
        {
            symbols.getEntries().add(new IndexSnapshotList.IndexEntry(atts));
        }
        else if ("Spread".equals(localName))
        {
            // Rows of one type come in rising price order, as SpreadTable.getSpreadValue expects.
            Byte type = Byte.valueOf(atts.getValue("type"));
            SpreadTable table = spreadTables.get(type);
            if (table == null)
            {
                table = new SpreadTable();
                table.setSpreadType(type.byteValue());
                spreadTables.put(type, table);
            }
            table.addEntry(Float.parseFloat(atts.getValue("price")), Float.parseFloat(atts.getValue("step")));
        }
    }

    @Override
    public final void endDocument() throws SAXException
    {
        output = accepted ? this : null;
    }

    public final IndexSnapshotList getIndices()
    {
        return indices;
    }

    public final IndexSnapshotList getSymbols()
    {
        return symbols;
    }

    public final HashMap<Byte, SpreadTable> getSpreadTables()
    {
        return spreadTables;
    }
}
