package com.evvevik.gui.streamer.fx.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.LogoutDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.session.Session;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

/**
 * The FX page (106), for users with MT_FX (MTActivity covers it for the others). Nothing in the
 * app says what FX quotes it shows or where they come from, so it holds the page's frame only:
 * the toolbar, whose back button returns to the More menu when FX has no tab of its own.
 */
public class StreamingFXPageActivity extends MTActivity implements View.OnClickListener, CallbackListener {

	private ParentTab parentTab;

	public StreamingFXPageActivity() {
		super((short) 106);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.streaming_fx_page);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		ActivityRegistry.getInstance().register(Short.valueOf((short) 106), this);
		super.onResume();
	}

	@Override
	public final void closePage() {
		ActivityRegistry.getInstance().unregister(Short.valueOf((short) 106));
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				new LogoutDialog(getParent()).show();
			} catch (Exception e) {
			}
			return true;
		}
		return false;
	}

	@Override
	protected final void setupViews() {
	}

	@Override
	protected final void onLanguageApplied() {
	}

	@Override
	protected final void loadData() {
		parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");

		if (Session.getPermissions().contains("MT_TELETEXT") || Session.getPermissions().contains("MT_SNAPSHOT_I")) {
			parentTab.getTeletextView().setVisibility(View.VISIBLE);
		} else {
			parentTab.getTeletextView().setVisibility(View.GONE);
		}
	}

	@Override
	protected final void refreshData() {
		View toolbarView = parentTab.getToolbarView();
		ViewUtils.release(toolbarView);
		System.gc();

		ToolbarButtonBuilder.getInstance().buildButtons(this, toolbarView, (short) 23, this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == 102) {
			parentTab.getTabBar().getChildAt(FlagChecker.getTabIndex((short) 7)).performClick();
		}
	}
}
