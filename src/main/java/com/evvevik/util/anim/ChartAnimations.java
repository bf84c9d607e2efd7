package com.evvevik.util.anim;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * Animations of the view flippers. Positions are in parent widths/heights: a view comes in from
 * one side or leaves to the other. The swipe and slide sets ease out; the in/out set is linear.
 */
public final class ChartAnimations {

	private static final long DURATION = 350L;

	private ChartAnimations() {
	}

	private static Animation move(float fromX, float toX, float fromY, float toY, boolean ease) {
		Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
				Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
		animation.setDuration(DURATION);
		animation.setInterpolator(ease ? new DecelerateInterpolator() : new LinearInterpolator());
		return animation;
	}

	// swiping down: the next view comes from the top, the current one leaves at the bottom
	public static Animation swipeDownIn() {
		return move(0F, 0F, -1F, 0F, true);
	}

	public static Animation swipeDownOut() {
		return move(0F, 0F, 0F, 1F, true);
	}

	public static Animation swipeUpIn() {
		return move(0F, 0F, 1F, 0F, true);
	}

	public static Animation swipeUpOut() {
		return move(0F, 0F, 0F, -1F, true);
	}

	public static Animation slideInFromTop() {
		return move(0F, 0F, -1F, 0F, true);
	}

	public static Animation slideInFromBottom() {
		return move(0F, 0F, 1F, 0F, true);
	}

	public static Animation slideInFromLeft() {
		return move(-1F, 0F, 0F, 0F, true);
	}

	public static Animation slideOutToBottom() {
		return move(0F, 0F, 0F, 1F, true);
	}

	public static Animation slideOutToTop() {
		return move(0F, 0F, 0F, -1F, true);
	}

	public static Animation slideOutToRight() {
		return move(0F, 1F, 0F, 0F, true);
	}

	public static Animation inFromLeft() {
		return move(-1F, 0F, 0F, 0F, false);
	}

	public static Animation inFromRight() {
		return move(1F, 0F, 0F, 0F, false);
	}

	public static Animation outToLeft() {
		return move(0F, -1F, 0F, 0F, false);
	}

	public static Animation outToRight() {
		return move(0F, 1F, 0F, 0F, false);
	}
}
