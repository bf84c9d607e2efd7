/*
 * Holds world market index snapshots and formats them as text. The list's toString prints a header
 * and then one line per index, built by WorldIndex.toString.
 */
package com.evvevik.market.data;

import java.util.ArrayList;

public final class WorldIndexList {
    private ArrayList<WorldIndex> worldIndices = new ArrayList<WorldIndex>();
    private String label = null;

    /**
     * One index snapshot: identity fields plus open, high, low, last, change, percent change and
     * volume.
     */
    public final class WorldIndex {
        private String code;
        private String name;
        private String category;
        private String exchange;
        private String currency;
        private float last;
        private float change;
        private float changePercent;
        private float open;
        private float high;
        private float low;
        private long volume;

        @Override
        public final String toString() {
            // Identity fields are separated by "|", then a tab leads into the O:, H:, L:, C: and
            // Chg: tags with no separators between them, the percent change in parentheses, and V:
            // for the volume.
            String worldIndex = "[" + this.code + "] " + this.name + "|"
                    + this.category + "|" + this.exchange + "|" + this.currency
                    + "\t" + "O:" + this.open + "H:" + this.high + "L:"
                    + this.low + "C:" + this.last + "Chg:" + this.change + "("
                    + this.changePercent + ")" + "V:" + this.volume;
            return worldIndex;
        }
    }

    @Override
    public final String toString() {
        String worldIndexList = "World Index List\n";
        for (WorldIndex index : this.worldIndices) {
            worldIndexList = worldIndexList + "" + index.toString() + "\n";
        }
        return worldIndexList;
    }
}
