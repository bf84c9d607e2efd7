/*
 * Holds one news group: an integer ID and four descriptions, set and read through plain accessors
 * that do no checks, plus a multi-line text form for printing.
 */
package com.evvevik.news;

public final class NewsGroup
{
    /**
     * Stays -1 until setGroupId is called; the source-list parser sets it from the text of an ID
     * element inside a GroupList.
     */
    private int groupId     = -1;
    /**
     * All four descriptions stay null until set, and toString then prints the word null for them.
     */
    private String engDesc  = null;
    private String tradChiDesc = null;
    private String simpChiDesc = null;
    private String jpDesc   = null;
    
    public final void setGroupId(int groupId)
    {
        this.groupId = groupId;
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
    
    public final int getGroupId()
    {
        return groupId;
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
    
    @Override
    public final String toString()
    {
        // Every field line starts with a newline and one more is added at the end, so the text
        // begins with a line break; an unset group prints "News Group ID: -1" and four null
        // descriptions.
        String result = "";
        
        result += "\n" + "News Group ID: "    + this.groupId;
        result += "\n" + "Eng Desp: "         + this.engDesc;
        result += "\n" + "tradChiDesp: "      + this.tradChiDesc;
        result += "\n" + "simeChiDesp: "      + this.simpChiDesc;
        result += "\n" + "jpDesp: "           + this.jpDesc;
        result += "\n";        
        
        return result;
    }
}
