/*
 * Drives the login session. requestTicket starts a background token request, and onRequest turns a
 * PushRequest into a login request. onResponse stores the result in Session and FeatureFlags,
 * fetches news sources when enabled, tells session listeners the session is valid, and keeps one
 * heartbeat thread running. Each network step runs on its own new Thread with this manager as the
 * task's listener, so callbacks arrive on background threads. Login failures end in
 * onSessionInvalid for every registered listener.
 */
package com.evvevik.push.manager;

import android.util.Log;

import com.evvevik.config.ApiUrls;
import com.evvevik.push.heartbeat.HeartBeatTask;
import com.evvevik.push.listener.NewsSourcesListener;
import com.evvevik.push.listener.RequestListener;
import com.evvevik.push.listener.ResultListener;
import com.evvevik.push.listener.SessionListener;
import com.evvevik.push.listener.TicketListener;
import com.evvevik.push.model.PushRequest;
import com.evvevik.push.model.PushResponse;
import com.evvevik.xml.handler.LoginResponseHandler;
import com.evvevik.xml.handler.NewsSourceListHandler;
import com.evvevik.xml.handler.ValidateResponseHandler;
import com.evvevik.network.task.ListResponseTask;
import com.evvevik.network.task.ObjectResponseTask;
import com.evvevik.network.task.StatusResponseTask;
import com.evvevik.news.NewsSource;
import com.evvevik.session.Session;
import com.evvevik.sso2.listener.NewsSourcesReceivedSignalListener;
import com.evvevik.util.codec.text.TextDecoder;
import com.evvevik.util.crypto.EncryptionHandler;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PushManager implements RequestListener, TicketListener, ResultListener, NewsSourcesListener{
    
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static PushManager instance = null;
    /**
     * Remembered by requestTicket and sent again with the login request in onRequest.
     */
    private String accountId = "";
    /**
     * Lets onResponse start a new heartbeat only when none is alive.
     */
    private Thread heartBeatThread = null;
    
    /**
     * Keyed by view id; adding again with the same id replaces that view's listener.
     */
    private ConcurrentHashMap<Byte, SessionListener> sessionListeners = null;
    private ConcurrentHashMap<Byte, NewsSourcesReceivedSignalListener> newsListeners = null;
    
    public PushManager(){
        sessionListeners = new ConcurrentHashMap<Byte, SessionListener>();
        newsListeners = new ConcurrentHashMap<Byte, NewsSourcesReceivedSignalListener>();
    }
    
    public final static PushManager getInstance(){
        if(instance == null){
            instance = new PushManager();
        }
        return instance;
    }
    
    public final synchronized void addSessionListener(Byte viewId, SessionListener listener){
        this.sessionListeners.put(viewId, listener);
    }
    
    public final synchronized void removeSessionListener(Byte viewId){
        this.sessionListeners.remove(viewId);
    }
    
    /**
     * Only stores accountId and starts the request; the result arrives later through this
     * manager's listener methods.
     */
    public final void requestTicket(String username, String accountId) throws Exception{
        this.accountId = accountId;
        
        URL url = new URL(ApiUrls.tokenUrl+"&b="+String.valueOf(236)+
                "&u="+username+
                "&a="+this.accountId);
        ObjectResponseTask task = new ObjectResponseTask(ApiUrls.loggingEnabled, url, new LoginResponseHandler(), this);
        
        new Thread(task).start();
    }
    
    @Override
    public final void onRequest(PushRequest request){
        try{
            int type = request.getBrokerId();
            String user = request.getUser();
            String token = request.getToken();
            String key = request.getTimeMillis();
            
            String encryptedToken = token;
            // The slice below treats the decoded text as the key, then the ticket, then a tail as
            // long as the broker id and user together. Example: decoded "123ABC7bob" with key
            // "123", broker 7 and user "bob" gives end 10-1-3=6, so the slice is "ABC".
            String decryptedToken = TextDecoder.decode(encryptedToken);
            
            // strip key from head and type+user from tail
            String eGainTicket = decryptedToken.substring(key.length(), decryptedToken.length()-String.valueOf(request.getBrokerId()).length()-request.getUser().length());
            
            String eGainKey = request.getTimeMillis();
            // The ep value wraps the key and ticket between fixed markers before encryption, while
            // the same key also goes in clear as et.
            URL url = new URL(ApiUrls.loginUrl+"&b="+String.valueOf(type)+
                    "&u="+user+
                    "&et="+eGainKey+
                    "&ep="+EncryptionHandler.encrypt("ME"+eGainKey+"GA"+eGainTicket+"HUB")+
                    "&a="+accountId);
            
            StatusResponseTask task = new StatusResponseTask(ApiUrls.loggingEnabled, url, new ValidateResponseHandler(), this);
            new Thread(task).start();
        }catch(Exception e){
            e.printStackTrace();
            // Any failure here, including a null request field or a decode error, reports the
            // session invalid to every listener.
            notifySessionInvalid();
        }
    }
    
    @Override
    public final void onResponse(PushResponse response){
        // Runs before the flag check so that isChinaDiscountAllowed sees this response's service
        // flags; flags from earlier responses also remain.
        storeResponse(response);
        
        // When this check fails, the stored response stays in Session but listeners are told the
        // session is invalid.
        if(FeatureFlags.getInstance().isChinaDiscountAllowed()){
            // Retrieve news sources only when the news feature is enabled
            if(FeatureFlags.getInstance().getFlags().contains("MT_NEWS_BUTTON")){
                // The news fetch runs on its own thread; errors while setting it up are ignored
                // and do not change session validity.
                try {
                    int broker = response.getBrokerId();
                    String user = response.getUser();
                    URL url = new URL(ApiUrls.newsSourceUrl+
                            "b="+String.valueOf(broker)+
                            "&u="+user);
                    ListResponseTask task = new ListResponseTask(url, new NewsSourceListHandler(), this);
                    new Thread(task).start();
                } catch (Exception e) {
                    // Do Nothing 
                }
            }
            
            // Sent without waiting for news sources, which arrive later through
            // onNewsSourcesReceived.
            notifySessionValid();
            
            // Start heartbeat if not already running
            if(heartBeatThread == null || !heartBeatThread.isAlive()){
                // A repeated successful response reuses a live heartbeat instead of starting a
                // second one.
                HeartBeatTask task = new HeartBeatTask(this);
                heartBeatThread = new Thread(task);
                heartBeatThread.start();
            }
        }else{
            notifySessionInvalid();
        }
    }
    
    @Override
    public final void onFailure(){
        notifySessionInvalid();
    }
    
    @Override
    public final void onTicketReceived(String ticket){
        // Heartbeat success
        Log.i(getClass().getName(), "Received CAS HeartBeat: " + ticket);
    }
    
    @Override
    public final void onValidationFailed(){
        dispatchValidationFailed();
    }
    
    @Override
    public final void onNewsSourcesReceived(ArrayList<NewsSource> newsSources){
        
        // News sources are saved and the session is marked connected before listeners are
        // signalled.
        Session.getInstance().setNewsSources(newsSources);
        Session.getInstance().markConnected();
        // Notify NewsSource has changed
        notifyNewsSourcesListeners();
    }
    
    
    /**
     * Copies the login fields into the Session singleton and adds each service id as a feature
     * flag. It is synchronized on this manager, so two responses cannot interleave their writes
     * here.
     */
    private synchronized void storeResponse(PushResponse response){
        Session.getInstance().setBrokerId(response.getBrokerId());
        Session.getInstance().setAuthFlag(response.isSuccess());
        Session.getInstance().setQuoteServiceUser(response.getUser());
        Session.getInstance().setTgt(response.getTicket());
        Session.getInstance().setClientIp(response.getClientIp());
        // Add services bitmap (Feature flags)
        int size = response.getServiceIds().size();
        // An empty service list adds no flags and leaves the existing ones in place.
        if(size > 0){
            for(int i=0;i<size;i++){
                FeatureFlags.getInstance().addFlag(response.getServiceIds().get(i));
            }
        }
    }
    
    private synchronized void dispatchValidationFailed(){
        
        if(sessionListeners.size() > 0){
            Set<Byte> keys = sessionListeners.keySet();
            Iterator<Byte> it = keys.iterator();
            while(it.hasNext()){
                sessionListeners.get(it.next());
            }
        }
    }
    
    /**
     * Listeners run on whichever thread calls this method, which is often a task thread started by
     * this manager.
     */
    private synchronized void notifySessionValid(){
        if(sessionListeners.size() > 0){
            Set<Byte> keys = sessionListeners.keySet();
            Iterator<Byte> it = keys.iterator();
            while(it.hasNext()){
                sessionListeners.get(it.next()).onSessionValid();
            }
        }
    }
    
    private synchronized void notifySessionInvalid(){
        if(sessionListeners.size() > 0){
            Set<Byte> keys = sessionListeners.keySet();
            Iterator<Byte> it = keys.iterator();
            while(it.hasNext()){
                sessionListeners.get(it.next()).onSessionInvalid();
            }
        }
    }
    
    private synchronized void notifyNewsSourcesListeners(){
        if(newsListeners.size() > 0){
            Set<Byte> keys = newsListeners.keySet();
            Iterator<Byte> it = keys.iterator();
            while(it.hasNext()){
                newsListeners.get(it.next());
            }
        }
    }
}
