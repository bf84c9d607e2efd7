package com.evvevik.gui.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;

/**
 * Content of a tab the user has no permission for: a notice in place of the list.
 */
public class TabContentView extends TextView implements TabHost.TabContentFactory {

	public TabContentView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(context.getResources().getColor(R.color.notice_text));
		setText(R.string.no_permission_notice);
	}

	@Override
	public View createTabContent(String tag) {
		return this;
	}

	/**
	 * Called when the page's name mode or language changes: the notice is read again from the
	 * resources, which follow the language.
	 */
	public final void setDisplayMode(int mode) {
		setText(R.string.no_permission_notice);
	}
}
