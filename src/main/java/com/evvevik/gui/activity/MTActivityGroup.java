/*
 * Abstract base for activity groups that restores the stored display language on every start and
 * asks the subclass to load and then refresh its data on every resume. onStart sets the locale and
 * AppConfig.language before calling onLanguageApplied, so the hook sees the new language.
 * Orientation sensor events, when delivered, show a toast for a large roll or pitch.
 */
package com.evvevik.gui.activity;

import android.app.ActivityGroup;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.Toast;

import com.evvevik.gui.config.AppConfig;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.common.ConnectionUtil;

import java.util.Locale;

/**
 * Base class for views that defines logic of views and delegate specific functions to the eventual sub-classes
 */
public abstract class MTActivityGroup extends ActivityGroup implements SensorEventListener {
	
	private byte				state		= -1;
	
	/**
	 * Current page ID
	 */
	private short	pageId = -1;
	
	public MTActivityGroup(short pageId) {
		
		this.pageId = pageId;
	}
	
	protected abstract void onLanguageApplied();
	
	protected abstract void refreshData();
	
	protected abstract void loadData();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {   
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void onStart() {
		
		// Stored indexes 0 to 3 map to English, traditional Chinese, simplified Chinese and
		// Japanese; only an unknown index is written back to the store, as 0.
		switch(PreferenceStore.getLanguageIndex(MTActivityGroup.this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0)) {
			
			case 0:
				
				ConnectionUtil.setLocale(Locale.ENGLISH, MTActivityGroup.this);
	    		AppConfig.language = "en";
				break;
				
			case 1:
				
				ConnectionUtil.setLocale(Locale.TRADITIONAL_CHINESE, MTActivityGroup.this);
				AppConfig.language = "tc";
				break;
				
			case 2:
				
				ConnectionUtil.setLocale(Locale.SIMPLIFIED_CHINESE, MTActivityGroup.this);
	    		AppConfig.language = "sc";
				break;
				
			case 3:
				
				ConnectionUtil.setLocale(Locale.JAPANESE, MTActivityGroup.this);
	    		AppConfig.language = "jp";
				break;
				
			default:
				
				ConnectionUtil.setLocale(Locale.ENGLISH, MTActivityGroup.this);
	    		AppConfig.language = "en";
	    		PreferenceStore.setLanguageIndex(MTActivityGroup.this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
				break;
		}
		
		onLanguageApplied();
		
		super.onStart();
	}
	
	@Override
	public void onResume() {
    	
    	loadData();
    	
    	refreshData();
    	
    	super.onResume();
	}
	
	@Override
	public boolean onTrackballEvent(MotionEvent event) {
		
		return true;
	}
	
	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {}
	
	@Override
	public void onSensorChanged(SensorEvent event) {
		
		// A roll beyond 45 degrees in either direction wins over pitch, and pitch is tested only
		// when roll stays within that range. For example, roll 10 with pitch -90 shows the third
		// toast, while roll 50 with pitch -90 shows the first.
		if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
			
			float pitch = event.values[SensorManager.DATA_Y];
			float roll = event.values[SensorManager.DATA_Z];
			
			if (roll > 45) {
				
				Toast.makeText(this, "roll > 45", Toast.LENGTH_LONG).show();
			}
			else if (roll < -45) {
				
				Toast.makeText(this, "roll < -45", Toast.LENGTH_LONG).show();
			}
			else if (pitch < -45 && pitch > -135) {
				
				Toast.makeText(this, "pitch < -45 && pitch > -135", Toast.LENGTH_LONG).show();
			}
		}
	}
}
