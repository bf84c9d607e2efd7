package com.evvevik.gui.view.keyboard.listener;

import android.view.View;

/**
 * Receives the keys of the app's number pad (KeyboardPad). The target is the field the pad types
 * into. Keys: 0-9 digits, 10 "000", 11 done, 12 backspace, 13 clear, 14 decimal point, 15 enter.
 */
public interface KeyboardListener {

	public void onKeyPressed(View target, byte key);
}
