/*
 * Posted to the login page's handler when the session is reported invalid; it shows the login
 * failed text as a toast, with the text taken from the page's resources and the given activity as
 * context.
 */
package com.evvevik.cwsi.main.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ConnectionUtil;

final class LoginFailedAlertTask implements Runnable
{
	final LoginPageActivity	loginPage;
	private final Activity	activity;

	LoginFailedAlertTask(LoginPageActivity loginPage, Activity activity)
	{
		this.loginPage = loginPage;
		this.activity = activity;
	}

	public final void run()
	{
		ConnectionUtil.showToast((Context) activity,
				loginPage.getText(R.string.login_failed_message).toString());
	}
}
