/*
 * Runs a LoadTask on a new thread and passes its result back to the registered RefreshListener.
 * startLoad starts the thread, and LoadTask calls postResult. postResult wraps the current
 * listener in a Message so that onRefresh runs on the handler's thread. A load that finishes after
 * clearListener sends nothing.
 */
package com.evvevik.cwsi.accountpage.manager;

import android.os.Message;

import com.evvevik.cwsi.accountpage.handler.MessageHandler;
import com.evvevik.cwsi.accountpage.listener.RefreshListener;
import com.evvevik.cwsi.accountpage.task.LoadTask;

public final class PageManager {
     
    //Singleton
    private static PageManager instance = null ;
     
    //Data
    private RefreshListener listener = null;
     
    //MessageHandler
    private MessageHandler handler = null;
     
    public static PageManager getInstance(){
        if( instance == null ){
            instance = new PageManager();
        }
        return instance;
    }
 
    public PageManager() {
        // The no-argument Handler binds to the Looper of the constructing thread. The first
        // getInstance call therefore needs a thread that has a Looper.
        handler = new MessageHandler();
    }
     
    public final void setListener(RefreshListener listener){
        this.listener = listener;
    }
     
    public final void clearListener(){
        this.listener = null;
    }
     
    public static void startLoad( int pageId ){
        Runnable runnable = new LoadTask(pageId);
        Thread loader = new Thread(runnable);
        loader.start();
    }
     
    public final synchronized void postResult(int pageId){
        if(listener != null){
            // what carries pageId and obj carries the listener as it is at this moment.
            Message message = Message.obtain(handler, pageId, listener);
            handler.sendMessage(message);
        }
    }
}
