/*
 * Callback pair that ConfirmDialog calls from its OK and Cancel buttons, just before it dismisses
 * itself.
 */
package com.evvevik.cwsi.accountpage.listener;

public abstract interface DialogListener
{
  public abstract void onCancel();

  public abstract void onConfirm();
}
