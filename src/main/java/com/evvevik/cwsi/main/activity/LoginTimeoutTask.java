package com.evvevik.cwsi.main.activity;

final class LoginTimeoutTask implements Runnable
{
	final LoginPageActivity	loginPage;

	LoginTimeoutTask(LoginPageActivity loginPage)
	{
		this.loginPage = loginPage;
	}

	public final void run()
	{
		// This is set before onLoginRejected so that LoginFailureTask shows the timeout message
		// instead of the generic failure.
		loginPage.timedOutFlag = true;
		loginPage.onLoginRejected();
	}
}
