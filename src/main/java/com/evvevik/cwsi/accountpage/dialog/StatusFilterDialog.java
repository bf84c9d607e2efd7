/*
 * Lets the user pick which order statuses to show from thirteen rows of translated status names,
 * with three radio buttons for all, a preset of Filled and Partially Filled, or custom. The
 * earlier choice comes from the SelectionListener's getSelection map, keyed -3, -2 and -1 for the
 * three radios and 0 to 12 for the rows. Apply writes the current state back into that map and
 * passes setSelection a map keyed by untranslated status name. Row clicks switch the radios
 * between all and custom, and cancel dismisses without calling setSelection.
 */
package com.evvevik.cwsi.accountpage.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;

import com.evvevik.cwsi.accountpage.util.OrderStatus;
import com.evvevik.cwsi.accountpage.listener.SelectionListener;
import com.evvevik.cwsi.mtrader.activity.R;

import java.util.HashMap;

public final class StatusFilterDialog extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

	private RadioButton selectAllRadio, presetRadio, customRadio;

	private ListView statusList;

	private ArrayAdapter<String> statusAdapter;

	private Button cancelButton;

	private Button applyButton;

	/** Filter callback methods */
	private SelectionListener filterCallback = null;

	/** Condition list items and it's true/false array */
	private HashMap<Integer, Boolean> positionChecks = null;

	/**
	 * Cleared and refilled on each apply and passed to setSelection, so the listener receives this
	 * same map object every time.
	 */
	private HashMap<String, Boolean> statusChecks = null;

	private Activity activity = null;

	public StatusFilterDialog(Activity activity, SelectionListener handle) {
		super(activity);

		this.filterCallback = handle;
		this.activity = activity;

		// When getSelection returns a non-empty map, onCreate restores from it and apply writes
		// into that same map object.
		positionChecks = this.filterCallback.getSelection();
		statusChecks = new HashMap<String, Boolean>();
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		this.setContentView(R.layout.status_filter_dialog);

		selectAllRadio = (RadioButton) this.findViewById(R.id.select_all_radio);
		selectAllRadio.setChecked(true);
		selectAllRadio.setOnClickListener(this);

		presetRadio = (RadioButton) this.findViewById(R.id.preset_radio);
		presetRadio.setOnClickListener(this);

		customRadio = (RadioButton) this.findViewById(R.id.custom_radio);
		customRadio.setOnClickListener(this);

		statusList = (ListView) this.findViewById(R.id.status_list);

		// Row positions here must match the case numbers in onClick's switch: row 0 is Filled and
		// row 12 is Waiting.
		String[] statusArray = new String[] { OrderStatus.getStatusText(activity, "Filled"), OrderStatus.getStatusText(activity, "Cancel"),
				OrderStatus.getStatusText(activity, "In Market"), OrderStatus.getStatusText(activity, "Partially Filled"),
				OrderStatus.getStatusText(activity, "Approval Required"), OrderStatus.getStatusText(activity, "Approval Rejected"),
				OrderStatus.getStatusText(activity, "Approving"), OrderStatus.getStatusText(activity, "Overriding"),
				OrderStatus.getStatusText(activity, "Override Success"), OrderStatus.getStatusText(activity, "Override Fail"),
				OrderStatus.getStatusText(activity, "Market Close Cancel"), OrderStatus.getStatusText(activity, "Reject New"),
				OrderStatus.getStatusText(activity, "Waiting") };

		statusAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_multiple_choice, statusArray);
		statusAdapter.setNotifyOnChange(true);

		statusList.setAdapter(statusAdapter);
		statusList.setOnItemClickListener(this);

		// Restore the previous selection, or select all when there is none
		if (positionChecks != null && !positionChecks.isEmpty()) {
			// A non-empty map must hold keys -3, -2 and -1, or booleanValue() on the missing entry
			// throws NullPointerException.
			selectAllRadio.setChecked(positionChecks.get(-3).booleanValue());
			presetRadio.setChecked(positionChecks.get(-2).booleanValue());
			customRadio.setChecked(positionChecks.get(-1).booleanValue());

			// The three radio keys are subtracted from the size, so a full map of 16 entries
			// restores rows 0 to 12.
			for (int i = 0; i < positionChecks.size() - 3; i++) {
				statusList.setItemChecked(i, positionChecks.get(i).booleanValue());
			}

		} else {
			if (positionChecks == null) {
				positionChecks = new HashMap<Integer, Boolean>();
			}

			// performClick runs onClick's select-all branch, which checks every row; the adapter
			// is already set, so getCount() returns 13 there.
			selectAllRadio.performClick();
		}

		applyButton = (Button) this.findViewById(R.id.apply_button);
		applyButton.setOnClickListener(this);

		cancelButton = (Button) this.findViewById(R.id.filter_cancel_button);
		cancelButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == applyButton) {
			statusChecks.clear();

			positionChecks.put(-3, selectAllRadio.isChecked());
			positionChecks.put(-2, presetRadio.isChecked());
			positionChecks.put(-1, customRadio.isChecked());

			boolean currentChecked = false;

			// getCheckedItemPositions() is a SparseBooleanArray keyed by row position, and get(i)
			// gives false for a row never set, so i serves directly as the row index.
			for (int i = 0; i < statusList.getCheckedItemPositions().size(); i++) {
				currentChecked = statusList.getCheckedItemPositions().get(i);

				positionChecks.put(i, currentChecked);

				switch (i) {
				case 0:
					statusChecks.put("Filled", currentChecked);
					break;
				case 1:
					statusChecks.put("Cancel", currentChecked);
					break;
				case 2:
					statusChecks.put("In Market", currentChecked);
					break;
				case 3:
					statusChecks.put("Partially Filled", currentChecked);
					break;
				case 4:
					statusChecks.put("Approval Required", currentChecked);
					break;
				case 5:
					statusChecks.put("Approval Rejected", currentChecked);
					break;
				case 6:
					statusChecks.put("Approving", currentChecked);
					break;
				case 7:
					statusChecks.put("Overriding", currentChecked);
					break;
				case 8:
					statusChecks.put("Override Success", currentChecked);
					break;
				case 9:
					statusChecks.put("Override Fail", currentChecked);
					break;
				case 10:
					statusChecks.put("Market Close Cancel", currentChecked);
					break;
				case 11:
					statusChecks.put("Reject New", currentChecked);
					break;
				case 12:
					statusChecks.put("Waiting", currentChecked);
					break;
				}
			}

			// Only statusChecks reaches the listener; the radio and row states were written into
			// positionChecks in place.
			filterCallback.setSelection(statusChecks);
			this.dismiss();
		} else if (v == cancelButton) {
			// Cancel dismisses without writing positionChecks or calling setSelection.
			this.dismiss();
		} else if (v == selectAllRadio) {
			if (statusList != null) {
				for (int i = 0; i < statusList.getCount(); i++) {
					statusList.setItemChecked(i, true);
				}
			}

			if (selectAllRadio != null) {
				selectAllRadio.setChecked(true);
			}
		} else if (v == customRadio) {
			// Custom leaves the row checks as they are.
			customRadio.setChecked(true);
		} else if (v == presetRadio) {
			for (int i = 0; i < statusList.getCount(); i++) {
				// The preset checks rows 0 and 3, Filled and Partially Filled, and clears all
				// others.
				if (i == 3 || i == 0) {
					statusList.setItemChecked(i, true);
				} else {
					statusList.setItemChecked(i, false);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		// Example: with all 13 rows checked, unchecking Waiting leaves row 12 false, so
		// customRadio is clicked; checking it again makes allChecked true and select-all re-checks
		// every row. A preset selection also turns into custom after any row click, even one that
		// restores the preset pattern.
		boolean allChecked = true;

		for (int i = 0; i < statusList.getCount(); i++) {
			if (!statusList.getCheckedItemPositions().get(i)) {
				allChecked = false;

				break;
			}
		}

		if (allChecked) {
			selectAllRadio.performClick();
		} else {
			customRadio.performClick();
		}
	}

}
