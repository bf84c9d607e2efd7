package com.evvevik.gui.view.keyboard.attach;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout.LayoutParams;

import java.util.Vector;

import com.evvevik.gui.view.keyboard.listener.KeyboardListener;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.view.keyboard.pad.KeyboardPad;

/**
 * Singleton attach manager
 * :: instantiates and attaches keyboard pads to
 * activities and dialogs on demand
 */
public final class KeyboardAttacher {

    /** Singleton instance **/
    private static KeyboardAttacher instance = null;

    /** Attach context **/
    private Vector<Context> contexts = null;

    /** Keyboard pad **/
    private KeyboardPad pad = null;

    /** Layout params in the target **/
    private LayoutParams layoutParams = null;

    /**
     * Creates the attach manager
     */
    public KeyboardAttacher() {

        // The pad spans the full width and sits at the bottom of whichever window it is added to.
        this.contexts = new Vector<Context>();
        this.layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        this.layoutParams.gravity = Gravity.BOTTOM;
    }

    /**
     * Obtains the singleton instance
     * 
     * @return the singleton instance
     */
    public static KeyboardAttacher getInstance() {

        // Created on first call; every later call returns the same attacher, so all screens share
        // one pad.
        if (instance == null) {
            instance = new KeyboardAttacher();
        }
        return instance;
    }

    /**
     * Prepares the target
     * 
     * @param context the target window
     */
    private void attachPad(Context context) {

        // Only one context is tracked at a time. Switching to a new one drops the old entry and
        // builds a fresh pad inflated with the new context.
        if (!this.contexts.contains(context)) {
            if (this.contexts != null && !this.contexts.isEmpty() && this.contexts.size() > 0) {
                this.contexts.clear();
            }
            this.removePadView();
            this.pad = new KeyboardPad(context);
            this.contexts.add(context);
        }
    }

    /**
     * Detaches the pad from the target
     * 
     * @param context the target window
     */
    public final void detach(Context context) {
        if (this.contexts.contains(context)) {
            // Once detached, the next show() on this context attaches again and adds another pad
            // view.
            this.contexts.remove(context);
            this.removePadView();
        }
    }

    /**
     * Removes the current pad view from its parent, if any
     */
    private void removePadView() {
        if (this.pad != null) {
            View padView = this.pad.getView();
            if (padView != null && padView.getParent() instanceof ViewGroup) {
                ((ViewGroup) padView.getParent()).removeView(padView);
            }
        }
    }

    /**
     * Checks if context is already attached or not
     * 
     * @param context the target window
     * @return true if context is already attached, false otherwise
     */
    private boolean isAttached(Context context) {

        return this.contexts.contains(context);
    }

    /**
     * Displays the keyboard pad on an activity
     * 
     * @param activity the activity to attach to
     * @param listener the key listener
     * @param target the target EditText
     * @param inputType the keyboard input type
     */
    public final void show(Activity activity, KeyboardListener listener, EditText target, short inputType) {

        // The first show() on an activity adds the pad view to its content. Later calls reuse the
        // view already there and only rebind the target, listener and input type.
        if (!this.isAttached(activity)) {
            this.attachPad(activity);
            activity.addContentView(this.prepareView(target, listener, inputType), this.layoutParams);
        } else {
            this.prepareView(target, listener, inputType);
        }
    }

    /**
     * Displays the keyboard pad on a dialog
     * 
     * @param dialog the dialog to attach to
     * @param listener the key listener
     * @param target the target EditText
     * @param inputType the keyboard input type
     */
    public final void show(Dialog dialog, KeyboardListener listener, EditText target, short inputType) {

        // Dialogs are tracked by their context, not by the dialog object.
        if (!this.isAttached(dialog.getContext())) {
            this.attachPad(dialog.getContext());
            dialog.addContentView(this.prepareView(target, listener, inputType), this.layoutParams);
        } else {
            this.prepareView(target, listener, inputType);
        }
    }

    /**
     * Prepares the view
     * 
     * @param target the target EditText
     * @param listener the key listener
     * @param inputType the keyboard input type
     */
    private View prepareView(EditText target, KeyboardListener listener, short inputType) {

        // setTarget also copies the target's input filters onto the pad display.
        this.pad.setTarget(target);
        this.pad.setListener(listener);
        this.pad.setInputType(inputType);

        // If the target text cannot be read, the display starts empty.
        try {
            this.pad.setDisplayText(target.getText().toString());
        } catch (Exception ex) {
            this.pad.setDisplayText("");
        }

        try {
            // Puts the cursor at the end so key presses append.
            target.setSelection(target.getText().length());
        } catch (Exception ex) {
            target.setSelection(0);
        }

        // set the keyboard values and show
        View padView = this.pad.getView();
        // The show animation plays only on the hidden-to-visible change. Calling show() again on a
        // visible pad does not replay it.
        if (padView.getVisibility() != View.VISIBLE) {
            padView.setVisibility(View.VISIBLE);
            padView.bringToFront();
            padView.startAnimation(AnimationUtils.loadAnimation(padView.getContext(),
                    R.anim.keypad_in));
        }

        return padView;
    }

    /**
     * Hides the pad
     */
    public final void hide() {

        // Before the first attach there is no pad, so hide() does nothing.
        if (this.pad != null) {
            View padView = this.pad.getView();
            if (padView.getVisibility() == View.VISIBLE) {
                padView
                        .startAnimation(AnimationUtils.loadAnimation(padView.getContext(),
                                R.anim.keypad_out));
                padView.setVisibility(View.GONE);
            }

            this.pad.setTarget(null);
            this.pad.setListener(null);
            // Clearing the contexts makes the next show() build a new pad and add its view again.
            this.contexts.clear();
        }
    }
}
