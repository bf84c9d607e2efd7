package com.evvevik.gui.tab;

import android.view.View;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTTabActivity;

import java.io.Serializable;

/**
 * What a tab host hands its pages under the "parent_tab" extra: the host itself, the toolbar the
 * page lays its buttons into and the header above it. The pages run in the host's process, so the
 * extra is passed as it is and its views are never written out.
 */
public final class ParentTab implements Serializable {

	private static final long serialVersionUID = 1L;

	private transient MTTabActivity tabActivity = null;

	/** The toolbar container. */
	private transient View quoteView = null;

	/** The header above the toolbar (index quotes, teletext). */
	private transient View infoView = null;

	public final void setTabActivity(MTTabActivity tabActivity) {
		this.tabActivity = tabActivity;
	}

	public final void setQuoteView(View quoteView) {
		this.quoteView = quoteView;
	}

	public final void setInfoView(View infoView) {
		this.infoView = infoView;
	}

	public final MTTabActivity getTabActivity() {
		return tabActivity;
	}

	public final View getToolbarView() {
		return quoteView;
	}

	public final View getTeletextView() {
		return infoView;
	}

	public final TabHost getTabHost() {
		return tabActivity.getTabHost();
	}

	/** The host's row of tab buttons. */
	public final RadioGroup getTabBar() {
		return tabActivity.getTabBar();
	}

	/** The line drawn above the tab buttons, hidden with them. */
	public final View getTabBarShadow() {
		return tabActivity.findViewById(R.id.tab_bar_shadow);
	}
}
