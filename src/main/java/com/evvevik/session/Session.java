/*
 * Keeps the login state for the process in one lazily created object: broker ID, authentication
 * flag, TGT, quote service user fields, client IP and news sources. Callers reach it through
 * getInstance and fill it with setters after login and validation. Permissions are not stored
 * here; they are read from the FeatureFlags singleton each time they are asked for.
 */
package com.evvevik.session;

import com.evvevik.news.NewsSource;
import com.evvevik.push.manager.FeatureFlags;

import java.util.ArrayList;
import java.util.HashSet;

public final class Session
{
    /**
     * Null until the first getInstance call creates the shared object.
     */
    private static Session instance     = null;
    private int brokerId                = -1;
    private boolean authFlag            = false;
    private String  tgt                 = null;
    private String  quoteServiceUserId  = null;
    private String  quoteServiceUser    = null;
    private String  clientIp            = null;
    
    private ArrayList<NewsSource> newsSources = null;
    
    private boolean connected           = false;
    private boolean pendingLogout       = false;
    private boolean newsLoaded          = false;

    /**
     * The first call creates the object and every later call returns that same one.
     */
    public static Session getInstance()
    {
        if (instance == null)
        {
            instance = new Session();
        }
        return instance;
    }

    /**
     * Static, and it holds no state of its own: each call returns whatever the FeatureFlags
     * singleton currently holds.
     */
    public static HashSet<String> getPermissions()
    {
        return FeatureFlags.getInstance().getFlags();
    }

    public final int getBrokerId()
    {
        return brokerId;
    }

    /**
     * The value -1 set at declaration stays until a real broker ID is supplied.
     */
    public final void setBrokerId(int brokerId)
    {
        this.brokerId = brokerId;
    }

    public final boolean isAuthFlag()
    {
        return authFlag;
    }

    public final void setAuthFlag(boolean authFlag)
    {
        this.authFlag = authFlag;
    }

    public final String getTgt()
    {
        return tgt;
    }

    public final void setTgt(String tgt)
    {
        this.tgt = tgt;
    }

    public final String getQuoteServiceUserId()
    {
        return quoteServiceUserId;
    }

    public final void setQuoteServiceUserId(String quoteServiceUserId)
    {
        this.quoteServiceUserId = quoteServiceUserId;
    }
    
    public final String getQuoteServiceUser()
    {
        return quoteServiceUser;
    }

    public final void setQuoteServiceUser(String quoteServiceUser)
    {
        this.quoteServiceUser = quoteServiceUser;
    }

    @Override
    public final String toString()
    {
        // One "LABEL: value" line per field, with unset strings printed as null.
        String result = "";
        result += "CLIENT IP: " + clientIp + "\n";
        result += "BROKER ID: " + brokerId + "\n";
        result += "AUTH FLAG: " + authFlag + "\n";
        result += "TGT: " + tgt + "\n";
        result += "QUOTE SERVICE USER ID: " + quoteServiceUserId + "\n";
        result += "QUOTE SERVICE PASSWORD: " + quoteServiceUser + "\n";
        
        // The permission line reflects the flags at the moment toString runs, not at login.
        result += "PERMISSIONS: " + FeatureFlags.getInstance().getFlags().toString() + "\n";
        
        return result;
    }

    public final void setClientIp(String clientIp)
    {
        this.clientIp = clientIp;
    }

    public final void setNewsSources(ArrayList<NewsSource> newsSources)
    {
        this.newsSources = newsSources;
    }

    /**
     * The flag only goes one way here; no method in this class sets it back to false.
     */
    public final void markConnected()
    {
        connected = true;
    }
}
