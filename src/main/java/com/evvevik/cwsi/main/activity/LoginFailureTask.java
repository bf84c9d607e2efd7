package com.evvevik.cwsi.main.activity;

import android.app.Activity;
import android.content.Context;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ConnectionUtil;

final class LoginFailureTask implements Runnable
{
	final LoginPageActivity	loginPage;
	private final Activity	activity;

	LoginFailureTask(LoginPageActivity loginPage, Activity activity)
	{
		this.loginPage = loginPage;
		this.activity = activity;
	}

	public final void run()
	{
		loginPage.dismissProgressDialog();
		// The session login status letter selects the message. F, S, N and C map to specific account
		// errors, and anything else leads to the timeout or generic failure message.
		if ("F".equals(UserSession.getInstance().getLoginStatus()))
		{
			ConnectionUtil.showToast((Context) activity,
					loginPage.getText(R.string.logon_status_account_not_found).toString());
		} else if ("S".equals(UserSession.getInstance().getLoginStatus()))
		{
			ConnectionUtil.showToast((Context) activity,
					loginPage.getText(R.string.logon_status_account_suspended).toString());
		} else if ("N".equals(UserSession.getInstance().getLoginStatus()))
		{
			ConnectionUtil.showToast((Context) activity,
					loginPage.getText(R.string.logon_status_invalid_password).toString());
		} else if ("C".equals(UserSession.getInstance().getLoginStatus()))
		{
			ConnectionUtil.showToast((Context) activity,
					loginPage.getText(R.string.logon_status_no_channel_permission).toString());
		}		
		else
		{
			// timedOutFlag is true only when LoginTimeoutTask started this failure, because
			// onMiddlewareConnectionLost clears it first.
			if (loginPage.timedOutFlag)
			{
				ConnectionUtil.showToast((Context) activity,
						loginPage.getText(R.string.login_timeout_message).toString());
			} else
			{
				ConnectionUtil.showToast((Context) activity,
						loginPage.getText(R.string.login_failed_message).toString());
			}
		}
		// Any pending timeout is cancelled so it cannot run onLoginRejected again and show a second
		// message.
		loginPage.handler.removeCallbacks(loginPage.loginTimeoutTask);
		loginPage.timedOutFlag = false;
	}
}
