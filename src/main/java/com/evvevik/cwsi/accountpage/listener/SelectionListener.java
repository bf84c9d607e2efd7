/*
 * Selection contract whose setter takes String-keyed flags but whose getter returns Integer-keyed
 * flags.
 */
package com.evvevik.cwsi.accountpage.listener;

import java.util.HashMap;

public abstract interface SelectionListener
{
  public abstract void setSelection(HashMap<String, Boolean> selections);

  public abstract HashMap<Integer, Boolean> getSelection();
}
