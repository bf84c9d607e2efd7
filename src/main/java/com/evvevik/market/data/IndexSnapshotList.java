package com.evvevik.market.data;

import java.util.ArrayList;

import org.xml.sax.Attributes;

/**
 * A reference list of the quote service: the local indices, or the symbols offered for a watchlist.
 */
public final class IndexSnapshotList {
    private final ArrayList<IndexEntry> entries = new ArrayList<IndexEntry>();

    public final ArrayList<IndexEntry> getEntries() {
        return entries;
    }

    /** One entry, read from the attributes of its element. */
    public static final class IndexEntry {
        private final String code;
        private final String name;
        private final String displayName;
        private final int indexId;
        private final int status;

        public IndexEntry(Attributes a) {
            code = a.getValue("code");
            name = a.getValue("name");
            displayName = a.getValue("display");
            indexId = a.getValue("id") == null ? -1 : Integer.parseInt(a.getValue("id"));
            status = a.getValue("status") == null ? -1 : Integer.parseInt(a.getValue("status"));
        }

        /** The code to request quotes with: "HSI" for an index, "5" for a stock. */
        public final String getCode() {
            return code;
        }

        public final String getName() {
            return name;
        }

        public final String getDisplayName() {
            return displayName;
        }

        /** Local indices have ids under 2,000,000. */
        public final int getIndexId() {
            return indexId;
        }

        /** 1 when the index is calculated now. */
        public final int getStatus() {
            return status;
        }
    }
}
