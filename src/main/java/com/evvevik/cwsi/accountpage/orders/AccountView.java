/*
 * Tab page that shows an account summary list, fed by ResponseDispatcher portfolio and cash
 * callbacks. subscribe registers this view under its type key. refreshAll posts an open task and
 * sends money and currency queries through MiddlewareSender. onPortfolio and onCash pass their
 * work to runnables posted on the Handler made in the constructor, so view updates run on that
 * Handler's thread. onCash also refills the entries map and symbols list, which the picker and the
 * detail dialog read on click.
 */
package com.evvevik.cwsi.accountpage.orders;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.evvevik.cwsi.accountpage.adapter.AccountSummaryAdapter;
import com.evvevik.cwsi.accountpage.dialog.AccountListDialog;
import com.evvevik.cwsi.accountpage.picker.ListPickerDialog;
import com.evvevik.cwsi.mtrader.activity.R;
import com.evvevik.gui.dialog.DisclaimerDialog;
import com.evvevik.gui.toolbar.ToolbarButtonBuilder;
import com.evvevik.gui.view.AutoResizeTextView;
import com.evvevik.trade.model.AccountDetailData;
import com.evvevik.dispatch.MiddlewareSender;
import com.evvevik.dispatch.ResponseDispatcher;
import com.evvevik.listener.CashListener;
import com.evvevik.listener.PortfolioListener;
import com.evvevik.listener.TimeoutCallback;
import com.evvevik.trade.reply.AccountSummaryData;
import com.evvevik.trade.reply.IndexedEntryListReply;
import com.evvevik.util.common.ContextRegistry;

import java.util.ArrayList;
import java.util.HashMap;

public final class AccountView implements
                                                                        View.OnClickListener,
                                                                        TabHost.TabContentFactory,
                                                                        PortfolioListener,
                                                                        CashListener,
                                        TimeoutCallback
{
        /**
         * Created in the constructor, so it posts to the Looper of the thread that built the view.
         */
        private Handler handler = null;
        
        private View rootView = null;
        
        //Activity
        Activity activity = null;
        
        //Inflater
        private LayoutInflater inflater = null;
        
        // Title
        private Button addButton = null;
        private ImageButton deleteButton = null;
        
        // Table
        private ListView listView = null;
        
        private ImageButton backButton = null;
        TextView titleText = null;
        private Button clearButton = null;
        
        AccountSummaryAdapter adapter = null;
        /**
         * Account details keyed by name, replaced completely on each onCash. The clear button
         * looks up the entry whose key equals the current title text.
         */
        private HashMap<String, AccountDetailData> entries = new HashMap<String, AccountDetailData>();
        /**
         * Keys from the last cash reply, in the order getKeys returned them. The picker opened
         * from the back button or the title lists them.
         */
        ArrayList<String> symbols = new ArrayList<String>();
        
        /**
         * The listener key given to ResponseDispatcher. It is private and never reassigned, so
         * every subscribe and unsubscribe uses -1.
         */
        private byte type = -1;
        private ImageView infoIcon = null;
        
        @SuppressLint("InflateParams")
        public AccountView(Activity activity){
                this.handler = new Handler();
                this.adapter = new AccountSummaryAdapter(activity);
                this.activity = activity;
                this.inflater = (LayoutInflater) activity.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
                // Inflated with no parent, so the root's layout params are not applied here; the
                // lint warning about this is suppressed on the constructor.
                rootView = inflater.inflate(R.layout.accountView, null);
                addButton = (Button)rootView.findViewById(R.id.accountAddButton);
                addButton.setOnClickListener( this );
                listView = (ListView)rootView.findViewById(R.id.accountListView);
                listView.setAdapter(adapter);
                backButton = (ImageButton)rootView.findViewById(R.id.accountBackButton);
                backButton.setOnClickListener( this );
                titleText = (TextView)rootView.findViewById(R.id.accountTitleText);
                titleText.setOnClickListener( this );
                clearButton = (Button)rootView.findViewById(R.id.accountClearButton);
                clearButton.setOnClickListener( this );
                deleteButton = (ImageButton)rootView.findViewById(R.id.accountDeleteButton);
                deleteButton.setOnClickListener( this );
                addButton = (Button)rootView.findViewById(R.id.accountAddButton);
                addButton.setOnClickListener( this );
                infoIcon = (ImageView)rootView.findViewById(R.id.accountInfoIcon);
                infoIcon.setOnClickListener(this);
        }
        
        /**
         * Looks the views up again from rootView instead of using the fields, then sets both texts
         * from string resources.
         */
        public final void updateLabels(){
                ((Button)rootView.findViewById(R.id.accountClearButton)).setText( R.string.clearButtonLabel );
                ((AutoResizeTextView)rootView.findViewById(R.id.accountHeaderText)).setText(R.string.accountHeaderLabel);
        }
        
        //Subscribe to data listeners
        public final void subscribe(){
                // unsubscribe removes both listeners by the same type key, so the two calls have
                // to be paired.
                ResponseDispatcher.getInstance().addPortfolioListener(type, this);
                ResponseDispatcher.getInstance().addCashListener(type, this);
        }
     
        //Unsubscribe from data listeners
        public final void unsubscribe(){
                ResponseDispatcher.getInstance().removePortfolioListener(type);
                ResponseDispatcher.getInstance().removeCashListener(type);
        }
        
        /**
         * The dismiss task is posted rather than run directly, so it runs on the handler's thread
         * even when onTimeout or onCash calls this from elsewhere.
         */
        private void scheduleRefresh(){   
                DismissCachedProgressTask dismissTask = new DismissCachedProgressTask(this);
                handler.post(dismissTask);
        }
        
        public final void refreshAll(){
         // The open task is queued on the handler before either query is sent.
         OpenHandleForStatusView openTask = new OpenHandleForStatusView(this);
         handler.post(openTask);
         
         MiddlewareSender.getInstance().sendMoneyQuery();
            MiddlewareSender.getInstance().sendCurrencyQuery();
        }
        
        public static void onIdle(){
        }
        
        //Click on buttons
        @Override
        public final void onClick(View view) {
                // The back button and the title both open the picker over the current symbols list
                // and the title view.
                if(view.equals(backButton) || view.equals(titleText)){
                        new ListPickerDialog(activity, titleText, symbols).show();
                }
                else if(view.equals(clearButton)){
                        // The lookup uses the title text as the key. A blank title after delete,
                        // or any title that is not a key, makes get return null, and null is
                        // passed to the dialog.
                        new AccountListDialog(activity, entries.get(titleText.getText().toString())).show();
                }
                else if(view.equals(addButton)){
                        ToolbarButtonBuilder.getInstance();
                        ToolbarButtonBuilder.getInfoDialog().show();
                }
                else if(view.equals(deleteButton)){
                        // The list and the title are emptied before refreshAll, so old rows and
                        // the old key stay gone until new replies arrive.
                        adapter.clear();
                        titleText.setText("");
                        refreshAll();
                }
                else if(view.equals(infoIcon)){
                        // The disclaimer opens only when a context is registered under
                        // "TAB_ACTIVITY_CONTEXT"; otherwise the click does nothing.
                        Context tabContext = (Context)ContextRegistry.getInstance().get("TAB_ACTIVITY_CONTEXT");
                        if(tabContext != null){
                                new DisclaimerDialog(tabContext).show();
                        }
                }
        }
        
        //Create new tab factory content
        @Override
        public final View createTabContent(String tag) {
                // Every tag gets the same root view, so one instance serves only one tab.
                return rootView; 
        }
        
        //Timer
        @Override
        public final void onTimeout() {
                // A timeout only queues the dismiss task.
                scheduleRefresh();
        }

        @Override
        public final void onPortfolio(AccountSummaryData data) {
                // No work happens on the caller's thread; the data is handed to an
                // AccountResultRunnable on the handler.
                AccountResultRunnable task = new AccountResultRunnable(this, data);
                handler.post(task);
        }

        @Override
        public final void onCash(IndexedEntryListReply reply) {
                // The map and list are cleared and refilled here, so after each reply they hold
                // only that reply's keys. An empty reply empties both.
                entries.clear();
                entries.putAll(reply.getEntriesByKey());
                symbols.clear();
                symbols.addAll(reply.getKeys());
                
                AccountHeaderRunnable task = new AccountHeaderRunnable(this);
                handler.post(task);
                
                // The header task was posted first on the same handler, so it runs before the
                // dismiss task queued here.
                scheduleRefresh();
        }
}
