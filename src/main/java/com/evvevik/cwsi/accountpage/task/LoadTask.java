/*
 * Runnable run on the thread that PageManager.startLoad creates. It passes pageId to postResult on
 * the shared PageManager.
 */
package com.evvevik.cwsi.accountpage.task;

import com.evvevik.cwsi.accountpage.manager.PageManager;

public final class LoadTask implements Runnable{
    private int pageId = -1;

    public LoadTask(int pageId){
        this.pageId = pageId;
    }
 
    @Override
    public final void run(){
        PageManager.getInstance().postResult(pageId);
    }
}
