package com.evvevik.gui.error;

import android.content.Context;
import android.widget.Toast;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.util.common.ContextRegistry;

/**
 * An error a loader sends to the page through a Handler. Code 10001: the server could not be
 * reached or its reply could not be read.
 */
public class AppException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private final int code;

	public AppException(int code) {
		super("error " + code);
		this.code = code;
	}

	public final int getCode() {
		return this.code;
	}

	/**
	 * Tells the user, on the tab host's window; run it on the UI thread.
	 */
	public final void handle() {
		Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		if (context != null) {
			Toast.makeText(context, context.getString(R.string.app_error_message, this.code), Toast.LENGTH_LONG).show();
		}
	}
}
