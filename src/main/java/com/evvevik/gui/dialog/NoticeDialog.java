/*
 * Title-less dialog whose one close button dismisses it; the layout is set in the constructor, and
 * updateContent, which BaseDialog calls on each start, has nothing to refresh.
 */
package com.evvevik.gui.dialog;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evvevik.cwsi.mtrader.activity.R;

public final class NoticeDialog extends BaseDialog implements View.OnClickListener {

	private Button closeButton = null;
	
 	public NoticeDialog(final Context context) {
		super(context);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.noticeDialog);
		closeButton = (Button) this.findViewById(R.id.noticeCloseButton);
		closeButton.setOnClickListener(this);
	}

	@Override
	public final void onClick(final View v) {

		if (v.equals(closeButton)) {
			this.dismiss();
		}
		
	}

	@Override
	protected final void updateContent() {
		
	}
}
