/*
 * Hosts a TabHost of four child activities (indices, top rank, sector, A+H), each started from an
 * ActivityRegistry intent that carries the same ParentTab. A radio sub-menu above the tabs
 * switches between them in onCheckedChanged. The chosen button id is saved in the parent
 * activity's intent so that onResume can restore it. onLanguageApplied creates subMenuController
 * and tabHost, so it must run before onResume and the listeners use them. onTouch sets a flag in
 * the parent's intent, and onTabChanged reads and then clears it.
 */
package com.evvevik.gui.snapshot.marketinformation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivityGroup;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.utils.RadioGroupHelper;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.util.common.ContextRegistry;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;

public class SnapshotMarketInformationPageActivity
        extends MTActivityGroup
        implements View.OnClickListener,
                   View.OnTouchListener,
                   RadioGroup.OnCheckedChangeListener,
                   TabHost.OnTabChangeListener,
                   CallbackListener {

    /**
     * Read from the launching intent's "parent_tab" extra by loadData. It supplies the teletext
     * view, the toolbar and the outer tab bar, and it is forwarded to every child tab.
     */
    private ParentTab parentTab;
    private TabHost tabHost;
    private View contentView;
    private RadioGroup subMenuGroup;
    private View subMenuContainer;
    private TabHost parentTabHost;
    private Button actionButton;
    /**
     * Builds the sub-menu radio group inside subMenuContainer. It is created in onLanguageApplied
     * and rebuilt into subMenuGroup on each onResume.
     */
    private KeypadView subMenuController;
    /**
     * Last sub-menu id chosen other than 5003, or 0 until one is chosen. Case 5003 writes it into
     * this activity's intent.
     */
    private int previousSubMenuId;
    /**
     * Holds a radio-button view id as received by onCheckedChanged, not a child position.
     * RadioGroupHelper.indexOfId turns it into a position wherever a button is looked up.
     */
    private int checkedIndex;

    public SnapshotMarketInformationPageActivity() {
        // The same short id, 204, is used to register and unregister this instance in
        // ActivityRegistry.
        super((short) 204);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.main);
        // loadData runs before super.onCreate, so parentTab and parentTabHost are already set when
        // the superclass's creation steps run.
        this.loadData();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onResume() {
        RadioButton radioButton;
        Short[] buttons = { (short) 28, (short) 29, (short) 30, (short) 32};
        // The radio group is rebuilt from these four values on every resume. The listeners and the
        // checked state are therefore reapplied below each time.
        subMenuGroup = subMenuController.createMenu(buttons);
        subMenuGroup.setOnCheckedChangeListener(this);
        for (int i = 0; i < subMenuGroup.getChildCount(); i++) {
            // Each button routes touches to onTouch, which raises the parent's flag before the
            // check change, and the tab change it causes, reach onTabChanged.
            subMenuGroup.getChildAt(i).setOnTouchListener(this);
        }
        ActivityRegistry.getInstance().register((short) 204, this);

        if (subMenuGroup != null) {
            // Restores the id that onCheckedChanged saved in the parent's intent; -1 means nothing
            // was saved. clearCheck comes first so setChecked fires the change listener even for
            // the button already checked; the id is read before it, as its change (-1) overwrites
            // the saved one. A saved value of 30 falls back to the first button.
            if (getParent().getIntent().getIntExtra("mkt_info_sub_menu_checked_index", -1) != -1) {
                int savedIndex = getParent().getIntent().getIntExtra("mkt_info_sub_menu_checked_index", -1);
                subMenuGroup.clearCheck();
                checkedIndex = savedIndex;
                if (checkedIndex != 30) {
                    // indexOfId maps the saved view id back to a child position in the group that
                    // was just rebuilt.
                    radioButton = (RadioButton) subMenuGroup.getChildAt(RadioGroupHelper.indexOfId(subMenuGroup, checkedIndex));
                } else {
                    radioButton = (RadioButton) subMenuGroup.getChildAt(0);
                }
                radioButton.setChecked(true);
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public final void closePage() {
        // Unregisters under the same id used in onResume before the activity finishes.
        ActivityRegistry.getInstance().unregister((short) 204);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void onLanguageApplied() {
        // Resets the sub-menu state, then builds the sub-menu controller and the tabs. Tabs are
        // added only while the tab widget is empty, so a repeated call does not duplicate them.
        previousSubMenuId = 0;
        checkedIndex = 0;
        subMenuContainer = findViewById(R.id.sub_menu);
        subMenuController = new KeypadView(this, subMenuContainer);
        tabHost = (TabHost) findViewById(R.id.tab_host);
        // A TabHost whose tab content is an Intent needs setup with a LocalActivityManager to
        // start those child activities.
        tabHost.setup(getLocalActivityManager());
        if (tabHost != null) {
            if (tabHost.getTabWidget().getChildCount() == 0) {
                TabHost.TabSpec tab;
                // One Bundle holding parentTab is copied into all four tab intents, so every child
                // activity receives the same parent tab.
                Bundle extras = new Bundle();
                extras.putSerializable("parent_tab", parentTab);
                tab = tabHost.newTabSpec("indices");
                tab.setContent(ActivityRegistry.getInstance().createIntent(this, (short) 206).putExtras(extras));
                tab.setIndicator("Indices");
                tabHost.addTab(tab);

                tab = tabHost.newTabSpec("top_rank");
                tab.setContent(ActivityRegistry.getInstance().createIntent(this, (short) 110).putExtras(extras));
                tab.setIndicator("Top Rank");
                tabHost.addTab(tab);

                tab = tabHost.newTabSpec("sector");
                tab.setContent(ActivityRegistry.getInstance().createIntent(this, (short) 112).putExtras(extras));
                tab.setIndicator("Sector");
                tabHost.addTab(tab);

                tab = tabHost.newTabSpec("ah");
                tab.setContent(ActivityRegistry.getInstance().createIntent(this, (short) 113).putExtras(extras));
                tab.setIndicator("A+H");
                tabHost.addTab(tab);

                // The listener is registered after the tabs are added, so the initial selection
                // that TabHost makes while adding the first tab does not reach onTabChanged.
                tabHost.setOnTabChangedListener(this);
            }
        }
    }

    @Override
    protected final void loadData() {
        parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
        parentTabHost = parentTab.getTabActivity().getTabHost();
        // The teletext view is visible when the session holds either MT_TELETEXT or MT_SNAPSHOT_I,
        // and GONE otherwise.
        if (Session.getInstance().getPermissions().contains("MT_TELETEXT")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else if (Session.getInstance().getPermissions().contains("MT_SNAPSHOT_I")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else {
            parentTab.getTeletextView().setVisibility(View.GONE);
        }
    }

    @Override
    protected final void refreshData() {
        // Releases the views under the shared toolbar, then rebuilds its buttons for set 14 with
        // this activity as click listener. actionButton is the button with id 107 in the rebuilt
        // toolbar.
        contentView = parentTab.getToolbarView();
        ViewUtils.release(contentView);
        System.gc();
        contentView = (ToolbarButtonBuilder.getInstance()).buildButtons(this, contentView, (short) 14, this);
        actionButton = (Button) contentView.findViewById(107);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case 102:
                // For id 102, focus moves to the outer tab-bar entry that FlagChecker gives for 5,
                // unless the top-rank tab is already current.
                if (!"top_rank".equalsIgnoreCase(tabHost.getCurrentTabTag())) {
                    parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
                }
                break;
            default:
                // Only actionButton reacts. The dialog is built on the registered tab context, if
                // present. Exceptions from showing it are swallowed.
                if (view == actionButton) {
                    Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                    if (context != null) {
                        try {
                            DisclaimerDialog dialog = new DisclaimerDialog(context);
                            dialog.show();
                        } catch (Exception e) {
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // Only the sub-menu group is handled. The id is saved for onResume, and the container is
        // made visible before the switch, which hides it again only for 5003.
        if (radioGroup == subMenuGroup) {
            getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index", checkedId);
            checkedIndex = checkedId;
            subMenuContainer.setVisibility(View.VISIBLE);
            switch (checkedId) {
                case 5001:
                    tabHost.setCurrentTabByTag("indices");
                    previousSubMenuId = checkedId;
                    break;
                case 5002:
                    tabHost.setCurrentTabByTag("sector");
                    previousSubMenuId = checkedId;
                    break;
                case 5003:
                    // Case 5003 does not update previousSubMenuId. Instead it stores it under
                    // "sub_menu_previous_selected", using the first button's id if nothing was
                    // chosen yet. Example: choosing 5002 and then 5003 stores 5002.
                    if (previousSubMenuId == 0) {
                        previousSubMenuId = subMenuGroup.getChildAt(0).getId();
                    }
                    this.getIntent().putExtra("sub_menu_previous_selected", previousSubMenuId);
                    subMenuContainer.setVisibility(View.GONE);
                    tabHost.setCurrentTabByTag("top_rank");
                    break;
                case 5005:
                    tabHost.setCurrentTabByTag("ah");
                    previousSubMenuId = checkedId;
                    break;
                // Case 5004 only records the id and leaves the current tab unchanged. The -1 from
                // clearCheck matches no case, so no tab changes then.
                case 5004:
                    previousSubMenuId = checkedId;
                    break;
            }

            // uncheck and re-enable the other radio buttons
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
                // The checked button itself is skipped. With -1 from clearCheck, every button is
                // unchecked and enabled.
                if (radioButton.getId() != checkedId) {
                    radioButton.setChecked(false);
                    radioButton.setEnabled(true);
                }
            }
        }

    }

    @Override
    public void onTabChanged(String tabId) {

        // When FlagChecker.hasOwnTabButton(5) is false, the outer tab-bar entry gets focus and the
        // flag is checked again. The parent host switches to "streaming_market_information", and
        // the saved button is re-checked, only if that second check returns true.
        if (!FlagChecker.hasOwnTabButton((short) 5)) {
            parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
            if (FlagChecker.hasOwnTabButton((short) 5)) {
                parentTabHost.setCurrentTabByTag("streaming_market_information");
                // checkedIndex must be the id of a button in the current subMenuGroup for this
                // lookup to find a child.
                RadioButton radioButton =
                        (RadioButton) subMenuGroup.getChildAt(RadioGroupHelper.indexOfId(subMenuGroup, checkedIndex));
                radioButton.setChecked(true);
            }
        } else {
            final Intent intent = this.getParent().getIntent();
            // A value of 1 means a sub-menu button was touched since the last tab change, so focus
            // moves to the outer tab-bar entry. The flag is reset to 0 at the end of this branch.
            if (intent.getIntExtra("is_resume_by_internal_module_flag", 0) == 1) {
                parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
            }
            if (FlagChecker.hasOwnTabButton((short) 5)) {
                // The saved button is re-checked before the parent host changes tabs. That
                // re-check runs onCheckedChanged and the tab switch inside this activity first.
                RadioButton radioButton =
                        (RadioButton) subMenuGroup.getChildAt(RadioGroupHelper.indexOfId(subMenuGroup, checkedIndex));
                radioButton.setChecked(true);

                parentTabHost.setCurrentTabByTag("streaming_market_information");
            }
            intent.putExtra("is_resume_by_internal_module_flag", 0);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed, so the radio button still handles it and
        // gets checked.
        getParent().getIntent().putExtra("is_resume_by_internal_module_flag", 1);
        return false;
    }
}
