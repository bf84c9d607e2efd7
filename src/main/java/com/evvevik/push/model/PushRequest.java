package com.evvevik.push.model;

public final class PushRequest{
    
    private boolean active;
    private int type;
    private String user;
    private String token;
    private String key;
    
    public PushRequest(){
        this.active = false;
        this.type = -1;
        this.user = null;
        this.token = null;
        this.key = null;
    }
    
    public final void setActive(boolean active){
        this.active = active;
    }
    
    public final int getType() {
        return type;
    }
    
    public final void setType(int type) {
        this.type = type;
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
    
    public final String getKey() {
        return key;
    }
    
    public final void setKey(String key) {
        this.key = key;
    }

}
