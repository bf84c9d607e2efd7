/*
 * Abstract base for single-page activities. On start it inflates an overlay layout and lays it
 * over the page when the session's permissions call for it, then picks and applies a display
 * language; on resume it asks the subclass to load and then refresh its data. Subclasses pass the
 * page ID to the constructor and implement the four hooks. setupViews runs inside onStart, and
 * onLanguageApplied runs at the end of every applyLanguage call.
 */
package com.evvevik.gui.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.ConnectionUtil;

import java.util.Locale;

public abstract class MTActivity extends Activity {
	
	private byte				state		= -1;
	
	/**
	 * Current page ID
	 */
	private short	pageId = -1;
	
	/**
	 * Layout inflater to inflate the layouts for reusing
	 */
	private LayoutInflater		inflater	= null;
	
	/**
	 * The page ID decides, in onStart, which permission check controls the overlay.
	 */
	public MTActivity(short pageId) {
		
		this.pageId = pageId;
	}
	
	protected abstract void onLanguageApplied();
	
	protected abstract void setupViews();
	
	protected abstract void refreshData();
	
	protected abstract void loadData();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {   
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		
		this.inflater = (LayoutInflater)MTActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The overlay is inflated on every start, whether or not it is added below; its size comes
		// from the FILL_PARENT params passed to addContentView.
		View contextLayout = inflater.inflate(R.layout.overlayLayout, null);		
    	
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
    	
    	// setupViews runs before the overlay is added, so the overlay is laid over whatever views
    	// it creates.
    	setupViews();
    	
    	// Adds the overlay layout depending on the page and the user's permissions
    	switch(this.pageId) {
    	
    		// Page 101 shows the overlay when the user holds both permissions; each other listed
    		// page shows it when its one permission is missing. Page IDs not listed never get the
    		// overlay.
    		case 101:
    			
    			if (Session.getInstance().getPermissions().contains("MT_TELETEXT") && Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 102:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_STOCK_WATCH")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 103:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_NEWS_BUTTON")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 105:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_COMPANY_PROFILE")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 106:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_FX")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 110:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_TOP_RANK")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 112:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_SECTOR")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    			
    		case 113:
    			
    			if (!Session.getInstance().getPermissions().contains("MT_AH_SHARES2")) {
    				
        			this.addContentView(contextLayout, lp);
        		}
    			
    			break;
    	}
    	
		// The device locale only changes the last argument passed to getLanguageIndex: 1 for
		// traditional Chinese or Taiwan, 2 for simplified Chinese or China, 3 for Japan or
		// Japanese, and 0 otherwise. Locale.equals compares language and country, so a Chinese
		// locale with an unlisted country falls through to 0.
		if (Locale.getDefault().equals(Locale.TRADITIONAL_CHINESE) || Locale.getDefault().equals(Locale.CHINESE) || Locale.getDefault().equals(Locale.TAIWAN)) {
			
			applyLanguage(PreferenceStore.getLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 1));
		}
		else if (Locale.getDefault().equals(Locale.SIMPLIFIED_CHINESE) || Locale.getDefault().equals(Locale.CHINA)) {
			
			applyLanguage(PreferenceStore.getLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 2));
		}
		else if (Locale.getDefault().equals(Locale.JAPAN) || Locale.getDefault().equals(Locale.JAPANESE)) {
			
			applyLanguage(PreferenceStore.getLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 3));
		}
		else {
		
			applyLanguage(PreferenceStore.getLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0));
		}
		
		super.onStart();
	}
	
	@Override
	public void onResume() {
    	
    	// loadData runs before refreshData on every resume, including the first one after onStart.
    	loadData();
    	
    	refreshData();
    	
    	super.onResume();
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		// Returning true consumes every trackball event.
		return true;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
        // Back opens the logout dialog and returns true, so default Back handling never runs; an
        // exception from building or showing the dialog is dropped, and Back is still consumed.
        // Other keys return false without calling the superclass.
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
	
	/**
	 * Index 0 maps to English, 1 to traditional Chinese, 2 to simplified Chinese and 3 to
	 * Japanese; any other value is treated as 0. For example, index 2 sets
	 * Locale.SIMPLIFIED_CHINESE and "sc" and stores 2, while index 7 sets English and "en" and
	 * stores 0.
	 */
	protected final void applyLanguage(int index) {
		
		switch(index) {
		
			case 0:
				
				ConnectionUtil.setLocale(Locale.ENGLISH, this);
	    		AppConfig.language = "en";
	    		PreferenceStore.setLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
				break;
				
			case 1:
				
				ConnectionUtil.setLocale(Locale.TRADITIONAL_CHINESE, this);
				AppConfig.language = "tc";
				PreferenceStore.setLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 1);
				break;
				
			case 2:
				
				ConnectionUtil.setLocale(Locale.SIMPLIFIED_CHINESE, this);
	    		AppConfig.language = "sc";
	    		PreferenceStore.setLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 2);
				break;
				
			case 3:
				
				ConnectionUtil.setLocale(Locale.JAPANESE, this);
	    		AppConfig.language = "jp";
	    		PreferenceStore.setLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 3);
				break;
				
			default:
				
				ConnectionUtil.setLocale(Locale.ENGLISH, this);
	    		AppConfig.language = "en";
	    		PreferenceStore.setLanguageIndex(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
				break;
		}
		
		// The hook runs only after the locale, AppConfig.language and the stored index are all
		// updated, so subclasses see the new language.
		onLanguageApplied();
	}
}
