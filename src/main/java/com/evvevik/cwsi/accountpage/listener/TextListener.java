/*
 * A callback with one method that receives a String tag.
 */
package com.evvevik.cwsi.accountpage.listener;

public abstract interface TextListener
{
	public abstract void onText(String tag);
}
