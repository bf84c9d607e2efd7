package com.evvevik.cwsi.accountpage;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support: with RealTabHost, a host tab that holds an activity shows an empty view and keeps
 * the intent it would start (Robolectric cannot run an activity inside another); the test starts
 * that page itself.
 */
@Implements(className = "android.widget.TabHost$IntentContentStrategy", isInAndroidSdk = false)
public class HostTab {
	public static Intent shown;
	@RealObject
	private Object real;
	private View view;

	@Implementation
	protected View getContentView() {
		shown = ReflectionHelpers.getField(real, "mIntent");
		if (view == null) {
			view = new View(((TabHost) ReflectionHelpers.getField(real, "this$0")).getContext());
		}
		return view;
	}
}
