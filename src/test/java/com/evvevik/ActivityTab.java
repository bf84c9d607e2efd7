package com.evvevik;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

/**
 * Test support, beside RealTabHost: a tab that holds a page shows an empty view and keeps the
 * intent it would start (Robolectric cannot run a page inside another); the test starts that page.
 */
@Implements(className = "android.widget.TabHost$IntentContentStrategy", isInAndroidSdk = false)
public class ActivityTab {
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
