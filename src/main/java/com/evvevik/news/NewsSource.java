/*
 * Holds one news source: an integer ID, four descriptions and the list of groups under it. The
 * source-list parser creates one per Source element, fills its fields, attaches the group list
 * when a GroupList closes, and then adds the source to its result list.
 */
package com.evvevik.news;

import java.util.ArrayList;

public final class NewsSource
{
    /**
     * Stays -1 until setSourceId is called.
     */
    private int         sourceId        = -1;
    private String      engDesc         = null;
    private String      tradChiDesc     = null;
    private String      simpChiDesc     = null;
    private String      jpDesc          = null;
    /**
     * Null until setGroups is called; setGroups stores the caller's list itself, so later changes
     * made through either reference are seen by both.
     */
    private ArrayList<NewsGroup> groups = null;
            
    public final void setSourceId(int sourceId)
    {
        this.sourceId = sourceId;
    }
    
    public final void setEngDesc(String engDesc)
    {
        this.engDesc = engDesc;
    }

    public final void setTradChiDesc(String tradChiDesc)
    {
        this.tradChiDesc = tradChiDesc;
    }
    
    public final void setSimpChiDesc(String simpChiDesc)
    {
        this.simpChiDesc = simpChiDesc;
    }
    
    public final void setJpDesc(String jpDesc)
    {
        this.jpDesc = jpDesc;
    }
    
    public final void setGroups(ArrayList<NewsGroup> groups)
    {
        this.groups = groups;
    }
    
    public final int getSourceId()
    {
        return sourceId;
    }
    
    public final String getEngDesc()
    {
        return engDesc;
    }
    
    public final String getTradChiDesc()
    {
        return tradChiDesc;
    }
    
    public final String getSimpChiDesc()
    {
        return simpChiDesc;
    }
    
    public final String getJpDesc()
    {
        return jpDesc;
    }
    
    public final ArrayList<NewsGroup> getGroups()
    {
        return groups;
    }
    
    @Override
    public final String toString()
    {
        String result = "";
        // The leading double newline puts a blank line between sources when several are printed
        // one after another.
        result += "\n\n" + "News Source ID: " +   this.sourceId; 
        result += "\n" + "engDesp: "       +   this.engDesc;
        result += "\n" + "tradChiDesp: "    +   this.tradChiDesc;
        result += "\n" + "simpChiDesp: "    +   this.simpChiDesc;
        result += "\n" + "jpDesp: "         +   this.jpDesc;
        // A source parsed without a GroupList
        // still has null groups, which this line prints as null.
        result += "\n" + "News Group: "     +   this.groups;
        // The group list prints through its own toString, which calls each NewsGroup's toString in
        // turn.
        result += "\n";
                
        return result;
    }
}
