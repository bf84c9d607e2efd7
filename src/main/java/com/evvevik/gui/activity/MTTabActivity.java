/*
 * Abstract base for tab activities that ties each screen to the connection manager and to an idle
 * timer that logs the user out. While resumed, the activity listens for connection events under a
 * key borrowed from RequestIdProvider. When paused, it returns the key and, unless a logout is
 * flagged, runs the idle timer on a background thread. Duplicate login, lost middleware
 * connection, session loss and idle timeout all end in forceLogout, which stops the timer, flags
 * the problem, disconnects, lets the subclass clear its session and finishes the activity.
 */
package com.evvevik.gui.activity;

import android.app.TabActivity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RadioGroup;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.dispatch.ConnectionManager;
import com.evvevik.listener.ConnectionListener;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.RequestIdProvider;
import com.evvevik.util.common.ConnectionUtil;

import java.util.Locale;

public abstract class MTTabActivity extends TabActivity implements ConnectionListener {
	
	/**
	 * Key under which this activity is registered with ConnectionManager; meaningful only while
	 * subscribed is true.
	 */
	private byte			listenerKey;
	
	/**
	 * TRUE if the current activity is listening to the connection
	 */
	private boolean			subscribed		= false;
	
	/**
	 * Thread that runs the idle timer
	 */
	private static Thread	pollThread		= null;
	
	protected int			selectedTab		= 0;
	
	/**
	 * Current page ID
	 */
	private short			pageId			= -1;
	
	/**
	 * Time checker
	 */
	private IdleTimer		idleWatcher = null;
	
	public abstract void clearSession();
	
	public abstract RadioGroup getTabBar();
	
	public abstract void setupViews();
	
	public MTTabActivity(short pageId) {
		
		this.pageId = pageId;
	}
	
	@Override
	protected void onResume() {
		
		// The connected state is sampled once here; it decides whether onPause unregisters and
		// whether forceLogout disconnects.
		subscribed = ConnectionManager.getInstance().isConnected();
		
		if (subscribed) {
			
			// A new key is taken on every resume, and onPause removes the listener under it and
			// gives the key back.
			listenerKey = RequestIdProvider.getInstance().nextId();
			ConnectionManager.getInstance().addListener(listenerKey, this);
		}
		
		// Resuming stops and discards any idle timer and interrupts its thread, which ends the
		// sleep and the loop, so the countdown runs only between a pause and the next resume.
		// pollThread is static, so it is shared by every instance.
		if (this.idleWatcher != null) {
			
			this.idleWatcher.stop();
			this.idleWatcher = null;
		}
		
		if (this.pollThread != null) {
			
			this.pollThread.interrupt();
			this.pollThread = null;
		}
		
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		
		if (subscribed) {
			
			ConnectionManager.getInstance().removeListener(listenerKey);
			RequestIdProvider.getInstance().release(listenerKey);
		}
		
		// An IS_LOGOUT entry means a logout is under way, so no idle timer is started.
		if ((Byte)ContextRegistry.getInstance().get("IS_LOGOUT") == null) {
			
			if (this.idleWatcher == null) {
				
				this.idleWatcher = new IdleTimer();
			}
			
			this.idleWatcher.resetIdle();
			this.idleWatcher.start();
			
			if (pollThread == null) {
				
				this.pollThread = new Thread(this.idleWatcher);
			}
			
			this.pollThread.start();
		}
		
		super.onPause();
	}
	
	@Override   
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		
		// Stored indexes 0 to 3 select English, traditional Chinese, simplified Chinese and
		// Japanese; an unknown index becomes English and is stored as 0. setupViews runs only
		// after the locale is set.
		switch(PreferenceStore.getLanguageIndex(MTTabActivity.this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0)) {
			
			case 0:
				
				ConnectionUtil.setLocale(Locale.ENGLISH, MTTabActivity.this);
	    		AppConfig.language = "en";
				break;
				
			case 1:
				
				ConnectionUtil.setLocale(Locale.TRADITIONAL_CHINESE, MTTabActivity.this);
				AppConfig.language = "tc";
				break;
				
			case 2:
				
				ConnectionUtil.setLocale(Locale.SIMPLIFIED_CHINESE, MTTabActivity.this);
	    		AppConfig.language = "sc";
				break;
				
			case 3:
				
				ConnectionUtil.setLocale(Locale.JAPANESE, MTTabActivity.this);
	    		AppConfig.language = "jp";
				break;
				
			default:
				
				ConnectionUtil.setLocale(Locale.ENGLISH, MTTabActivity.this);
	    		AppConfig.language = "en";
	    		PreferenceStore.setLanguageIndex(MTTabActivity.this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
				break;
		}
		
		setupViews();
		
		super.onStart();
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        boolean retVal = false;
        
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	
	        try {
	        	
	            LogoutDialog exitDialog = new LogoutDialog(this);
	            exitDialog.show();
	        }
	        catch (Exception e) {}
	        
	        retVal = true;
	    }
	    else {
	    	
	        retVal = false;
	    }
	    
	    return retVal;
	}
	
	public final void rememberTab(int tabIndex) {
		
		this.selectedTab = tabIndex;
	}
	
	//
	// Protected methods
	//
	
	protected final void onSessionLost() {
		
		forceLogout();
	}
	
	//
	// ConnectionListener methods
	//
	
	@Override
	public final void onLoggedInElsewhere() {
		
		// The flag is set before forceLogout, which adds NETWORK_PROBLEM, so both entries are
		// present afterwards.
		ContextRegistry.getInstance().put("IS_DUPLICATED_LOGIN", Byte.valueOf((byte) 1));
		
		forceLogout();
	}
	
	@Override
	public final void onLoginRejected() {}
	
	@Override
	public final void onMiddlewareConnectionLost() {
		
		forceLogout();
	}
	
	@Override
	public void onLoginAccepted() {}
	
	//
	// Private methods
	//
	
	/**
	 * Perform logout regardless of any conditions
	 */
	private void forceLogout() {
		
    	// The timer is torn down only when a poll thread exists; the interrupt ends its sleep and
    	// so its loop.
    	if (pollThread != null) {
    		
    		this.pollThread.interrupt();
    		this.idleWatcher.stop();
    		this.idleWatcher = null;
    		this.pollThread = null;
    	}
    	
    	ContextRegistry.getInstance().put("NETWORK_PROBLEM", Byte.valueOf((byte) 1));
    	
		// Disconnects only if the activity registered as a listener at its last resume.
		if (this.subscribed) {
			
			ConnectionManager.getInstance().disconnect();
		}
		
		clearSession();
		
		finish();
	}
	
	/**
	 * Counts idle seconds in one-second sleeps. At 300 it sets IS_TIMEOUT and posts forceLogout to
	 * the main thread. stop and start only flip the flag and create no thread.
	 */
	private final class IdleTimer implements Runnable {

		private boolean		running	= true;

		private short		idleSeconds = 0;

		@Override
		public final void run() {

			// Starting from 0, idleSeconds reaches 300 on the 300th pass, after 299 one-second
			// sleeps, so logout comes about 299 seconds after the timer starts.
			while(running) {

				idleSeconds++;
				
				// Logs out after 300 idle seconds
				if(idleSeconds >= 300) {

					idleSeconds = 0;
					running = false;
					
					ContextRegistry.getInstance().put("IS_TIMEOUT", Byte.valueOf((byte) 1));
					
					// The logout runs on the main thread, where onResume and onPause change the
					// same timer fields.
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							
							forceLogout();
						}
					});
				}
				else {

					try {

						Thread.sleep(1000L);
					}
					catch(InterruptedException ie) {

						// An interrupt from onResume or forceLogout ends the loop without a
						// logout.
						running = false;
					}
				}
			}
		}
		
		public final void stop() {
			
			this.running = false;
		}
		
		public final void start() {
			
			this.running = true;
		}
		
		public final void resetIdle() {
			
			this.idleSeconds = 0;
		}
	}
}
