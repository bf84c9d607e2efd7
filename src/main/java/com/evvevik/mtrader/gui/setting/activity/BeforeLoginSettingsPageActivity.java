/*
 * Lets the user pick a display language before login and then opens screen 3. setupViews finds the
 * language list and confirm button and seeds the selection from the stored language index, which
 * onResume then checks in the list. Tapping a language applies it at once and relabels the list
 * and button through onLanguageApplied. The stored index and the matching name from
 * PriceTypeUtil.languages are written only when confirm is pressed. Destroying this activity ends
 * the whole process.
 */
package com.evvevik.mtrader.gui.setting.activity;

import android.os.Bundle;
import android.os.Process;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.config.PreferenceKeys;
import com.evvevik.gui.config.PriceTypeUtil;
import com.evvevik.cwsi.main.view.LanguageTypeListView;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.PreferenceStore;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.listener.CallbackListener;

/**
 *  This class is setting page corresponding activity
 *
 */
public class BeforeLoginSettingsPageActivity extends MTActivity 
implements View.OnClickListener, AdapterView.OnItemClickListener, CallbackListener{
	
	private Button confirmButton;
	private LanguageTypeListView languageListView;
	private short selectedLanguageIndex;
	
	public BeforeLoginSettingsPageActivity() {
		super((short) 4);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.before_login_settings_page_activity);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		//Set CallbackListener
		ActivityRegistry.getInstance().register((short) 4, this);
		super.onResume();
		// setupViews must have assigned languageListView by now, or this call throws.
		languageListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// With no saved preference the default 0 checks the first row.
		languageListView.setItemChecked(PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0), true);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void closePage() {
		finish();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		//Quit and kill the own process
		Process.sendSignal(Process.myPid(), 3);
		// Signal 9 is SIGKILL, so the process ends here and anything else running in it is lost.
		Process.sendSignal(Process.myPid(), 9);
	}

	@Override
	protected final void loadData() {
		//Do nothing
	}

	@Override
	protected final void refreshData() {
		//Do nothing
	}

	@Override
	protected final void setupViews() {
		this.languageListView = (LanguageTypeListView)findViewById(R.id.lv_language);
		this.languageListView.setOnItemClickListener(this);
		this.confirmButton = (Button)findViewById(R.id.btn_confirm);
		this.confirmButton.setOnClickListener(this);
		this.selectedLanguageIndex = (short) PreferenceStore.getInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, 0);
	}

	@Override
	public void onClick(View view) {
		if(view == confirmButton){
			//Set default language to preference
			PreferenceStore.putInt(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.LANGUAGE_KEY, this.selectedLanguageIndex);
			// The list row position is used as an index into PriceTypeUtil.languages, so both must
			// list languages in the same order.
			String languageName = PriceTypeUtil.languages.get((int) this.selectedLanguageIndex);			
			PreferenceStore.putString(this, PreferenceKeys.PREFS_NAME, PreferenceKeys.QUOTE_LANGUAGE, languageName);
			ActivityRegistry.getInstance().openScreen(this, (short) 3);
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		this.selectedLanguageIndex = (short) position;
		super.applyLanguage(position);
		// Called directly so the list and button show the newly applied language without waiting
		// for another lifecycle event.
		onLanguageApplied();
	}
		
	@Override
	protected final void onLanguageApplied() {
		// Null checks let this run safely even if it is triggered before setupViews has assigned
		// the views.
		if(this.languageListView != null){
			this.languageListView.refreshItems(this);
			this.languageListView.setItemChecked(this.selectedLanguageIndex, true);			
		}
		
		if(this.confirmButton != null){
			this.confirmButton.setText(getResources().getText(R.string.ms_confirm));
		}		
	}
}
