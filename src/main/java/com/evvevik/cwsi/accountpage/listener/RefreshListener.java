/*
 * No-argument callback that MessageHandler runs on its Handler's thread when a PageManager load
 * finishes.
 */
package com.evvevik.cwsi.accountpage.listener;

public abstract interface RefreshListener
{
  public abstract void onRefresh();
}
