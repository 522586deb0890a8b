/*
 * Hosts the app's four main screens behind a TabHost with the tab ids learn, test, search and
 * settings. Picking a tab runs tabChangeListener, which sets the action title, swaps the matching
 * fragment into R.id.realtabcontent and empties the fragment back stack. replaceFragment lets
 * other code push a fragment over the current one with Back support. Both paths use the static fm
 * set in onCreate. Results from launched activities, such as the purchase screen opened by the
 * action button, make the live learn and test fragments reload their extra number and SKU.
 */
package com.ixlaro.vwl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;

import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.TabContent;
import com.ixlaro.vwl.dao.QuestionDao;
import com.ixlaro.vwl.fragment.LearnFragment;
import com.ixlaro.vwl.fragment.SearchFragment;
import com.ixlaro.vwl.fragment.SettingFragment;
import com.ixlaro.vwl.fragment.TestFragment;

public class MainActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Static so the static replaceFragment can reach it; it holds the manager of the most recently
	 * created instance and is null until onCreate runs.
	 */
	private static FragmentManager fm;
	private TabHost tHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		btnPurchase = getActionPurchaseButton();
		btnPurchase.setOnClickListener(this);
		
		fm = getSupportFragmentManager();
		
		// initiate TabHost
		tHost = (TabHost) findViewById(android.R.id.tabhost);
		tHost.setup();
		// The listener is attached before any tab is added because adding the first tab makes it
		// current, which fires the listener and loads the learn fragment at start.
		tHost.setOnTabChangedListener(tabChangeListener);
		// All four indicators share one background selector and differ only by icon; the order of
		// the addTab calls below sets the tab order.
		View tabview = createTabView(tHost.getContext(),R.drawable.tab_bg_selector, R.drawable.tab_learn_icon);
        View tabview2 = createTabView(tHost.getContext(),R.drawable.tab_bg_selector, R.drawable.tab_test_icon);
        View tabview3 = createTabView(tHost.getContext(),R.drawable.tab_bg_selector, R.drawable.tab_search_icon);
        View tabview4 = createTabView(tHost.getContext(),R.drawable.tab_bg_selector, R.drawable.tab_more_icon);
 
        TabHost.TabSpec tSpecHome = tHost.newTabSpec("learn");
        tSpecHome.setIndicator(tabview);
        // The screen shown for each tab is the fragment that tabChangeListener places in
        // R.id.realtabcontent.
        tSpecHome.setContent(new TabContent(getBaseContext()));
        tHost.addTab(tSpecHome);
        
        TabHost.TabSpec tSpecApple = tHost.newTabSpec("test");
        tSpecApple.setIndicator(tabview2);
        tSpecApple.setContent(new TabContent(getBaseContext()));
        tHost.addTab(tSpecApple);

        TabHost.TabSpec tSpecTable = tHost.newTabSpec("search");
        tSpecTable.setIndicator(tabview3);
        tSpecTable.setContent(new TabContent(getBaseContext()));
        tHost.addTab(tSpecTable);
 
        TabHost.TabSpec tSpecInfo = tHost.newTabSpec("settings");
        tSpecInfo.setIndicator(tabview4);
        tSpecInfo.setContent(new TabContent(getBaseContext()));
        tHost.addTab(tSpecInfo);
        
        
		
	}
	
	public TabHost getTabHost(){
		return tHost;
	}
	
	public QuestionDao getQuestionDao(){
		return getHelper().getQuestionDao();
	}
	
	private static View createTabView(final Context context, int bgResId,int iconResId) {
        View view = LayoutInflater.from(context).inflate(R.layout.tab_menu, null);
        RelativeLayout rlTab = (RelativeLayout) view.findViewById(R.id.rlTab);
        ImageView imgIcon = (ImageView) view.findViewById(R.id.imgIcon);
        rlTab.setBackgroundResource(bgResId);
        imgIcon.setImageResource(iconResId);
        return view;
    }
	
	TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {
		 
	    @Override
	    public void onTabChanged(String tabId) {
	    	// Any id other than learn, test or search falls to the settings branch, whose fragment
	    	// is tagged "setting" rather than "settings". Each branch queues a pop of every back
	    	// stack entry before this replace is committed, so fragments pushed with
	    	// replaceFragment under the old tab are dropped instead of returning on Back.
	    	FragmentTransaction ft = fm.beginTransaction();
	    	if (tabId.equalsIgnoreCase("learn")) {
	    		setActionTitle(getResources().getString(R.string.learning_mode));
	    		ft.replace(R.id.realtabcontent, new LearnFragment(), "learn");
	    		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    	} else if (tabId.equalsIgnoreCase("test")) {
	    		setActionTitle(getResources().getString(R.string.testing_mode));
	    		ft.replace(R.id.realtabcontent, new TestFragment(), "test");
	    		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    	} else if (tabId.equalsIgnoreCase("search")) {
	    		setActionTitle(getResources().getString(R.string.search));
	    		ft.replace(R.id.realtabcontent, new SearchFragment(), "search");
	    		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
	    	} else {
	    		setActionTitle(getResources().getString(R.string.settings));
	    		ft.replace(R.id.realtabcontent, new SettingFragment(), "setting");
	    		fm.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
			}
	    	ft.commit();
	    }
	};
	
	
	/**
	 * Adds the transaction to the back stack under tag, so Back restores the previous fragment;
	 * the fragment itself gets no tag, so the tag lookups in onActivityResult never match it.
	 */
	public static void replaceFragment(Fragment fragment, String tag) {
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.realtabcontent, fragment);
		ft.addToBackStack(tag);
		ft.commit();
	}
	
	private Button btnPurchase;

	@Override
	public void onClick(View v) {
		// Compared by reference with the button fetched in onCreate; other views are ignored.
		if(v == btnPurchase) {
			Intent i = new Intent(this,PurchaseActivity.class);
			startActivityForResult(i, Const.REQ_PURCHASE);
		}
	}
	
	/**
	 * Runs for every request and result code, including the purchase screen's REQ_PURCHASE.
	 * Only learn and test fragments the manager still holds are told to reread their extra number
	 * and SKU.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) 
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// The tags "learn" and "test" are assigned only by tabChangeListener, to a LearnFragment
		// and a TestFragment, which is what makes these casts hold.
		Fragment fragment = fm.findFragmentByTag("learn");
		if(fragment != null) {
			LearnFragment learnFragment = (LearnFragment) fragment;
			learnFragment.initExtraNumber();
			learnFragment.initSKU();
		}
		
		fragment = fm.findFragmentByTag("test");
		if(fragment != null) {
			TestFragment testFragment = (TestFragment) fragment;
			testFragment.initExtraNumber();
			testFragment.initSKU();
		}
	}
	
}
