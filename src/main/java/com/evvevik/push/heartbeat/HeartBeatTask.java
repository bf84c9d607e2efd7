/*
 * Repeatedly validates the current session ticket with a remote service and reports each result to
 * a TicketListener. Each pass of run builds the validation URL from the broker id, quote service
 * user and ticket held in Session. It reads the reply, calls onTicketReceived or
 * onValidationFailed, and then sleeps for ApiUrls.timeoutMillis. The loop ends on a malformed URL,
 * an I/O error or an interrupt.
 */
package com.evvevik.push.heartbeat;

import com.evvevik.config.ApiUrls;
import com.evvevik.push.listener.TicketListener;
import com.evvevik.session.Session;
import com.evvevik.util.common.ConnectionUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class HeartBeatTask implements Runnable{
    /**
     * Cleared only inside run, on an error or an interrupt, to end the loop.
     */
    private boolean running = true;
    
    private TicketListener listener = null;
    
    public HeartBeatTask(TicketListener listener){
        this.listener = listener;
    }
    
    @Override
    public final void run(){
        while(running){
            try {
                // Session values are read fresh on each pass, so a ticket updated in Session is
                // used by the next check.
                URL url = new URL(ApiUrls.validateUrl+"&b="+String.valueOf(Session.getInstance().getBrokerId())+
                        "&u="+Session.getInstance().getQuoteServiceUser()+
                        "&tgt="+Session.getInstance().getTgt()+
                        "&service=MTValidate-Android");
                HttpURLConnection conn = (HttpURLConnection)url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setDefaultUseCaches(false);
                conn.setUseCaches(false);
                String line = ConnectionUtil.readStream(conn.getInputStream()).trim();
                // A reply counts as valid only if it contains "ST" together with either the
                // service name or DEFAULT_USER.
                if(line.contains("ST") && (line.contains("MTValidate-Android") || line.contains("DEFAULT_USER"))){
                    // Valid validation ticket
                    listener.onTicketReceived(line);
                }else{
                    // Validation failed
                    try{
                        // Code returned
                        Integer.valueOf(line).intValue();
                        // A numeric reply and any other reply both end in onValidationFailed.
                        listener.onValidationFailed();
                    }catch(Exception e){
                        listener.onValidationFailed();
                    }
                }
            }catch(MalformedURLException e){
                // Errors stop the heartbeat for good; resuming needs a new task on a new thread.
                running = false;
                e.printStackTrace();
                return;
            }catch(IOException e){
                running = false;
                e.printStackTrace();
                return;
            }
            
            try{
                Thread.sleep(ApiUrls.timeoutMillis);
            }catch(InterruptedException e){
                // Interrupting the thread during its sleep is the way to stop it from outside.
                running = false;
                break;
            }
        }
    }

}
