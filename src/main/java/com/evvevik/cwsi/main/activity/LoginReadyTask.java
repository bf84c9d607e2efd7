/*
 * Posted to the login page's handler on the login ready callback. It sets connectedFlag, stops and
 * restarts the quote stream and price feed in the start up channel's feed language, starts the
 * stock watch with MT_STOCK_WATCH, and opens screen 100 once the login counts as complete.
 */
package com.evvevik.cwsi.main.activity;

import android.app.Activity;

import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.price.manager.PriceFeedManager;
import com.evvevik.session.Session;
import com.evvevik.quote.manager.QuoteStreamManager;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.watch.manager.StockWatchManager;

final class LoginReadyTask implements Runnable
{
	final LoginPageActivity	loginPage;

	private final Activity	activity;

	LoginReadyTask(LoginPageActivity loginPage, Activity activity)
	{
		this.loginPage = loginPage;
		this.activity = activity;
	}

	public final void run()
	{
		loginPage.connectedFlag = true;

		// Complete when the user lacks MT_INDEX_FUTURES, or when LoginCompleteTask has already set
		// indexConnectedFlag; otherwise that task navigates when it runs.
		if (!Session.getInstance().getPermissions().contains(
				"MT_INDEX_FUTURES") || loginPage.indexConnectedFlag)
		{
			loginPage.loginCompleteFlag = true;
		}

		(QuoteStreamManager.getInstance()).stop();
		(PriceFeedManager.getInstance()).stop();
		(QuoteStreamManager.getInstance()).start(
				PriceTypeUtil.toFeedLanguage(loginPage.channelId));
		(PriceFeedManager.getInstance()).start(
				PriceTypeUtil.toFeedLanguage(loginPage.channelId));

		if (Session.getInstance().getPermissions().contains("MT_STOCK_WATCH"))
		{
			(StockWatchManager.getInstance()).start();
		}

		if (loginPage.loginCompleteFlag)
		{
			ActivityRegistry.getInstance().openScreen(activity,
					(short) 100);
		}
	}
}
