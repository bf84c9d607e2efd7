package com.evvevik.cwsi.gui.loading.activity;

import android.os.Bundle;
import android.os.Process;
import android.widget.RelativeLayout;

import com.evvevik.cwsi.gui.loading.handler.LoadingHandler;
import com.evvevik.cwsi.gui.loading.timer.LoadingTimer;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

/**
 * Loading Page of the Application
 * 
 */
public class LoadingPageActivity extends MTActivity implements
		CallbackListener {
	/** flag to see if the activity should finish on restart **/
	private boolean finishOnRestart = false;

	/**
	 * Constructor for LoadingPageActivity
	 */
	public LoadingPageActivity() {
		super((short) 2);
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
	}

	@Override
	public void onRestart() {
		super.onRestart();
		// This flag is set in closePage, so a restart after the hand-off closes the page instead
		// of showing it again.
		if (finishOnRestart) {
			finish();
		}
	}

	@Override
	public void onStart() {
		setContentView(LoadingPageResources.LayoutResources.loadingPageLayout);
		// Each start creates a new handler and a new 3000 ms timer thread, so returning to the
		// page schedules another hand-off.
		LoadingHandler handler = new LoadingHandler(this);
		LoadingTimer timer = new LoadingTimer(handler);
		Thread thread = new Thread(timer);
		thread.start();

		super.onStart();
	}

	@Override
	public void onResume() {
		// This must be the same id 2 that closePage unregisters.
		ActivityRegistry.getInstance().register((short) 2,
				this);
		super.onResume();
	}

	@Override
	protected final void setupViews() {

	}

	@Override
	protected final void loadData() {

	}

	@Override
	protected final void refreshData() {

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister((short) 2);
		finishOnRestart = true;
		finish();
	}

	@Override
	public void onStop() {
		try {
			// Failures while recycling, such as a missing view, are ignored so that super.onStop
			// is always reached.
			RelativeLayout parentView = (RelativeLayout) findViewById(LoadingPageResources.IdResources.loadingRootView);
			ViewUtils.release(parentView);
		} catch (Exception e) {

		}
		System.gc();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Sending quit and then kill to its own process means destroying this page ends the whole
		// application.
		Process.sendSignal(Process.myPid(), Process.SIGNAL_QUIT);
		Process.sendSignal(Process.myPid(), Process.SIGNAL_KILL);
	}

	@Override
	protected final void onLanguageApplied() {
	}

	/**
	 * notifies the page that loading is completed and opens the login page
	 */
	public final void notifyLoadingDone() {
		// LoginPageActivity registers itself under id 3 in onResume.
		ActivityRegistry.getInstance().openScreen(this, (short) 3);
	}
}
