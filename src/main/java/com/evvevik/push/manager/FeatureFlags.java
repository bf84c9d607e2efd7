/*
 * Keeps a process-wide set of service flag names and answers feature questions from it.
 * PushManager adds flags from each response's service ids, and they stay until clearFlags is
 * called. isChinaDiscountAllowed returns true when MT_CHINA_DISCOUNT is absent; otherwise it
 * defers to a remote check and treats an I/O error as not allowed.
 */
package com.evvevik.push.manager;

import java.io.IOException;
import java.util.HashSet;

import com.evvevik.util.common.ConnectionUtil;

public final class FeatureFlags {
    private static FeatureFlags instance;

    private HashSet<String> flags = null;
    
    public FeatureFlags(){
        flags = new HashSet<String>();
    }
    
    public static FeatureFlags getInstance(){
        if(instance == null){
            instance = new FeatureFlags();
        }
        return instance;
    }
    
    /**
     * Adding a name that is already present changes nothing.
     */
    public final synchronized void addFlag(String flag){
        if(flags != null){
            if(!flags.contains(flag)){
                flags.add(flag);
            }
        }
    }
    
    public final synchronized void clearFlags(){
        if(flags != null){
            flags.clear();
        }
    }
    
    public final boolean isChinaDiscountAllowed() {
        boolean allowed;
        
        // Discount flag not set
        if(!flags.contains("MT_CHINA_DISCOUNT")){
            allowed = true;
        }else{
            // Discount flag is set, ask the connection check
            try {
                allowed = ConnectionUtil.isEnabledRemote();
            } catch (IOException e) {
                e.printStackTrace();
                allowed = false;
            }
        }
        
        return allowed;
    }
    
    /**
     * Returns the live set rather than a copy, so every caller sees later adds and clears.
     */
    public final HashSet<String> getFlags(){
        return this.flags;
    }
}
