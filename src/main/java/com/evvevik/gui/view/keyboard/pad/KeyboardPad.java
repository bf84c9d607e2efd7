/*
 * Numeric input pad that inflates the keyboard layout hidden, copies its typed text into a target
 * EditText and reports every key press to a listener as a byte code. A caller (KeyboardAttacher)
 * sets the target, listener and input type, and sets the display text, before the pad is touched.
 * On each key-down the target is first overwritten with the pad's own display text, and then the
 * key is applied to both fields at their end. The codes are 0 to 9 for digits, 10 for "000", 11
 * done, 12 backspace, 13 clear, 14 decimal and 15 enter. Done calls back into the KeyboardAttacher
 * singleton to hide the pad.
 */
package com.evvevik.gui.view.keyboard.pad;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.view.keyboard.attach.KeyboardAttacher;

/**
 * Numeric input pad that mirrors its input into a target EditText
 * and reports every key to a listener
 */
public final class KeyboardPad implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    /**
     * Receives (target field, key code) for every handled key-down; onTouch calls it without a
     * null check whenever a target is set.
     */
    private KeyboardListener listener = null;

    private Button button1 = null;
    private Button button2 = null;
    private Button button3 = null;
    private Button button4 = null;
    private Button button5 = null;
    private Button button6 = null;
    private Button button7 = null;
    private Button button8 = null;
    private Button button9 = null;
    private Button button0 = null;
    private Button button000 = null;
    private Button buttonClear = null;
    private Button buttonDecimal = null;

    private ImageButton buttonDone = null;
    private ImageButton buttonBackspace = null;
    private ImageButton buttonEnter = null;

    /**
     * Field that key presses are written into; while null, onTouch consumes key-downs without
     * changing anything.
     */
    private EditText targetField = null;
    /**
     * Inflated keyboard layout; it starts GONE, and KeyboardAttacher changes its visibility and
     * adds it to a window.
     */
    private View rootView = null;

    /**
     * Stays -1 until setInputType is called; only the value 2 changes behaviour, by blocking the
     * decimal point.
     */
    private short inputType = -1;
    /**
     * The pad's own text field, kept equal to the target; its text is copied to the target at the
     * start of every key-down.
     */
    private EditText display = null;

    /**
     * Inflates with a null parent, so the layout params that KeyboardAttacher passes to
     * addContentView decide size and gravity; every key gets this as touch listener, and backspace
     * also gets it as long-click listener.
     */
    public KeyboardPad(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.rootView = inflater.inflate(R.layout.keyboard, null);
        // Giving the root a click listener makes it clickable, so taps on the pad background are
        // handled here and do not reach views behind it.
        this.rootView.setOnClickListener(this);

        this.button1 = (Button) this.rootView.findViewById(R.id.button1);
        this.button1.setOnTouchListener(this);

        this.button2 = (Button) this.rootView.findViewById(R.id.button2);
        this.button2.setOnTouchListener(this);

        this.button3 = (Button) this.rootView.findViewById(R.id.button3);
        this.button3.setOnTouchListener(this);

        this.button4 = (Button) this.rootView.findViewById(R.id.button4);
        this.button4.setOnTouchListener(this);

        this.button5 = (Button) this.rootView.findViewById(R.id.button5);
        this.button5.setOnTouchListener(this);

        this.button6 = (Button) this.rootView.findViewById(R.id.button6);
        this.button6.setOnTouchListener(this);

        this.button7 = (Button) this.rootView.findViewById(R.id.button7);
        this.button7.setOnTouchListener(this);

        this.button8 = (Button) this.rootView.findViewById(R.id.button8);
        this.button8.setOnTouchListener(this);

        this.button9 = (Button) this.rootView.findViewById(R.id.button9);
        this.button9.setOnTouchListener(this);

        this.button0 = (Button) this.rootView.findViewById(R.id.button0);
        this.button0.setOnTouchListener(this);

        this.button000 = (Button) this.rootView.findViewById(R.id.button000);
        this.button000.setOnTouchListener(this);

        this.buttonDone = (ImageButton) this.rootView.findViewById(R.id.buttonDone);
        this.buttonDone.setOnTouchListener(this);

        this.buttonBackspace = (ImageButton) this.rootView.findViewById(R.id.buttonBackspace);
        this.buttonBackspace.setOnTouchListener(this);
        this.buttonBackspace.setOnLongClickListener(this);

        this.buttonClear = (Button) this.rootView.findViewById(R.id.buttonClear);
        this.buttonClear.setOnTouchListener(this);

        this.buttonDecimal = (Button) this.rootView.findViewById(R.id.buttonDecimal);
        this.buttonDecimal.setOnTouchListener(this);

        this.buttonEnter = (ImageButton) this.rootView.findViewById(R.id.buttonEnter);
        this.buttonEnter.setOnTouchListener(this);

        this.display = (EditText) this.rootView.findViewById(R.id.display);

        // hide the root view by default
        this.rootView.setVisibility(View.GONE);
    }

    public final void setDisplayText(String text) {
        this.display.setText(text);
    }

    public final void setTarget(EditText target) {

        this.targetField = target;
        if (this.targetField != null) {
            // The target's input filters are copied onto the display, so text inserted into the
            // display is limited the same way as text in the target.
            InputFilter[] filters = this.targetField.getFilters();
            this.display.setFilters(filters);
        }
    }

    public final void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    public final void setInputType(short type) {
        this.inputType = type;
    }

    public final View getView() {
        return this.rootView;
    }

    @Override
    public final void onClick(View v) {

        // Clicks on the root are deliberately ignored; only the listener being set matters.
        if (v.equals(this.rootView)) {
            // do nothing!
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {

        switch (event.getAction()) {
            // user touches the button
            case MotionEvent.ACTION_DOWN:
                // Returning true consumes the event, so the button's own touch handling, including
                // the backspace long click, does not run while no target is set.
                if (this.targetField == null) {
                    return true;
                }

                // sb is the display's live Editable, so later inserts and deletes on it change the
                // display directly.
                Editable sb = this.display.getText();
                this.targetField.setText(sb.toString());

                // length is taken from the target after setText, and all later edits happen at
                // that end position.
                Editable content = this.targetField.getText();
                int length = content.length();
                this.targetField.setSelection(length);

                // Example: display "12" and key 3 gives target "12", length 2, insert at index 2
                // in both fields, so both read "123", and the listener gets code 3.
                if (v == this.button1) {
                    this.targetField.getText().insert(length, "1");
                    sb.insert(length, "1");
                    this.listener.onKeyPressed(this.targetField, (byte) 1);
                } else if (v == this.button2) {
                    this.targetField.getText().insert(length, "2");
                    sb.insert(length, "2");
                    this.listener.onKeyPressed(this.targetField, (byte) 2);
                } else if (v == this.button3) {
                    this.targetField.getText().insert(length, "3");
                    sb.insert(length, "3");
                    this.listener.onKeyPressed(this.targetField, (byte) 3);
                } else if (v == this.button4) {
                    this.targetField.getText().insert(length, "4");
                    sb.insert(length, "4");
                    this.listener.onKeyPressed(this.targetField, (byte) 4);
                } else if (v == this.button5) {
                    this.targetField.getText().insert(length, "5");
                    sb.insert(length, "5");
                    this.listener.onKeyPressed(this.targetField, (byte) 5);
                } else if (v == this.button6) {
                    this.targetField.getText().insert(length, "6");
                    sb.insert(length, "6");
                    this.listener.onKeyPressed(this.targetField, (byte) 6);
                } else if (v == this.button7) {
                    this.targetField.getText().insert(length, "7");
                    sb.insert(length, "7");
                    this.listener.onKeyPressed(this.targetField, (byte) 7);
                } else if (v == this.button8) {
                    this.targetField.getText().insert(length, "8");
                    sb.insert(length, "8");
                    this.listener.onKeyPressed(this.targetField, (byte) 8);
                } else if (v == this.button9) {
                    this.targetField.getText().insert(length, "9");
                    sb.insert(length, "9");
                    this.listener.onKeyPressed(this.targetField, (byte) 9);
                } else if (v == this.button0) {
                    this.targetField.getText().insert(length, "0");
                    sb.insert(length, "0");
                    this.listener.onKeyPressed(this.targetField, (byte) 0);
                } else if (v == this.button000) {
                    // Appends three zeros in one step and reports code 10; the copied input
                    // filters may shorten the text.
                    this.targetField.getText().insert(length, "000");
                    sb.insert(length, "000");
                    this.listener.onKeyPressed(this.targetField, (byte) 10);
                } else if (v == this.buttonDone) {
                    // The listener is told before hide(), because hide() clears this pad's target
                    // and listener.
                    this.listener.onKeyPressed(this.targetField, (byte) 11);
                    KeyboardAttacher.getInstance().hide();
                } else if (v == this.buttonBackspace) {
                    // On empty text nothing is deleted, but code 12 is still reported.
                    if (length > 0) {
                        this.targetField.getText().delete(length - 1, length);
                        sb.delete(length - 1, length);
                    }
                    this.listener.onKeyPressed(this.targetField, (byte) 12);
                } else if (v == this.buttonClear) {
                    // Replacing the range 0 to length with "" empties both fields; for example
                    // "450" becomes "".
                    this.targetField.getText().replace(0, length, "");
                    sb.replace(0, length, "");
                    this.listener.onKeyPressed(this.targetField, (byte) 13);
                } else if (v == this.buttonDecimal) {
                    // add a decimal point unless input type 2 is set or one is already there
                    if ((this.inputType != 2) && (!content.toString().contains("."))) {
                        // The check uses the target's synced text, so "3.5" gets no second point,
                        // yet code 14 is still sent.
                        this.targetField.getText().insert(length, ".");
                        sb.insert(length, ".");
                    }
                    this.listener.onKeyPressed(this.targetField, (byte) 14);
                } else if (v == this.buttonEnter) {
                    // Enter leaves the text unchanged and only reports code 15.
                    this.listener.onKeyPressed(this.targetField, (byte) 15);
                }
                // After a handled key-down the method returns false, so the button's own touch
                // handling still runs.
                break;
            // user releases the button
            case MotionEvent.ACTION_UP:
                v.clearFocus();
                return false;
            default:
                break;
        }

        return false;
    }

    @Override
    public final boolean onLongClick(View v) {

        // A long press on backspace deletes one character at a time from the end of both fields,
        // with the target's length as the start; for "123" it removes index 2, then 1, then 0. No
        // code is reported, and returning true consumes the long click.
        if (v == this.buttonBackspace) {

            int length = 0;
            length = this.targetField.getText().toString().length();
            while (length > 0) {
                this.targetField.getText().delete(length - 1, length);
                this.display.getText().delete(length - 1, length);

                length--;
            }
            return true;
        }
        return false;
    }
}
