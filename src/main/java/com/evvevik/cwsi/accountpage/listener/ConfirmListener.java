/*
 * Callback pair that ActionDialog calls: onAccept for a primary click with a selection, onReject
 * after every click.
 */
package com.evvevik.cwsi.accountpage.listener;

public abstract interface ConfirmListener
{
  public abstract void onAccept();

  public abstract void onReject();
}
