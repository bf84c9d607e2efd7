package com.evvevik.cwsi.main.activity;

import com.evvevik.cwsi.timesync.TimeSync;
import com.evvevik.feed.session.UserSession;

final class ServerTimeSyncTask implements Runnable
{
	final LoginPageActivity	loginPage;

	ServerTimeSyncTask(LoginPageActivity loginPage)
	{
		this.loginPage = loginPage;
	}

	public final void run()
	{
		TimeSync.getInstance().parse("http://xml.quotes.example/Xml/StaticInfo/GetTime.ashx");
		// The time just parsed becomes the device id, so parse must finish first on this thread.
		UserSession.getInstance().setDeviceId((TimeSync.getInstance().getTime()).getValue());
	}
}
