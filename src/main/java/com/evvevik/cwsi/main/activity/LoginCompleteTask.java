/*
 * Posted to the login page's handler on the login complete callback; it sets indexConnectedFlag
 * and, when LoginReadyTask has already set connectedFlag, marks the login complete and opens
 * screen 100, so the screen opens once both callbacks are handled in either order.
 */
package com.evvevik.cwsi.main.activity;

import android.app.Activity;

import com.evvevik.util.registry.ActivityRegistry;

final class LoginCompleteTask implements Runnable
{
	final LoginPageActivity	loginPage;
	private final Activity	activity;

	LoginCompleteTask(LoginPageActivity loginPage, Activity activity)
	{
		this.loginPage = loginPage;
		this.activity = activity;
	}

	public final void run()
	{
		loginPage.indexConnectedFlag = true;
		if (loginPage.connectedFlag)
		{
			loginPage.loginCompleteFlag = true;
		}
		if (loginPage.loginCompleteFlag)
		{
			ActivityRegistry.getInstance().openScreen(activity,
					(short) 100);
		}
	}
}
