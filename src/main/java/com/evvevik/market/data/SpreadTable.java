/*
 * Holds a list of price/spread pairs for one spread type and looks up the spread for a given
 * price. Entries are appended by addEntry in call order, and the lookup returns the first entry
 * whose price bound fits, so its results depend on the order in which entries were added. toString
 * prints the type and then every pair.
 */
package com.evvevik.market.data;

import java.util.ArrayList;
import java.util.Locale;

public final class SpreadTable{
    
    /**
     * Stays -1 until setSpreadType is called.
     */
    private byte spreadType = -1;
    private ArrayList<SpreadEntry> mEntries = new ArrayList<SpreadEntry>();
    
    /**
     * One row of the table: a price bound and the spread tied to it.
     */
    private final class SpreadEntry{
        private float price;
        private float spread;
    }
    
    public final void addEntry(float price, float spread){
        SpreadEntry entry = new SpreadEntry();
        entry.price = price;
        entry.spread = spread;
        mEntries.add(entry);
    }
    
    public final void setSpreadType(byte type){
        spreadType = type;
    }
    
    public final byte getSpreadType(){
        return spreadType;
    }
    
    /**
     * Returns -1 when no entry matches. Regular lookup picks the first entry priced at or above
     * the rounded value; the other mode picks the first entry strictly above it, and an exact
     * match on the last price takes the last spread. Example: with entries (1.0, 0.1) and (2.0,
     * 0.2), a regular lookup of 1.5 gives 0.2, a lookup of 0.5 gives -1, and 2.5 finds no entry
     * and gives -1.
     */
    public final float getSpreadValue(float price, boolean isRegularSpread){
        float spread = -1;
        // Round to three decimals; Locale.US keeps the decimal point parseable
        float value = Float.parseFloat(String.format(Locale.US, "%.3f",price));
        
        if(mEntries != null){
            int size = mEntries.size();
            // An empty table skips every branch and leaves the -1 result.
            if(size > 0){
                if(isRegularSpread){
                    if(value < mEntries.get(0).price){
                        spread = -1;
                    }else if(value == mEntries.get(0).price){
                        spread = mEntries.get(1).spread;
                    }else{
                        for(int i=0; i<size; i++){
                            if(value <= mEntries.get(i).price){
                                spread = mEntries.get(i).spread;
                                break;
                            }
                        }
                    }
                }else{
                    // In the non-regular mode, prices above the last bound have no spread.
                    if(value > mEntries.get(size-1).price){
                        spread = -1;
                    }else if(value == mEntries.get(size-1).price){
                        spread = mEntries.get(size-1).spread;
                    }else{
                        for(int i=0; i<size; i++){
                            if(value < mEntries.get(i).price){
                                spread = mEntries.get(i).spread;
                                break;
                            }
                        }
                    }
                }
            }
        }
        return spread;
    }
    
    @Override
    public final String toString(){
        String info = "Spread table for spread type " + this.spreadType + "\n";
        for(SpreadEntry entry: this.mEntries){
            info = info + "" + entry.price + " ---> " + entry.spread + "\n";
        }
        return info;
    }
}
