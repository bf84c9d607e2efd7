package com.evvevik.cwsi.main.activity;

import com.evvevik.cwsi.model.ClientInfo;
import com.evvevik.cwsi.timesync.TimeSync;
import com.evvevik.feed.session.UserSession;
import com.evvevik.util.common.ConnectionUtil;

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
		// Without a server time the device's clock stands in, as UserSession starts with.
		ClientInfo time = TimeSync.getInstance().getTime();
		UserSession.getInstance().setDeviceId(time != null ? time.getValue() : ConnectionUtil.getDeviceId());
	}
}
