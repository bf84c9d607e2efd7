/*
 * Abstract base for title-less dialogs that refresh their content each time they start: onStart
 * calls the subclass's updateContent before the platform start, and the two-argument constructor
 * keeps the owning activity for subclasses to launch intents from.
 */
package com.evvevik.gui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.Window;

import com.evvevik.gui.activity.MTActivity;

public abstract class BaseDialog extends Dialog {

	protected MTActivity activity = null;
	
	public BaseDialog(final Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	public BaseDialog(final Context context, final MTActivity activity) {
		super(context);
		this.activity = activity;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
	
	protected abstract void updateContent();
		
	@Override
	public void onStart() {
		updateContent();
		super.onStart();
	}
	
	// Swallow the back and search keys
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes back and search, so back cannot close the dialog; other keys
		// report unhandled without reaching Dialog's own handler.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
			return true;
		}
		return false;
	}
	
}
