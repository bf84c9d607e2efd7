/*
 * Static "about" page that shows localized header and link texts and opens a dialog when a link is
 * tapped. It registers itself in ActivityRegistry under 108 on every resume and sets its layout on
 * every start. On stop it releases the content views. closePage unregisters it, finishes it and
 * sets a flag so that a later restart finishes it again. The parent tab taken from the launching
 * intent supplies the toolbar, which refreshData rebuilds, and the tab bar used by onClick.
 */
package com.evvevik.mtrader.gui.aboutmegahub.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.activity.MTActivity;
import com.evvevik.gui.dialog.EmailDialog;
import com.evvevik.gui.dialog.FacebookDialog;
import com.evvevik.gui.dialog.PhoneDialog;
import com.evvevik.gui.dialog.WebsiteDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.session.Session;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.listener.CallbackListener;

public class AboutEvveVikPageActivity extends MTActivity implements View.OnClickListener, CallbackListener {

    private ParentTab parentTab;
    private boolean finishRequested = false;

    private TextView termsView;
    private TextView privacyView;
    private TextView licenseView;
    private TextView contactView;
    private TextView websiteView;

    public AboutEvveVikPageActivity() {

        // Passes to MTActivity the same number, 108, that onResume and closePage use as the
        // registry key.
        super((short) 108);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

        // context registration
        ActivityRegistry.getInstance().register(Short.valueOf((short) 108), this);

        // Texts are set again on each resume, before super.onResume.
        this.onLanguageApplied();

        super.onResume();
    }

    @Override
    public void onRestart() {

        // After closePage, a restarted instance finishes again instead of showing the page.
        if (this.finishRequested)
            this.finish();

        super.onRestart();
    }

    @Override
    public void onStart() {

        // The layout is set on every start, because onStop releases the content root.
        setContentView(R.layout.page);
        super.onStart();
    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public final void closePage() {

        // context un-registration
        ActivityRegistry.getInstance().unregister(Short.valueOf((short) 108));
        this.finishRequested = true;
        this.finish();
    }

    @Override
    public void onStop() {

        try {
            // Any failure while releasing views is swallowed, so super.onStop is still reached,
            // which Android requires.
            ViewUtils.release(findViewById(R.id.contentRoot));
        } catch (Exception ex) {}
        System.gc();

        super.onStop();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected final void setupViews() {

        this.termsView = (TextView) findViewById(R.id.termsView);
        this.termsView.setOnClickListener(this);

        this.privacyView = (TextView) findViewById(R.id.privacyView);
        this.privacyView.setOnClickListener(this);

        this.licenseView = (TextView) findViewById(R.id.licenseView);
        this.licenseView.setOnClickListener(this);

        this.contactView = (TextView) findViewById(R.id.contactView);
        this.contactView.setOnClickListener(this);

        this.websiteView = (TextView) findViewById(R.id.websiteView);
        this.websiteView.setOnClickListener(this);
    }

    @Override
    protected final void loadData() {

        // Reads the ParentTab from the "parent_tab" extra; refreshData and onClick use it and
        // expect it to be non-null.
        this.parentTab = (ParentTab) this.getIntent().getSerializableExtra("parent_tab");

        this.parentTab.getTeletextView().setVisibility(View.GONE);
        // check permission for Teletext
        Session.getInstance();
        if (!Session.getPermissions().contains("MT_TELETEXT"))
            this.parentTab.getTeletextView().setVisibility(View.GONE);
    }

    @Override
    protected final void refreshData() {

        // The parent tab's toolbar is released and then filled again with the buttons for set 26,
        // with this page as callback listener.
        View contentRoot = this.parentTab.getToolbarView();
        ViewUtils.release(contentRoot);
        System.gc();
        ToolbarButtonBuilder.getInstance().buildButtons(this, contentRoot, (short) 26, this);
    }

    @Override
    protected final void onLanguageApplied() {

        // set header
        ((TextView) findViewById(R.id.headerText)).setText(R.string.header);
        ((TextView) findViewById(R.id.subtitleText))
                .setText(R.string.subtitle);

        // set description
        ((TextView) findViewById(R.id.descriptionText))
                .setText(R.string.description);

        // set about
        ((TextView) findViewById(R.id.aboutText)).setText(R.string.about);

        // set mission
        ((TextView) findViewById(R.id.missionText)).setText(R.string.mission);

        // set support
        ((TextView) findViewById(R.id.supportText))
                .setText(R.string.support);

        // The link fields are set by setupViews, so each is checked for null before its text is
        // set.
        if (this.termsView != null)
            this.termsView.setText(R.string.terms);

        if (this.privacyView != null)
            this.privacyView.setText(R.string.privacy);

        if (this.licenseView != null)
            this.licenseView.setText(R.string.license);

        if (this.contactView != null)
            this.contactView.setText(R.string.contact);

        if (this.websiteView != null)
            this.websiteView.setText(R.string.website);
    }

    @Override
    public void onClick(View view) {

        // A view with id 102 clicks the tab at FlagChecker.ownTabButtonPosition - 1, but only when page 9 has
        // its own tab button. ownTabButtonPosition is treated as 1-based.
        if (view.getId() == 102) {
            // Example: with ownTabButtonPosition 3, the tab bar child at index 2 is clicked.
            if (FlagChecker.hasOwnTabButton((short) 9))
                this.parentTab.getTabBar().getChildAt(FlagChecker.ownTabButtonPosition - 1).performClick();
        }

        // terms
        else if (view == this.termsView) {

            try {
                // Each link opens its dialog with this page as context and callback; an exception
                // from creating or showing it is swallowed, so the page stays as it was.
                PhoneDialog dialog = new PhoneDialog(this, this);
                dialog.show();
            } catch (Exception ex) {}
        }
        // privacy
        else if (view == this.privacyView) {
        }
        // license
        else if (view == this.licenseView) {

            try {
                EmailDialog dialog = new EmailDialog(this, this);
                dialog.show();
            } catch (Exception ex) {}
        }
        // contact
        else if (view == this.contactView) {

            try {
                WebsiteDialog dialog = new WebsiteDialog(this, this);
                dialog.show();
            } catch (Exception ex) {}
        }
        // website
        else if (view == this.websiteView) {

            try {
                FacebookDialog dialog = new FacebookDialog(this, this);
                dialog.show();
            } catch (Exception ex) {}
        }
    }
}
