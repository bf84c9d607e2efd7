/*
 * Mutable holder for a push login request: broker id, user, encoded token and the key string kept
 * as timeMillis. PushManager.onRequest reads all four to extract the ticket. The constructor
 * starts with broker id -1, null strings and active set to false.
 */
package com.evvevik.push.model;

public final class PushRequest{
    
    private boolean active;
    private int brokerId;
    private String user;
    private String token;
    /**
     * Used both as the length of the key stripped from the decoded token and as the et parameter
     * in the login URL.
     */
    private String timeMillis;
    
    public PushRequest(){
        this.active = false;
        this.brokerId = -1;
        this.user = null;
        this.token = null;
        this.timeMillis = null;
    }
    
    public final void setActive(boolean active){
        this.active = active;
    }
    
    public final int getBrokerId() {
        return brokerId;
    }
    
    public final void setBrokerId(int brokerId) {
        this.brokerId = brokerId;
    }
    
    public final String getUser() {
        return user;
    }
    
    public final void setUser(String user) {
        this.user = user;
    }
    
    public final String getToken() {
        return token;
    }
    
    public final void setToken(String token) {
        this.token = token;
    }
    
    public final String getTimeMillis() {
        return timeMillis;
    }
    
    public final void setTimeMillis(String timeMillis) {
        this.timeMillis = timeMillis;
    }

}
