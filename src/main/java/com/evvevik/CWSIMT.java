/*
 * Sets process-wide startup state in onCreate. It calls LibraryInitializer, creates the
 * TimeoutHandler singleton and mutes the system audio stream. It then writes preference keys,
 * language indexes, colour strings and server paths into static fields of other classes, applies
 * the language, builds the page-code-to-activity table for ActivityRegistry and initialises
 * ServiceLocator. onTerminate only reverses the mute. Some steps depend on order: the colours
 * copied into ColorScheme and the chartUrl copied from tradeUrl need their sources assigned first.
 */
package com.evvevik;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;

import com.evvevik.cwsi.accountpage.activity.SnapshotAccountPage;
import com.evvevik.cwsi.gui.loading.activity.LoadingPageActivity;
import com.evvevik.cwsi.main.state.AppState;
import com.evvevik.cwsi.main.state.ServerConfig;
import com.evvevik.cwsi.main.util.LocaleHelper;
import com.evvevik.cwsi.main.activity.LoginPageActivity;
import com.evvevik.cwsi.tradepage.activity.SnapshotTradePage;
import com.evvevik.dispatch.TimeoutHandler;
import com.evvevik.gui.common.ColorScheme;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.snapshot.fundamental.activity.SnapshotFundamentalPageActivity;
import com.evvevik.gui.snapshot.indices.activity.SnapshotIndicesPageActivity;
import com.evvevik.gui.snapshot.marketinformation.activity.SnapshotMarketInformationPageActivity;
import com.evvevik.gui.snapshot.quote.activity.SnapshotQuotePageActivity;
import com.evvevik.gui.snapshot.watchlist.activity.SnapshotWatchlistPageActivity;
import com.evvevik.gui.streamer.ah.activity.StreamingAHPageActivity;
import com.evvevik.gui.streamer.fundamental.activity.StreamingFundamentalPageActivity;
import com.evvevik.gui.streamer.fx.activity.StreamingFXPageActivity;
import com.evvevik.gui.streamer.indices.activity.StreamingIndicesPageActivity;
import com.evvevik.gui.streamer.marketinformation.activity.StreamingMarketInformationPageActivity;
import com.evvevik.gui.streamer.news.activity.StreamingNewsPageActivity;
import com.evvevik.gui.streamer.quote.activity.StreamingQuotePageActivity;
import com.evvevik.gui.streamer.sector.activity.StreamingSectorPageActivity;
import com.evvevik.gui.streamer.toprank.activity.StreamingTopRankPageActivity;
import com.evvevik.gui.streamer.watchlist.activity.StreamingWatchlistPageActivity;
import com.evvevik.mtrader.gui.aboutmegahub.activity.AboutEvveVikPageActivity;
import com.evvevik.mtrader.gui.more.activity.MorePageActivity;
import com.evvevik.mtrader.gui.setting.activity.BeforeLoginSettingsPageActivity;
import com.evvevik.mtrader.gui.setting.activity.TradeInsideSettingsPageActivity;
import com.evvevik.mtrader.gui.snapshot.activity.SnapshotTabActivity;
import com.evvevik.mtrader.gui.streamer.activity.MainTabActivity;
import com.evvevik.util.crypto.cipher.LibraryInitializer;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.network.ServiceLocator;

import java.util.HashMap;

/**
 * Its one field, activities, is read only in onCreate, as the starting point for the page table.
 */
public class CWSIMT extends Application
{
// Variables
	
	private HashMap<Short, Class> activities = null;
	
// Lifecycle
	
    @Override
    public void onCreate()
    {
		LibraryInitializer.initialize();
		// If this is the first use, the call runs TimeoutHandler's static initialiser here on the
		// main thread, so its no-argument Handler binds to the main looper; on a thread without a
		// looper that constructor would throw.
		TimeoutHandler.getInstance();
		
		AudioManager mAmanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Mutes STREAM_SYSTEM; the matching unmute is in onTerminate, so keep the two calls
		// paired.
		mAmanager.setStreamMute(AudioManager.STREAM_SYSTEM, true);
    	
    	/*
    	 * Preference file name and keys
    	 */
    	PreferenceKeys.PREFS_NAME = "MH_CWSI_SETTING";
    	PreferenceKeys.REMEMBER_LOGIN = "REMEMBER_ACCOUNT_FLAG";
    	PreferenceKeys.styleKey = "STYLE";
    	PreferenceKeys.LANGUAGE_KEY = "LANGUAGE";
    	
    	PreferenceKeys.valueZero = 0 ;
		PreferenceKeys.valueOne = 1 ;
		
		
		
    	PreferenceKeys.valueTwo = 2;
    	PreferenceKeys.valueThree = 3;
    	
    	AppState.englishLanguageIndex = 0;
    	AppState.traditionalChineseLanguageIndex = 1;
    	AppState.simplifiedChineseLanguageIndex = 2;

    	// Runs after the preference keys and language indexes above are assigned, so any of those
    	// statics it reads already hold these values.
    	LocaleHelper.applyLanguage(getApplicationContext());
    	
    	/*
    	 * Set money color
    	 */
    	AppState.riseColor="#1E9600";
		AppState.fallColor="#FF0C00";
		AppState.unchangedColor="#666666";
		
		ColorScheme.white="#FFFFFF";
		ColorScheme.cream="#F6F0DE";
		
		// These copy the string references held now, so they must stay after the AppState colour
		// lines; assigning AppState.riseColor later would leave ColorScheme.positiveColor at
		// "#1E9600".
		ColorScheme.positiveColor=AppState.riseColor;
		ColorScheme.negativeColor=AppState.fallColor;
		ColorScheme.neutralColor=AppState.unchangedColor;
		
		ServerConfig.tradeUrl = "/SKYHK";
		ServerConfig.quoteUrl = "SKYCN";
		// chartUrl gets the value tradeUrl holds at this point; reassigning tradeUrl later does
		// not change chartUrl.
		ServerConfig.chartUrl = ServerConfig.tradeUrl;
		
		
		
		AppState.alertCount =  109;
    	/*
    	 * initialize activity registry
    	 */
		ActivityRegistry registry = ActivityRegistry.getInstance();
		// activities is private and not assigned anywhere in this class, so mapping starts null
		// and the block below builds a new map on every onCreate.
		HashMap<Short, Class> mapping = activities;
		int i ;
		
    	if (mapping == null)
    	{
    		// Keys are boxed Short: get((short) 101) finds StreamingQuotePageActivity, while
    		// get(101) boxes an Integer and returns null. Codes 2 to 4 are loading, login and
    		// pre-login settings pages, 100 to 113 streaming pages, 201 to 206 snapshot pages and
    		// 302 to 303 trade and account pages. All of them fit a short, and putting the same
    		// code twice would replace the earlier class.
    		mapping = new HashMap<Short, Class>();
    		
    		i=2;
    		mapping.put((short) (i), LoadingPageActivity.class);
    		
    		i=3;
    		mapping.put((short) (i), LoginPageActivity.class);
    		    		
    		i= 4;
    		mapping.put((short) (i), BeforeLoginSettingsPageActivity.class);
    		
    		/*
    		 * streaming pages
    		 */
    		i=100;
    		mapping.put((short) (i), MainTabActivity.class);
    		
    		i=101;
    		mapping.put((short) (i), StreamingQuotePageActivity.class);
    		
    		i=102;
    		mapping.put((short) (i), StreamingWatchlistPageActivity.class);
    		
    		i=103;
    		mapping.put((short) (i), StreamingNewsPageActivity.class);
    		
    		i=104;
    		mapping.put((short) (i), StreamingMarketInformationPageActivity.class);
    		
    		i=105;
    		mapping.put((short) (i), StreamingFundamentalPageActivity.class);
    		
    		i=106;
    		mapping.put((short) (i), StreamingFXPageActivity.class);
    		
    		i=107;
    		mapping.put((short) (i), TradeInsideSettingsPageActivity.class);
    		
    		i=108;
    		mapping.put((short) (i), AboutEvveVikPageActivity.class);
    		
    		i=109;
    		mapping.put((short) (i), MorePageActivity.class);
    		
    		i=110;
    		mapping.put((short) (i), StreamingTopRankPageActivity.class);
    		
    		i=111;
    		mapping.put((short) (i), StreamingIndicesPageActivity.class);
    		
    		i=112;
    		mapping.put((short) (i), StreamingSectorPageActivity.class);
    		
    		i=113;
    		mapping.put((short) (i), StreamingAHPageActivity.class);
    		
    		/*
    		 * snapshot pages
    		 */
    		i=201;
    		mapping.put((short) (i), SnapshotTabActivity.class);
    		
    		i=202;
    		mapping.put((short) (i), SnapshotQuotePageActivity.class);
    		
    		i=203;
    		mapping.put((short) (i), SnapshotWatchlistPageActivity.class);
    		
    		i=204;
    		mapping.put((short) (i), SnapshotMarketInformationPageActivity.class);
    		
    		i=205;
    		mapping.put((short) (i), SnapshotFundamentalPageActivity.class);
    		
    		i=206;
    		mapping.put((short) (i), SnapshotIndicesPageActivity.class);
    		
    		/* trade */
    		i=302;
    		mapping.put((short) (i), SnapshotTradePage.class);
    		/* Portfolio*/
    		i=303;
    		mapping.put((short) (i), SnapshotAccountPage.class);
    		
    	}
    	
		// From here the registry holds the finished code-to-class table that the page codes above
		// index.
		registry.setActivityMap(mapping);
		
		/*
		 * initialize service locator
		 */
		ServiceLocator.getInstance().init(getApplicationContext());
		
		
		
		super.onCreate();
    }
	
    @Override
    public void onTerminate()
    {
    	AudioManager mAmanager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	// Undoes the STREAM_SYSTEM mute set in onCreate.
    	mAmanager.setStreamMute(AudioManager.STREAM_SYSTEM, false);
     	super.onTerminate();
    }
}
