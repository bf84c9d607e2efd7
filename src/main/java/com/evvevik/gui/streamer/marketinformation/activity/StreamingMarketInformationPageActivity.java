/*
 * Activity group that hosts four market-information tabs: indices, top rank, sector and A+H. Each
 * tab is a child activity launched from an intent that ActivityRegistry builds for ids 111, 110,
 * 112 and 113, and every intent carries the serialized parent tab. A radio sub-menu built in
 * onResume picks the tab. The checked button id is stored in the parent activity's intent under
 * "mkt_info_sub_menu_checked_index", so a later resume can restore it. onTouch sets
 * "is_resume_by_internal_module_flag" in that same intent, and onTabChanged reads and clears it
 * when deciding whether to refocus the parent tab bar.
 */
package com.evvevik.gui.streamer.marketinformation.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.session.Session;
import com.evvevik.gui.activity.MTActivityGroup;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.tab.ParentTab;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.util.FlagChecker;
import com.evvevik.gui.util.ViewUtils;
import com.evvevik.gui.utils.RadioGroupHelper;
import com.evvevik.gui.view.KeypadView;
import com.evvevik.util.listener.CallbackListener;
import com.evvevik.util.registry.ActivityRegistry;
import com.evvevik.util.common.ContextRegistry;

public class StreamingMarketInformationPageActivity extends MTActivityGroup
        implements View.OnClickListener,
        View.OnTouchListener,
        RadioGroup.OnCheckedChangeListener,
        TabHost.OnTabChangeListener,
        CallbackListener {
    private View contentView;
    private Button contextButton;
    private Button actionButton;
    private TabHost tabHost;
    private View tabContainer;
    private KeypadView subMenuBuilder;
    private RadioGroup subMenuGroup;
    private TabHost parentTabHost;
    private ParentTab parentTab;
    /**
     * Last sub-menu id recorded by onCheckedChanged for ids 5001, 5002, 5004 and 5005. It starts
     * at 5001 (indices) and is saved as "sub_menu_previous_selected" when top rank is chosen.
     */
    private int selectedIndex;
    /**
     * Id (not position) of the checked sub-menu button. onTabChanged looks it up to re-check that
     * button. It is 0 until a button is checked or restored.
     */
    private int checkedIndex;

    public StreamingMarketInformationPageActivity() {
        // Id 104 is the same id this activity registers under in onResume and removes in
        // closePage.
        super((short) 104);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view and loadData both run before super.onCreate, so parentTab and
        // parentTabHost are already set while the superclass's onCreate runs.
        setContentView(R.layout.market_info_page_streaming);
        loadData();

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
        // Button ids passed to KeypadView.createMenu to build the sub-menu radio group.
        final Short[] buttonIds = {
                (short) 28,
                (short) 29,
                (short) 30,
                (short) 32
        };

        subMenuGroup = subMenuBuilder.createMenu(buttonIds);
        subMenuGroup.setOnCheckedChangeListener(this);
        // Each button gets this activity as its touch listener, so a user touch marks the next tab
        // change as internally triggered (see onTouch).
        for (int i = 0; i < subMenuGroup.getChildCount(); i++) {
            subMenuGroup.getChildAt(i).setOnTouchListener(this);
        }

        ActivityRegistry.getInstance().register(Short.valueOf((short) 104), this);

        if (subMenuGroup != null) {
            // A value of -1 means no selection was saved, and the check state is left as
            // createMenu produced it.
            int resumedCheckedIndex = getParent().getIntent().getIntExtra("mkt_info_sub_menu_checked_index", -1);

            if (resumedCheckedIndex != -1) {
                checkedIndex = resumedCheckedIndex;
                // clearCheck reports id -1 to onCheckedChanged, which briefly stores -1 in the
                // intent and in checkedIndex; the setChecked call below then overwrites both.
                subMenuGroup.clearCheck();
                // A saved id of 30 restores the first button. Any other saved id is looked up in
                // the group and checked. Both paths fire onCheckedChanged, which switches the tab.
                if (resumedCheckedIndex != 30) {
                    int index = RadioGroupHelper.indexOfId(subMenuGroup, resumedCheckedIndex);
                    ((RadioButton) subMenuGroup.getChildAt(index)).setChecked(true);
                } else {
                    ((RadioButton) subMenuGroup.getChildAt(0)).setChecked(true);
                }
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
        // Mirrors the register call made in onResume before the page finishes.
        ActivityRegistry.getInstance().unregister(Short.valueOf((short) 104));
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected final void onLanguageApplied() {
        // Defaults: selectedIndex starts at the indices id 5001, and checkedIndex at 0 until a
        // button is checked.
        selectedIndex = 5001;
        checkedIndex = 0;

        tabContainer = findViewById(R.id.tabContainer);
        // onResume uses the KeypadView created here on the tab container to build the sub-menu.
        subMenuBuilder = new KeypadView(this, tabContainer);

        tabHost = (TabHost) findViewById(R.id.Tabhost01);
        // setup with the local activity manager is required because the tab contents are
        // activities launched from intents.
        tabHost.setup(getLocalActivityManager());

        // Tabs are added only while the widget has none, so repeated calls do not duplicate them.
        if (tabHost != null && tabHost.getTabWidget().getChildCount() == 0) {
            Bundle bundle = new Bundle();
            // The same bundle, holding the serialized parent tab, is attached to every child
            // intent.
            bundle.putSerializable("parent_tab", parentTab);

            TabHost.TabSpec spec;
            Intent intent;

            spec = tabHost.newTabSpec("indices");
            intent = ActivityRegistry.getInstance().createIntent(this, Short.valueOf((short) 111));
            spec.setContent(intent.putExtras(bundle));
            spec.setIndicator("Indices");
            tabHost.addTab(spec);

            spec = tabHost.newTabSpec("top_rank");
            intent = ActivityRegistry.getInstance().createIntent(this, Short.valueOf((short) 110));
            spec.setContent(intent.putExtras(bundle));
            spec.setIndicator("Top Rank");
            tabHost.addTab(spec);

            spec = tabHost.newTabSpec("sector");
            intent = ActivityRegistry.getInstance().createIntent(this, Short.valueOf((short) 112));
            spec.setContent(intent.putExtras(bundle));
            spec.setIndicator("Sector");
            tabHost.addTab(spec);

            spec = tabHost.newTabSpec("ah");
            intent = ActivityRegistry.getInstance().createIntent(this, Short.valueOf((short) 113));
            spec.setContent(intent.putExtras(bundle));
            spec.setIndicator("A+H");
            tabHost.addTab(spec);

            tabHost.setOnTabChangedListener(this);
        }
    }

    @Override
    protected final void loadData() {
        // parentTab comes from the launching intent's "parent_tab" extra and is dereferenced on
        // the next line, so that extra is required.
        parentTab = (ParentTab) getIntent().getSerializableExtra("parent_tab");
        parentTabHost = parentTab.getTabActivity().getTabHost();

        Session.getInstance();
        // The teletext view is shown if either MT_TELETEXT or MT_SNAPSHOT_I is granted, and hidden
        // otherwise.
        if (Session.getPermissions().contains("MT_TELETEXT")) {
            parentTab.getTeletextView().setVisibility(View.VISIBLE);
        } else {
            Session.getInstance();
            if (Session.getPermissions().contains("MT_SNAPSHOT_I")) {
                parentTab.getTeletextView().setVisibility(View.VISIBLE);
            } else {
                parentTab.getTeletextView().setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected final void refreshData() {
        // The old toolbar view is released, then rebuilt with button set 14 and this activity as
        // listener. contextButton is the title button found in the rebuilt view.
        contentView = parentTab.getToolbarView();
        ViewUtils.release(contentView);
        System.gc();

        contentView = ToolbarButtonBuilder.getInstance().buildButtons(this, contentView, (short) 14, this);
        contextButton = (Button) contentView.findViewById(R.id.titleToolbarBarView);
    }

    @Override
    public void onClick(View v) {
        if (v == actionButton) {
            if (!"top_rank".equalsIgnoreCase(tabHost.getCurrentTabTag())) {
                parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
            }
        } else if (v == contextButton) {
            // Tapping the title button shows the disclaimer on the tab activity's registered
            // context; failures are logged rather than propagated.
            Context context = (Context) ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
            if (context != null) {
                try {
                    new DisclaimerDialog(context).show();
                } catch (Exception e) {
                    Log.e("StreamingMarketInformationPageActivity", "Unable to show disclaimer dialog", e);
                }
            }
        }
    }

    /**
     * Only the sub-menu group is handled. The id goes into the parent intent and checkedIndex, and
     * the tab container is shown. The id then picks the tab: 5001 indices, 5002 sector, 5005 A+H,
     * 5003 top rank. 5004 only records the id.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (group == subMenuGroup) {
            getParent().getIntent().putExtra("mkt_info_sub_menu_checked_index", checkedId);
            checkedIndex = checkedId;
            tabContainer.setVisibility(View.VISIBLE);
            switch (checkedId) {
                case 5001:
                    tabHost.setCurrentTabByTag("indices");
                    selectedIndex = checkedId;
                    break;
                case 5003:
                    // If top rank is picked while selectedIndex is still 5001, the first button's
                    // id replaces it; a value such as 5002 is kept. The result is saved in this
                    // activity's intent, and the tab container is hidden while top rank shows.
                    if (selectedIndex == 5001) {
                        selectedIndex = subMenuGroup.getChildAt(0).getId();
                    }

                    getIntent().putExtra("sub_menu_previous_selected", selectedIndex);
                    tabContainer.setVisibility(View.GONE);
                    tabHost.setCurrentTabByTag("top_rank");
                    break;
                case 5002:
                    tabHost.setCurrentTabByTag("sector");
                    selectedIndex = checkedId;
                    break;
                case 5005:
                    tabHost.setCurrentTabByTag("ah");
                    selectedIndex = checkedId;
                    break;
                case 5004:
                    selectedIndex = checkedId;
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        // If FlagChecker reports tab 5 inactive, the tab-bar button at its index is focused. If
        // that focus makes tab 5 active, the parent host switches to
        // "streaming_market_information" and the remembered sub-menu button is re-checked.
        if (!FlagChecker.isActive((short) 5)) {
            parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();

            if (FlagChecker.isActive((short) 5)) {
                parentTabHost.setCurrentTabByTag("streaming_market_information");
                ((RadioButton) subMenuGroup
                        .getChildAt(RadioGroupHelper.indexOfId(subMenuGroup, checkedIndex)))
                        .setChecked(true);
            }
        } else {
            Intent intent = getParent().getIntent();
            // In the active case, focus is requested only when the change followed a user touch
            // (flag 1, set by onTouch).
            if (intent.getIntExtra("is_resume_by_internal_module_flag", 0) == 1) {
                parentTab.getTabActivity().getTabBar().getChildAt(FlagChecker.getTabIndex((short) 5)).requestFocus();
            }

            if (FlagChecker.isActive((short) 5)) {
                ((RadioButton) subMenuGroup
                        .getChildAt(RadioGroupHelper.indexOfId(subMenuGroup, checkedIndex)))
                        .setChecked(true);
                parentTabHost.setCurrentTabByTag("streaming_market_information");
            }

            // The flag is reset to 0 so the next tab change starts clear.
            intent.putExtra("is_resume_by_internal_module_flag", 0);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // This runs before the radio button handles the touch, and returning false lets the normal
        // click and check continue.
        getParent().getIntent().putExtra("is_resume_by_internal_module_flag", 1);
        return false;
    }
}
