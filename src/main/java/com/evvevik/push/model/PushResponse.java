/*
 * Mutable holder for a login result: success flag, broker id, user, ticket, client IP and service
 * ids. PushManager.storeResponse copies each of these fields into Session and turns every service
 * id into a feature flag. The constructor starts with success false, broker id -1, null strings
 * and an empty service list.
 */
package com.evvevik.push.model;

import java.util.ArrayList;

public final class PushResponse{

    private boolean success;
    private int brokerId;
    private String user;
    /**
     * Stored in Session as the ticket that HeartBeatTask sends with each validation.
     */
    private String ticket;
    /**
     * Starts as an empty list so that storeResponse can read its size without a null check; after
     * setServiceIds(null) that call would throw.
     */
    private ArrayList<String> serviceIds;
    private String clientIp;

    public PushResponse(){
        this.success = false;
        this.brokerId = -1;
        this.user = null;
        this.ticket = null;
        this.serviceIds = new ArrayList<String>();
        clientIp = null;
    }
    
    public final boolean isSuccess(){
        return success;
    }
    
    public final void setSuccess(boolean success){
        this.success = success;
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
    
    public final String getTicket() {
        return ticket;
    }
    
    public final void setTicket(String ticket) {
        this.ticket = ticket;
    }
    
    public final ArrayList<String> getServiceIds() {
        return serviceIds;
    }
    
    public final void setServiceIds(ArrayList<String> serviceIds) {
        this.serviceIds = serviceIds;
    }
    
    public final String getClientIp() {
        return clientIp;
    }
    
    public final void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

}
