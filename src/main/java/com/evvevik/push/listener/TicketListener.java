/*
 * Callback that reports the outcome of each heartbeat ticket validation.
 */
package com.evvevik.push.listener;

public interface TicketListener{
    public void onValidationFailed();
    public void onTicketReceived(String ticket);
}
