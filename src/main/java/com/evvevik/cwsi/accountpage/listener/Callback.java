/*
 * A single callback with no arguments, signalled through onComplete.
 */
package com.evvevik.cwsi.accountpage.listener;

public abstract interface Callback
{
  public abstract void onComplete();
}
