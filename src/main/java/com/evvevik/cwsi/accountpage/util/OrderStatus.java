package com.evvevik.cwsi.accountpage.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.evvevik.cwsi.mtrader.activity.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;

/**
 * This class records the types of order status, map each status with a set of
 * string
 * 
 * 
 */
public final class OrderStatus {
	/** Simple date format */
	public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/** Simple date time format */
	public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	/** Simple compact date time format */
	public static final SimpleDateFormat compactTimestampFormat = new SimpleDateFormat("yyyyMMddHHmmss");
	/** Simple compact date format */
	public static final SimpleDateFormat compactDateFormat = new SimpleDateFormat("yyyyMMdd");

	/**
	 * This dialog reference is shared across the app and is set back to null by cancelListener.
	 */
	public static ProgressDialog progressDialog = null;

	/**
	 * Attach this to the shared progress dialog so that cancelling it clears progressDialog.
	 */
	public static final DialogInterface.OnCancelListener cancelListener = new ProgressCancelListener();

	/**
	 * Integer flag values 0 and 1.
	 */
	public static final Integer statusFalse = 0;

	public static final Integer statusTrue = 1;

	/** Define the status background color, a set of <KEY,VALUE> */
	public static final HashMap<String, String> statusColors = new HashMap<String, String>();

	static {
		// Filled
		statusColors.put("Filled", "#AFFF3E");

		// Cancel
		statusColors.put("Cancel", "#FD0000");

		// In Market
		statusColors.put("In Market", "#FFA301");

		// Partial Filled
		statusColors.put("Partially Filled", "#027E06");

		// Approval Required
		statusColors.put("Approval Required", "#D4D4D2");

		// Approval Rejected
		statusColors.put("Approval Rejected", "#F6C4CA");

		// Approving
		statusColors.put("Approving", "#00FCF6");

		// Overriding
		statusColors.put("Overriding", "#00FCF6");

		// Override Success
		statusColors.put("Override Success", "#FFA301");

		// Override Fail
		statusColors.put("Override Fail", "#F6C4CA");

		// Market Close Cancel
		statusColors.put("Market Close Cancel", "#FD0000");

		// Reject New
		statusColors.put("Reject New", "#F6C4CA");

		// Waiting
		statusColors.put("Waiting", "#FFA301");
	}

	/** Define the status text color, a set of <KEY,VALUE> */
	public static final HashMap<String, String> statusTextColors = new HashMap<String, String>();

	static {
		// Filled
		statusTextColors.put("Filled", "#000000");

		// Cancel
		statusTextColors.put("Cancel", "#000000");

		// In Market
		statusTextColors.put("In Market", "#000000");

		// Partial Filled
		statusTextColors.put("Partially Filled", "#000000");

		// Approval Required
		statusTextColors.put("Approval Required", "#000000");

		// Approval Rejected
		statusTextColors.put("Approval Rejected", "#000000");

		// Approving
		statusTextColors.put("Approving", "#000000");

		// Overriding
		statusTextColors.put("Overriding", "#000000");

		// Override Success
		statusTextColors.put("Override Success", "#000000");

		// Override Fail
		statusTextColors.put("Override Fail", "#000000");

		// Market Close Cancel
		statusTextColors.put("Market Close Cancel", "#000000");

		// Reject New
		statusTextColors.put("Reject New", "#000000");

		// Waiting
		statusTextColors.put("Waiting", "#000000");
	}

	/**
	 * Convert the input string to status pre-defined string
	 * 
	 * @param in
	 *            The string to convert to status predefined string
	 */
	public static String getStatusText(Activity activity, String in) {
		// Approval Rejected
		if ("Approval Rejected".equals(in)) {
			// Input must be one of the backend status strings used as keys in statusColors; each
			// is mapped to its localized resource text.
			return activity.getText(R.string.status_approval_rejected).toString();
		}

		// Approval Required
		else if ("Approval Required".equals(in)) {
			return activity.getText(R.string.status_approval_required).toString();
		}

		// Approving
		else if ("Approving".equals(in)) {
			return activity.getText(R.string.status_approving).toString();
		}

		// Cancel
		else if ("Cancel".equals(in)) {
			return activity.getText(R.string.status_cancel).toString();
		}

		// Filled
		else if ("Filled".equals(in)) {
			return activity.getText(R.string.status_filled).toString();
		}

		// Host Reg
		else if ("Host Reg".equals(in)) {
			// "Host Reg" has no resource text and no entry in the colour maps, so it is returned
			// unchanged.
			return "Host Reg";
		}

		// In Market
		else if ("In Market".equals(in)) {
			return activity.getText(R.string.status_in_market).toString();
		}

		// Market Close Cancel
		else if ("Market Close Cancel".equals(in)) {
			return activity.getText(R.string.status_market_close_cancel).toString();
		}

		// Override Fail
		else if ("Override Fail".equals(in)) {
			return activity.getText(R.string.status_override_fail).toString();
		}

		// Override Success
		else if ("Override Success".equals(in)) {
			return activity.getText(R.string.status_override_success).toString();
		}

		// Overriding
		else if ("Overriding".equals(in)) {
			return activity.getText(R.string.status_overriding).toString();
		}

		// Partial Filled
		else if ("Partially Filled".equals(in)) {
			return activity.getText(R.string.status_partially_filled).toString();
		}

		// Reject New
		else if ("Reject New".equals(in)) {
			return activity.getText(R.string.status_reject_new).toString();
		}

		// Waiting
		else if ("Waiting".equals(in)) {
			return activity.getText(R.string.status_waiting).toString();
		}

		// Unknown or null input gives null, which callers must handle.
		return null;
	}

	/**
	 * Convert the trade page string to back end string
	 */
	public static String toSideCode(Activity activity, String in) {
		// Input is compared against the localized side labels with in.equals, so null input
		// throws. Unmatched text gives null.
		if (in.equals(activity.getText(R.string.side_code_l).toString())) {
			return "L";
		} else if (in.equals(activity.getText(R.string.side_code_e).toString())) {
			return "E";
		} else if (in.equals(activity.getText(R.string.side_code_s).toString())) {
			return "S";
		} else if (in.equals(activity.getText(R.string.side_code_a).toString())) {
			return "A";
		} else if (in.equals(activity.getText(R.string.side_code_o).toString())) {
			return "O";
		} else {
			return null;
		}

	}

	/**
	 * Convert back end side code to trade page string
	 */
	public static String toSideText(Activity activity, String in) {
		// This is the inverse of toSideCode. Null or unknown codes return null.
		if ("L".equals(in)) {
			return activity.getText(R.string.side_code_l).toString();
		} else if ("E".equals(in)) {
			return activity.getText(R.string.side_code_e).toString();
		} else if ("S".equals(in)) {
			return activity.getText(R.string.side_code_s).toString();
		} else if ("A".equals(in)) {
			return activity.getText(R.string.side_code_a).toString();
		} else if ("O".equals(in)) {
			return activity.getText(R.string.side_code_o).toString();
		} else {
			return null;
		}

	}

	/**
	 * Input is the displayed period label, not a number. Null or unmatched text falls back to 3
	 * days.
	 */
	public static int getPeriodDays(Activity activity, String in) {
		int days = 3;

		if (activity.getText(R.string.period_3_days).toString().equals(in)) {
			days = 3;
		} else if (activity.getText(R.string.period_7_days).toString().equals(in)) {
			days = 7;
		} else if (activity.getText(R.string.period_14_days).toString().equals(in)) {
			days = 14;
		} else if (activity.getText(R.string.period_30_days).toString().equals(in)) {
			days = 30;
		}

		return days;
	}
}
