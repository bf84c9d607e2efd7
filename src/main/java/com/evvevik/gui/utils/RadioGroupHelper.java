package com.evvevik.gui.utils;

import android.widget.RadioGroup;

public final class RadioGroupHelper {

	private RadioGroupHelper() {
	}

	/**
	 * Position of the child with this view id in the group, -1 when none has it.
	 */
	public static int indexOfId(RadioGroup group, int id) {
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getId() == id) {
				return i;
			}
		}
		return -1;
	}
}
