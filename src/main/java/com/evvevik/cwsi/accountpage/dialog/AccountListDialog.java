/*
 * Shows account detail data in a centred, untitled dialog whose list is filled by an
 * AccountDetailAdapter built in the constructor; the close button dismisses it.
 */
package com.evvevik.cwsi.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;

import com.evvevik.trade.model.AccountDetailData;
import com.evvevik.cwsi.accountpage.adapter.AccountDetailAdapter;
import com.evvevik.cwsi.mtrader.activity.R;

/**
 * Account list dialog
 * 
 * 
 */
public final class AccountListDialog extends Dialog implements View.OnClickListener {

	/** Close button */
	private Button closeButton = null;

	/** Account list view */
	private ListView accountList = null;

	/** Account list adapter */
	private AccountDetailAdapter accountAdapter = null;

	public AccountListDialog(Activity activity, AccountDetailData data) {
		super(activity);

		// With cancelable off, the back key does not close the dialog, so the close button is the
		// only way out.
		this.setCancelable(false);
		// requestWindowFeature has to come before setContentView, because Android rejects window
		// features once content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// Gravity is set on the window's existing attributes, which are then written back so the
		// dialog sits in the screen centre.
		WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
		layoutParams.gravity = Gravity.CENTER;
		this.getWindow().setAttributes(layoutParams);

		this.setContentView(R.layout.account_list_dialog);

		accountAdapter = new AccountDetailAdapter(activity);

		accountList = (ListView) this.findViewById(R.id.account_list);
		accountList.setAdapter(accountAdapter);

		accountAdapter.setData(data);

		closeButton = (Button) this.findViewById(R.id.close_button);
		closeButton.setOnClickListener(this);

	}

	@Override
	public final void onClick(View v) {
		this.dismiss();

	}

}
