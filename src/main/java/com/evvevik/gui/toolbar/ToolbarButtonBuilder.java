/*
 * Builds or rearranges the buttons and title of a RelativeLayout toolbar for a numbered template,
 * and shows one shared message dialog when certain toolbar buttons are clicked. One shared
 * instance, from getInstance, is the click listener for the info and bottom-left buttons (and for
 * the hidden button of template 15), while the caller's listener gets clicks from the other
 * buttons. Some templates create every view through ButtonFactory. Others fetch by id the views
 * already on the base, detach them, give them fresh layout params and add them back, so they need
 * those views to be present. Which optional buttons appear depends on FlagChecker.hasOwnTabButton
 * and on the permission strings held by Session, and onClick can show the dialog only after
 * initInfoDialog has created it.
 */
package com.evvevik.gui.toolbar;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvevik.session.Session;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.MessageDialog;
import com.evvevik.gui.layout.ButtonFactory;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.util.common.ConnectionUtil;
import com.evvevik.util.common.ContextRegistry;

/**
 * Declares only static fields, so the single shared object carries no per-toolbar state and can be
 * the listener on buttons of any toolbar; onClick tells views apart by id alone.
 */
public final class ToolbarButtonBuilder implements View.OnClickListener {

	/**
	 * Created on the first getInstance call and kept from then on; every caller gets this same
	 * object.
	 */
	private static ToolbarButtonBuilder instance = null;

	/**
	 * Written by initInfoDialog and shown by onClick; it stays null until initInfoDialog finds a
	 * registered context. Because it is public and static, code outside this class can also
	 * replace it.
	 */
	public static MessageDialog infoDialog = null;

	/**
	 * Creates the instance on the first call only, so every later call returns the same listener
	 * object that earlier toolbars were wired to.
	 */
	public static ToolbarButtonBuilder getInstance() {
		if (instance == null) {
			instance = new ToolbarButtonBuilder();
		}
		return instance;
	}

	// Lays out the buttons of the given toolbar template on base and returns base.
	public final View buildButtons(Context ctx, View base, short buttonTemplateId, View.OnClickListener listener) {
		// Templates fall into two groups: 2, 9, 13 to 15, 19 to 24, 26 and 27 create their views
		// through ButtonFactory, while 3 to 8, 10 to 12 and 16 to 18 look up views already on base
		// by id and lay them out again. An id with no case, such as 25, returns base unchanged.
		switch (buttonTemplateId) {
		case 2: {
			// The info button comes first because the top row is a chain tied through placeBefore:
			// info to left, left to right, then right (or left) to centre. Each later button
			// depends on the one before it being placed.
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			// The info button sends its clicks to this class's onClick rather than to the caller's
			// listener.
			infoButton.setOnClickListener(this);

			Button leftButton = ButtonFactory.createLeftButton(ctx, base); // currency button
			ButtonFactory.placeBefore(infoButton, leftButton);
			ButtonFactory.setMargins(leftButton, 5, 0);
			leftButton.setText(R.string.ID_SELECT_CURRENCY_BUTTON_MD_TEXT);
			leftButton.setOnClickListener(listener);

			// Only text is set on the label here; its anchors are set at the end of this case,
			// once the visibility of the right and centre buttons is known.
			TextView title = ButtonFactory.createLabel(ctx, base);
			title.setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_CHART_TEXT));

			Button rightButton = ButtonFactory.createRightButton(ctx, base);
			ButtonFactory.placeBefore(leftButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setOnClickListener(listener);

			// When hasOwnTabButton(2) is true the right button is hidden. Visibility must be set
			// here, before the centre button and title are anchored, because both choices below
			// read it.
			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 2))) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}

			Button centreButton = ButtonFactory.createCenterButton(ctx, base);
			centreButton.setVisibility(View.VISIBLE);

			// The centre button is tied to the right button when that is shown, else to the left
			// button. For example, a set flag for tab 2 makes right GONE, so centre is tied to
			// left.
			if (rightButton.getVisibility() == View.VISIBLE) {
				ButtonFactory.placeBefore(rightButton, centreButton);
			} else if (rightButton.getVisibility() == View.GONE) {
				ButtonFactory.placeBefore(leftButton, centreButton);
			}

			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setOnClickListener(listener);

			// The bottom-left button also routes clicks to onClick, which shows the info dialog
			// for id 107.
			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			// Created GONE, and nothing in this template shows it again; it still gets a position
			// after the bottom-left button and the caller's listener.
			Button bottomRightButton = ButtonFactory.createEndButton(ctx, base);
			bottomRightButton.setVisibility(View.GONE);
			ButtonFactory.placeAfter(bottomRightButton, bottomLeftButton);
			ButtonFactory.setMargins(bottomRightButton, 0, 5);
			bottomRightButton.setOnClickListener(listener);

			Button hiddenButton = ButtonFactory.createHiddenButton(ctx, base);
			hiddenButton.setVisibility(View.GONE);
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setOnClickListener(listener);

			// The return value of getInstance is discarded; the permission set is read through the
			// static getPermissions.
			Session.getInstance();
			// Without MT_STOCK_WATCH the centre button is hidden and the title spans from the
			// right button, or from the left one when right is GONE, to the bottom-left button.
			// Example: flag for tab 2 unset and the permission missing gives right VISIBLE, centre
			// GONE and the title between right and bottom-left.
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				if (rightButton.getVisibility() == View.VISIBLE) {
					ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				} else {
					ButtonFactory.placeBetween(leftButton, bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				}
			} else {
				// With the permission the centre button stays shown, but it becomes the title's
				// upper anchor only when the right button is GONE; otherwise the right button
				// still serves.
				centreButton.setVisibility(View.VISIBLE);
				if (rightButton.getVisibility() == View.VISIBLE) {
					ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				} else {
					ButtonFactory.placeBetween(centreButton, bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				}
			}
			break;
		}
		case 3: {
			// reuse the buttons already on the base and lay them out again
			Button infoButton = (Button) base.findViewById(108);
			// No null check on this lookup, so base must already hold a view with id 108, and it
			// must be a Button for the cast to pass.
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			// Id 1109 is also required here. Templates 4 to 8 hide this view again if they find
			// it.
			Button leftButton = (Button) base.findViewById(1109);
			ButtonFactory.placeBefore(infoButton, leftButton);
			ButtonFactory.setMargins(leftButton, 5, 0);
			leftButton.setText(R.string.ID_SELECT_CURRENCY_BUTTON_MD_TEXT);
			leftButton.setOnClickListener(listener);
			leftButton.setVisibility(View.VISIBLE);

			// These lookups may return null. The removal block below checks each one, but the
			// later steps call methods on title, rightButton, centreButton, endButton and
			// hiddenButton directly, so all of them must exist for this template.
			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			// The bottom-left button already on the base is reused. One is created only when
			// base holds none.
			Button bottomLeftButton = (Button) base.findViewById(107);
			if (bottomLeftButton == null) {
				bottomLeftButton = ButtonFactory.createButton(ctx, base);
			}
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button endButton = (Button) base.findViewById(104);

			// The cast needs base to be a RelativeLayout; any other view type throws
			// ClassCastException.
			RelativeLayout layout = (RelativeLayout) base;

			// Each found view is detached and given new params from
			// ButtonFactory.createLayoutParams. The new params carry none of the rules an earlier
			// template set, so the placement calls below start from nothing. Every view detached
			// here is added back later in this case.
			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				// The right button gets a fixed width, 50.0F run through ConnectionUtil.dpToPx;
				// the centre, end and hidden buttons keep whatever width createLayoutParams gives.
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (endButton != null) {
				layout.removeView(endButton);
				endButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			// The top row is rebuilt as in template 2: the right button is tied to the left one,
			// and the flag for tab 2 decides whether it shows.
			ButtonFactory.placeBefore(leftButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 2))) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
			// addView after setLayoutParams puts the view back on base with its new rules in
			// force.
			layout.addView(rightButton);

			// The centre button is first tied to the right button, then tied to the left one
			// instead if right is GONE.
			ButtonFactory.placeBefore(rightButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			if (rightButton.getVisibility() == View.VISIBLE) {
				ButtonFactory.placeBefore(rightButton, centreButton);
			} else if (rightButton.getVisibility() == View.GONE) {
				ButtonFactory.placeBefore(leftButton, centreButton);
			}
			layout.addView(centreButton);

			// The end and hidden buttons are put back on base but kept hidden in this template.
			endButton.setVisibility(View.GONE);
			layout.addView(endButton);

			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);

			// New title params: content width, full parent height, centred vertically.
			// CENTER_VERTICAL is a boolean rule, and RelativeLayout treats any nonzero value as
			// true, so it takes effect only when base.getId() is nonzero.
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);

			// Title anchoring matches template 2: the lower anchor is always the bottom-left
			// button, and the upper one is right, left or centre depending on the right button's
			// visibility and MT_STOCK_WATCH.
			Session.getInstance();
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				if (rightButton.getVisibility() == View.VISIBLE) {
					ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				} else {
					ButtonFactory.placeBetween(leftButton, bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				}
			} else if (rightButton.getVisibility() == View.VISIBLE) {
				ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			} else {
				ButtonFactory.placeBetween(centreButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			}

			// The info button is hidden just before the check, so the else branch runs and the
			// left button is aligned to the parent in its place.
			infoButton.setVisibility(View.GONE);
			if (infoButton.getVisibility() == View.VISIBLE) {
				ButtonFactory.placeBefore(infoButton, leftButton);
			} else {
				ButtonFactory.alignToParent(leftButton, base);
			}

			// The title goes back on base last, after every view it is anchored to has been added
			// again.
			layout.addView(title);
			break;
		}
		// Templates 4–8 hide a leftover currency button if one exists, show the info button again,
		// and re-lay out the reused views.
		case 4: {
			// Id 1109 may be absent; the null check lets this template run on a base that lacks
			// it.
			Button currencyButton = (Button) base.findViewById(1109);
			if (currencyButton != null) {
				currencyButton.setVisibility(View.GONE);
			}

			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			// Unlike template 3, no button is created when id 107 is missing, so base must already
			// hold it.
			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button endButton = (Button) base.findViewById(104);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (endButton != null) {
				layout.removeView(endButton);
				endButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			// The right button sits next to the info button and is always shown here, so no flag
			// is consulted.
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			layout.addView(rightButton);

			ButtonFactory.placeBefore(rightButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			// The end button sits after the bottom-left button, and MT_NEWS_BUTTON alone decides
			// whether it shows.
			ButtonFactory.placeAfter(endButton, bottomLeftButton);
			ButtonFactory.setMargins(endButton, 0, 5);
			Session.getInstance();
			if (Session.getPermissions().contains("MT_NEWS_BUTTON")) {
				endButton.setVisibility(View.VISIBLE);
			} else {
				endButton.setVisibility(View.GONE);
			}
			layout.addView(endButton);

			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);

			// The title's old rules were dropped with its removal; these params give it content
			// width, full height and vertical centring.
			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);

			Session.getInstance();
			// The title's lower anchor is the end button when it is shown, else the bottom-left
			// button. Example: with MT_NEWS_BUTTON but not MT_STOCK_WATCH, centre becomes GONE,
			// end is VISIBLE, and the title spans from the right button to the end button.
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				if (rightButton.getVisibility() == View.VISIBLE) {
					ButtonFactory.placeBetween(rightButton, endButton.getVisibility() == View.VISIBLE ? endButton : bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				} else {
					ButtonFactory.alignToParent(title, base);
					ButtonFactory.placeAfter(title, endButton.getVisibility() == View.VISIBLE ? endButton : bottomLeftButton);
					ButtonFactory.setMargins(title, 5, 5);
				}
			} else {
				// With MT_STOCK_WATCH the centre button stays shown and is the title's upper
				// anchor, whatever the right button's state.
				ButtonFactory.placeBetween(centreButton, endButton.getVisibility() == View.VISIBLE ? endButton : bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			}

			layout.addView(title);
			break;
		}
		case 5: {
			// This template follows template 4 step by step, with the hidden button and MT_SECTOR
			// in place of the end button and MT_NEWS_BUTTON; the end button is kept GONE.
			Button currencyButton = (Button) base.findViewById(1109);
			if (currencyButton != null) {
				currencyButton.setVisibility(View.GONE);
			}

			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button endButton = (Button) base.findViewById(104);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (endButton != null) {
				layout.removeView(endButton);
				endButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			layout.addView(rightButton);

			ButtonFactory.placeBefore(rightButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			endButton.setVisibility(View.GONE);
			layout.addView(endButton);

			// The hidden button is placed after the bottom-left button, and MT_SECTOR decides
			// whether it shows.
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			Session.getInstance();
			if (Session.getPermissions().contains("MT_SECTOR")) {
				hiddenButton.setVisibility(View.VISIBLE);
			} else {
				hiddenButton.setVisibility(View.GONE);
			}
			layout.addView(hiddenButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);

			Session.getInstance();
			// Example: MT_SECTOR present and MT_STOCK_WATCH absent gives hidden VISIBLE, centre
			// GONE, and the title spans from the right button down to the hidden button; without
			// MT_SECTOR the bottom-left button becomes the lower anchor.
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				if (rightButton.getVisibility() == View.VISIBLE) {
					ButtonFactory.placeBetween(rightButton, hiddenButton.getVisibility() == View.VISIBLE ? hiddenButton : bottomLeftButton, title);
					ButtonFactory.setMargins(title, 5, 5);
				} else {
					ButtonFactory.alignToParent(title, base);
					ButtonFactory.placeAfter(title, hiddenButton.getVisibility() == View.VISIBLE ? hiddenButton : bottomLeftButton);
					ButtonFactory.setMargins(title, 5, 5);
				}
			} else {
				ButtonFactory.placeBetween(centreButton, hiddenButton.getVisibility() == View.VISIBLE ? hiddenButton : bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			}

			layout.addView(title);
			break;
		}
		case 6: {
			// Templates 6, 7 and 8 run identical steps: right and centre are shown in the top row,
			// the end and hidden buttons are kept GONE, and the title runs from the centre button,
			// or from the right button when MT_STOCK_WATCH is missing, to the bottom-left button.
			Button currencyButton = (Button) base.findViewById(1109);
			if (currencyButton != null) {
				currencyButton.setVisibility(View.GONE);
			}

			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button endButton = (Button) base.findViewById(104);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (endButton != null) {
				layout.removeView(endButton);
				endButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			layout.addView(rightButton);

			ButtonFactory.placeBefore(rightButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			endButton.setVisibility(View.GONE);
			layout.addView(endButton);

			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);

			Session.getInstance();
			// Only the permission decides the upper anchor here, since the right button was just
			// set VISIBLE.
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			} else {
				ButtonFactory.placeBetween(centreButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			}

			layout.addView(title);
			break;
		}
		case 7: {
			// Same steps and outcome as template 6.
			Button currencyButton = (Button) base.findViewById(1109);
			if (currencyButton != null) {
				currencyButton.setVisibility(View.GONE);
			}

			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button endButton = (Button) base.findViewById(104);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (endButton != null) {
				layout.removeView(endButton);
				endButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			layout.addView(rightButton);

			ButtonFactory.placeBefore(rightButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			endButton.setVisibility(View.GONE);
			layout.addView(endButton);

			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);

			Session.getInstance();
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			} else {
				ButtonFactory.placeBetween(centreButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			}

			layout.addView(title);
			break;
		}
		case 8: {
			// Same steps and outcome as templates 6 and 7.
			Button currencyButton = (Button) base.findViewById(1109);
			if (currencyButton != null) {
				currencyButton.setVisibility(View.GONE);
			}

			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button endButton = (Button) base.findViewById(104);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (endButton != null) {
				layout.removeView(endButton);
				endButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			layout.addView(rightButton);

			ButtonFactory.placeBefore(rightButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			endButton.setVisibility(View.GONE);
			layout.addView(endButton);

			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);

			Session.getInstance();
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			} else {
				ButtonFactory.placeBetween(centreButton, bottomLeftButton, title);
				ButtonFactory.setMargins(title, 5, 5);
			}

			layout.addView(title);
			break;
		}
		case 9: {
			// Template 9 creates all of its views: info and bottom-left go to onClick, while
			// right, centre, hidden and spare go to the caller's listener.
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			Button rightButton = ButtonFactory.createRightButton(ctx, base);
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setOnClickListener(listener);
			// Here the flag is checked for tab 3. When it is set the right button is hidden and
			// the title's anchor falls back as chosen below.
			if (FlagChecker.hasOwnTabButton(Short.valueOf((short) 3))) {
				rightButton.setVisibility(View.GONE);
			} else {
				rightButton.setVisibility(View.VISIBLE);
			}

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = ButtonFactory.createCenterButton(ctx, base);
			centreButton.setVisibility(View.VISIBLE);
			// The bottom row is a chain placed with placeAfter: bottom-left, then centre, then
			// spare.
			ButtonFactory.placeAfter(centreButton, bottomLeftButton);
			ButtonFactory.setMargins(centreButton, 0, 5);
			centreButton.setOnClickListener(listener);

			// The hidden button is created GONE and is given no position.
			Button hiddenButton = ButtonFactory.createHiddenButton(ctx, base);
			hiddenButton.setVisibility(View.GONE);
			hiddenButton.setOnClickListener(listener);

			Button spareButton = ButtonFactory.createSpareButton(ctx, base);
			spareButton.setVisibility(View.VISIBLE);
			ButtonFactory.placeAfter(spareButton, centreButton);
			ButtonFactory.setMargins(spareButton, 0, 5);
			spareButton.setOnClickListener(listener);

			TextView title = ButtonFactory.createTitle(ctx, base);
			title.setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_PORTFOLIO_TEXT));

			// The title's upper anchor is the right button when shown, else the info button, or
			// the parent when info is GONE. In the last two cases the title is also tied to the
			// spare button.
			if (rightButton.getVisibility() == View.GONE) {
				if (infoButton.getVisibility() == View.GONE) {
					ButtonFactory.alignToParent(title, base);
					ButtonFactory.placeAfter(title, spareButton);
				} else {
					ButtonFactory.placeBefore(infoButton, title);
					ButtonFactory.placeAfter(title, spareButton);
				}
			} else if (rightButton.getVisibility() == View.VISIBLE) {
				ButtonFactory.placeBefore(rightButton, title);
			}

			ButtonFactory.setMargins(title, 5, 5);

			// Without MT_STOCK_WATCH the centre and spare buttons are hidden and the title is tied
			// to the bottom-left button before leaving the switch; otherwise it is tied to the
			// spare button. Example: permission missing and flag for tab 3 unset gives the title
			// between right and bottom-left.
			Session.getInstance();
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
				spareButton.setVisibility(View.GONE);
				ButtonFactory.placeAfter(title, bottomLeftButton);
				break;
			}
			ButtonFactory.placeAfter(title, spareButton);
			break;
		}
		case 10: {
			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			// The view with id 103 is handled only when present: its removal, its new params with
			// a width of 35.0F through dpToPx, and its re-adding below are each guarded by a null
			// check.
			Button spareButton = (Button) base.findViewById(103);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (spareButton != null) {
				layout.removeView(spareButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 35.0F);
				spareButton.setLayoutParams(layoutParams);
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			// As in template 9, the right button shows only while the flag for tab 3 is unset.
			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 3))) {
				rightButton.setVisibility(View.VISIBLE);
			} else {
				rightButton.setVisibility(View.GONE);
			}
			layout.addView(rightButton);

			// The bottom row is rebuilt as bottom-left, then centre, then spare, all shown.
			ButtonFactory.placeAfter(centreButton, bottomLeftButton);
			ButtonFactory.setMargins(centreButton, 0, 5);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			if (spareButton != null) {
				ButtonFactory.placeAfter(spareButton, centreButton);
				ButtonFactory.setMargins(spareButton, 0, 5);
				spareButton.setVisibility(View.VISIBLE);
				layout.addView(spareButton);
			}

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);
			// The reused title gets the same text that template 9 gives its newly created title.
			title.setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_PORTFOLIO_TEXT));

			// Same anchoring choice as template 9, except that no permission is checked here, so
			// centre and spare stay shown.
			if (rightButton.getVisibility() == View.GONE) {
				if (infoButton.getVisibility() == View.GONE) {
					ButtonFactory.alignToParent(title, base);
					ButtonFactory.placeAfter(title, spareButton);
				} else {
					ButtonFactory.placeBefore(infoButton, title);
					ButtonFactory.placeAfter(title, spareButton);
				}
			} else if (rightButton.getVisibility() == View.VISIBLE) {
				ButtonFactory.placeBefore(rightButton, title);
			}
			ButtonFactory.setMargins(title, 5, 5);
			layout.addView(title);

			// The hidden button goes back on base last and stays GONE.
			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);
			break;
		}
		case 11: {
			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button spareButton = (Button) base.findViewById(103);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (spareButton != null) {
				layout.removeView(spareButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 35.0F);
				spareButton.setLayoutParams(layoutParams);
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			// The right button sits next to the info button and is always shown.
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			layout.addView(rightButton);

			// The bottom row here is bottom-left, then hidden, then spare, with both of the latter
			// shown; the centre button is left out of it.
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setVisibility(View.VISIBLE);
			layout.addView(hiddenButton);

			ButtonFactory.placeAfter(spareButton, hiddenButton);
			ButtonFactory.setMargins(spareButton, 0, 5);
			spareButton.setVisibility(View.VISIBLE);
			layout.addView(spareButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);
			// The title spans from the right button down to the spare button.
			ButtonFactory.placeBetween(rightButton, spareButton, title);
			ButtonFactory.setMargins(title, 5, 5);
			layout.addView(title);

			// The centre button is put back on base but kept GONE, so it takes no space in this
			// template.
			centreButton.setVisibility(View.GONE);
			layout.addView(centreButton);
			break;
		}
		case 12: {
			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button centreButton = (Button) base.findViewById(101);
			Button spareButton = (Button) base.findViewById(103);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (centreButton != null) {
				layout.removeView(centreButton);
				centreButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}
			if (spareButton != null) {
				layout.removeView(spareButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 35.0F);
				spareButton.setLayoutParams(layoutParams);
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			// The right button is hidden, and the centre button takes its place next to the info
			// button and serves as the title's top-side anchor.
			rightButton.setVisibility(View.GONE);
			layout.addView(rightButton);

			ButtonFactory.placeBefore(infoButton, centreButton);
			ButtonFactory.setMargins(centreButton, 5, 0);
			centreButton.setVisibility(View.VISIBLE);
			layout.addView(centreButton);

			// The bottom row is the same as in template 11: bottom-left, hidden, spare.
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setVisibility(View.VISIBLE);
			layout.addView(hiddenButton);

			ButtonFactory.placeAfter(spareButton, hiddenButton);
			ButtonFactory.setMargins(spareButton, 0, 5);
			spareButton.setVisibility(View.VISIBLE);
			layout.addView(spareButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);
			// The title spans from the centre button, which replaced the right button in the top
			// row, down to the spare button.
			ButtonFactory.placeBetween(centreButton, spareButton, title);
			ButtonFactory.setMargins(title, 5, 5);
			layout.addView(title);
			break;
		}
		case 13: {
			// Template 13 creates an info button, a label with text, a bottom-left button, an end
			// button and, unless tab 3 has its own button, a right button.
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			// Only text is set on the label; this method gives it no anchors.
			ButtonFactory.createLabel(ctx, base).setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_TEMPLATE_13_TEXT));

			// The right button is created only when the flag for tab 3 is unset, so no other view
			// in this template is anchored to it.
			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 3))) {
				Button rightButton = ButtonFactory.createRightButton(ctx, base);
				rightButton.setVisibility(View.VISIBLE);
				ButtonFactory.placeBefore(infoButton, rightButton);
				ButtonFactory.setMargins(rightButton, 5, 0);
				rightButton.setOnClickListener(listener);
			}

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button endButton = ButtonFactory.createEndButton(ctx, base);
			endButton.setVisibility(View.VISIBLE);
			ButtonFactory.placeAfter(endButton, bottomLeftButton);
			ButtonFactory.setMargins(endButton, 0, 5);
			endButton.setOnClickListener(listener);

			Session.getInstance();
			// The end button starts VISIBLE and is hidden only when MT_NEWS_BUTTON is missing.
			if (!Session.getPermissions().contains("MT_NEWS_BUTTON")) {
				endButton.setVisibility(View.GONE);
			}
			break;
		}
		case 14: {
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			ButtonFactory.createLabel(ctx, base).setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_TEMPLATE_14_TEXT));

			// Works like template 13, but the flag is checked for tab 5 and no end button is made.
			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 5))) {
				Button rightButton = ButtonFactory.createRightButton(ctx, base);
				rightButton.setVisibility(View.VISIBLE);
				ButtonFactory.placeBefore(infoButton, rightButton);
				ButtonFactory.setMargins(rightButton, 5, 0);
				rightButton.setOnClickListener(listener);
			}

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);
			break;
		}
		case 15: {
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			// The label is created with no text and no anchors.
			ButtonFactory.createLabel(ctx, base);

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button hiddenButton = ButtonFactory.createHiddenButton(ctx, base);
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setVisibility(View.GONE);
			// This hidden button sends clicks to onClick, which reacts only to ids 108 and 107.
			hiddenButton.setOnClickListener(this);
			break;
		}
		case 16: {
			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			Button rightButton = (Button) base.findViewById(102);
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			RelativeLayout layout = (RelativeLayout) base;

			// Template 16 detaches the title, the view with id 102 and the hidden button, but
			// re-adds only the title and the hidden button.
			if (title != null) {
				layout.removeView(title);
			}
			// The view with id 102 is removed and not added back in this template.
			layout.removeView(rightButton);
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			// CENTER_IN_PARENT centres the title in base both ways with no button anchors; like
			// CENTER_VERTICAL, it applies only when base.getId() is nonzero.
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, base.getId());
			title.setLayoutParams(titleParams);
			ButtonFactory.setMargins(title, 5, 5);
			layout.addView(title);

			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);
			break;
		}
		case 17: {
			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);

			// Template 16 leaves no view with id 102 on the base: a right button is created then,
			// else the one there is reused.
			Button rightButton = (Button) base.findViewById(102);
			if (rightButton == null) {
				rightButton = ButtonFactory.createRightButton(ctx, base);
			}
			ButtonFactory.alignToParent(rightButton, base);
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setOnClickListener(listener);

			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			// Always true here. Replacing its params drops the rules set on it above, so only the
			// placement and margins applied after this take effect.
			if (rightButton != null) {
				layout.removeView(rightButton);
				RelativeLayout.LayoutParams layoutParams = ButtonFactory.createLayoutParams(ctx, base);
				layoutParams.width = ConnectionUtil.dpToPx(ctx, 50.0F);
				rightButton.setLayoutParams(layoutParams);
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(listener);
			layout.addView(rightButton);

			// The hidden button is shown after the bottom-left button and sends clicks to the
			// caller's listener.
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setVisibility(View.VISIBLE);
			hiddenButton.setOnClickListener(listener);
			layout.addView(hiddenButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_VERTICAL, base.getId());
			title.setLayoutParams(titleParams);
			// The title spans from the right button to the hidden button.
			ButtonFactory.placeBetween(rightButton, hiddenButton, title);
			ButtonFactory.setMargins(title, 5, 5);
			layout.addView(title);
			break;
		}
		case 18: {
			// reuse the info and bottom-left buttons already on the base, as template 3 does
			Button infoButton = (Button) base.findViewById(108);
			infoButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = (TextView) base.findViewById(100);
			// Id 102 is not looked up here, so any right button still on base keeps its current
			// params and visibility.
			Button hiddenButton = (Button) base.findViewById(106);

			Button bottomLeftButton = (Button) base.findViewById(107);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			RelativeLayout layout = (RelativeLayout) base;

			if (title != null) {
				layout.removeView(title);
			}
			if (hiddenButton != null) {
				layout.removeView(hiddenButton);
				hiddenButton.setLayoutParams(ButtonFactory.createLayoutParams(ctx, base));
			}

			// The hidden button is placed after the bottom-left button but kept GONE, and the
			// title is centred in base as in template 16.
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setVisibility(View.GONE);
			layout.addView(hiddenButton);

			RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			titleParams.addRule(RelativeLayout.CENTER_IN_PARENT, base.getId());
			title.setLayoutParams(titleParams);
			ButtonFactory.setMargins(title, 5, 5);
			layout.addView(title);
			break;
		}
		case 19: {
			// Template 19 creates info, label, right and bottom-left buttons, plus a hidden button
			// that starts GONE and that nothing here shows.
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			ButtonFactory.createLabel(ctx, base);

			Button rightButton = ButtonFactory.createRightButton(ctx, base);
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setOnClickListener(listener);
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setOnClickListener(listener);

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			Button hiddenButton = ButtonFactory.createHiddenButton(ctx, base);
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setOnClickListener(listener);
			hiddenButton.setVisibility(View.GONE);
			break;
		}
		case 20: {
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			ButtonFactory.createLabel(ctx, base);

			Button rightButton = ButtonFactory.createRightButton(ctx, base);
			rightButton.setVisibility(View.VISIBLE);
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setOnClickListener(listener);

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			// The hidden button starts VISIBLE and is hidden when MT_TOP_RANK is missing.
			Button hiddenButton = ButtonFactory.createHiddenButton(ctx, base);
			hiddenButton.setVisibility(View.VISIBLE);
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setOnClickListener(listener);

			Session.getInstance();
			if (!Session.getPermissions().contains("MT_TOP_RANK")) {
				hiddenButton.setVisibility(View.GONE);
			}
			break;
		}
		case 21: {
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			ButtonFactory.createLabel(ctx, base);

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			// Same pattern as template 20, keyed on MT_AH_SHARES2, and without a right button.
			Button hiddenButton = ButtonFactory.createHiddenButton(ctx, base);
			hiddenButton.setVisibility(View.VISIBLE);
			ButtonFactory.placeAfter(hiddenButton, bottomLeftButton);
			ButtonFactory.setMargins(hiddenButton, 0, 5);
			hiddenButton.setOnClickListener(listener);

			Session.getInstance();
			if (!Session.getPermissions().contains("MT_AH_SHARES2")) {
				hiddenButton.setVisibility(View.GONE);
			}
			break;
		}
		case 22: {
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			Button centreButton;
			// Either way the centre button is created, wired and placed next to the info button.
			if (FlagChecker.hasOwnTabButton(Short.valueOf((short) 6))) {
				centreButton = ButtonFactory.createCenterButton(ctx, base);
				centreButton.setVisibility(View.VISIBLE);
				ButtonFactory.placeBefore(infoButton, centreButton);
				ButtonFactory.setMargins(centreButton, 5, 0);
				centreButton.setOnClickListener(listener);
			} else {
				centreButton = ButtonFactory.createCenterButton(ctx, base);
				centreButton.setVisibility(View.VISIBLE);
				ButtonFactory.placeBefore(infoButton, centreButton);
				ButtonFactory.setMargins(centreButton, 5, 0);
				centreButton.setOnClickListener(listener);
			}

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			// The title is created before the permission check so that both anchoring paths below
			// can use it.
			TextView title = ButtonFactory.createTitle(ctx, base);
			title.setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_STOCKWATCH_TEXT));

			Session.getInstance();
			// Without MT_STOCK_WATCH the centre button is hidden, and that visibility selects the
			// title's anchoring just below.
			if (!Session.getPermissions().contains("MT_STOCK_WATCH")) {
				centreButton.setVisibility(View.GONE);
			}

			// With no centre button, the title spans from the info button to the bottom-left
			// button.
			if (centreButton.getVisibility() == View.GONE) {
				ButtonFactory.placeBefore(infoButton, title);
				ButtonFactory.placeAfter(title, bottomLeftButton);
				break;
			}
			// With the centre button shown, the title spans from it to the bottom-left button.
			ButtonFactory.placeBetween(centreButton, bottomLeftButton, title);
			break;
		}
		case 23: {
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			TextView title = ButtonFactory.createTitle(ctx, base);
			title.setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_TEMPLATE_23_TEXT));

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			// When tab 7 has its own button, no right button is made and the title spans from the
			// info button to the bottom-left button. Otherwise a right button is placed beside
			// info and the title spans from it instead.
			if (FlagChecker.hasOwnTabButton(Short.valueOf((short) 7))) {
				ButtonFactory.placeBetween(infoButton, bottomLeftButton, title);
				break;
			}

			Button rightButton = ButtonFactory.createRightButton(ctx, base);
			rightButton.setVisibility(View.VISIBLE);
			ButtonFactory.placeBefore(infoButton, rightButton);
			ButtonFactory.setMargins(rightButton, 5, 0);
			rightButton.setOnClickListener(listener);
			ButtonFactory.placeBetween(rightButton, bottomLeftButton, title);
			break;
		}
		case 24: {
			// Template 24 has no info button. The right button, made only while the flag for tab 8
			// is unset, is aligned to the parent rather than to another button.
			ButtonFactory.createLabel(ctx, base).setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_TEMPLATE_24_TEXT));

			Button bottomLeftButton = ButtonFactory.createButton(ctx, base);
			bottomLeftButton.setVisibility(View.VISIBLE);
			ButtonFactory.alignToParentBottom(bottomLeftButton, base);
			ButtonFactory.setMargins(bottomLeftButton, 0, 5);
			bottomLeftButton.setOnClickListener(this);

			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 8))) {
				Button rightButton = ButtonFactory.createRightButton(ctx, base);
				rightButton.setVisibility(View.VISIBLE);
				ButtonFactory.alignToParent(rightButton, base);
				ButtonFactory.setMargins(rightButton, 5, 0);
				rightButton.setOnClickListener(listener);
			}
			break;
		}
		case 26:
			// Template 26 has only a label with text and, while the flag for tab 9 is unset, a
			// right button aligned to the parent; no bottom-left button is made.
			ButtonFactory.createLabel(ctx, base).setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_TEMPLATE_26_TEXT));
			if (!FlagChecker.hasOwnTabButton(Short.valueOf((short) 9))) {
				Button rightButton = ButtonFactory.createRightButton(ctx, base);
				rightButton.setVisibility(View.VISIBLE);
				ButtonFactory.alignToParent(rightButton, base);
				ButtonFactory.setMargins(rightButton, 5, 0);
				rightButton.setOnClickListener(listener);
			}
			break;
		case 27: {
			// Template 27 creates only an info button and a label with text.
			Button infoButton = ButtonFactory.createButton(ctx, base);
			ButtonFactory.alignToParent(infoButton, base);
			ButtonFactory.setMargins(infoButton, 5, 0);
			infoButton.setOnClickListener(this);

			ButtonFactory.createLabel(ctx, base).setText(ctx.getResources().getText(R.string.ACTIVITY_TITLE_TEMPLATE_27_TEXT));
			break;
		}
		// Any other id, 25 among them, changes nothing.
		default:
			break;
		}

		// Every path returns the same base object that was passed in.
		return base;
	}

	/**
	 * Returns null until initInfoDialog has created a dialog.
	 */
	public static MessageDialog getInfoDialog() {
		return infoDialog;
	}

	/**
	 * Each call with a registered context replaces infoDialog with a new MessageDialog; when no
	 * context is stored, the old value stays, whether null or an earlier dialog.
	 */
	public static void initInfoDialog() {
		Context ctx;
		// The value stored under TAB_ACTIVITY_CONTEXT is cast to Context, so an object of any
		// other type there throws ClassCastException.
		ctx = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
		if (ctx != null) {
			infoDialog = new MessageDialog(ctx);
		}
	}

	@Override
	public final void onClick(View view) {
		// Ids 108 and 107 both show the same dialog, and clicks from any other view do nothing.
		// Because show is called on whatever getInfoDialog returns, initInfoDialog must already
		// have created the dialog.
		if (view.getId() == 108) {
			getInfoDialog().show();
		} else if (view.getId() == 107) {
			getInfoDialog().show();
		}
	}
}
