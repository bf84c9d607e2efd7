package com.evvevik.push.model;

import java.util.ArrayList;

public final class PushResponse{

    private boolean success;
    private int code;
    private String user;
    private String ticket;
    private ArrayList<String> serviceIds;
    private String message;

    public PushResponse(){
        this.success = false;
        this.code = -1;
        this.user = null;
        this.ticket = null;
        this.serviceIds = new ArrayList<String>();
        message = null;
    }
    
    public final boolean isSuccess(){
        return success;
    }
    
    public final void setSuccess(boolean success){
        this.success = success;
    }
    
    public final int getCode() {
        return code;
    }
    
    public final void setCode(int code) {
        this.code = code;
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
    
    public final String getMessage() {
        return message;
    }
    
    public final void setMessage(String message) {
        this.message = message;
    }

}
