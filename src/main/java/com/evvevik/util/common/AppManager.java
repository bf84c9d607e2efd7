/*
 * Walks the registered pages once: a page that implements CallbackListener closes itself through
 * closePage, and any other page is finished directly.
 */
package com.evvevik.util.common;

import android.app.Activity;

import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

/**
 * Exits the app: closes every live page.
 */
public final class AppManager
{
	private static AppManager instance = null;

	public static synchronized AppManager getInstance()
	{
		if (instance == null)
		{
			instance = new AppManager();
		}
		return instance;
	}

	public final void exitApp()
	{
		for (Activity page : ActivityRegistry.getInstance().getPages())
		{
			if (page instanceof CallbackListener)
			{
				((CallbackListener) page).closePage();
			}
			else
			{
				// Plain pages get only Activity.finish, with no extra step.
				page.finish();
			}
		}
	}
}
