package com.ixlaro.vwl;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/**
 * Gives each tab of the TabHost an empty view; the tab's screen is the fragment MainActivity
 * places in realtabcontent.
 */
public class TabContent implements TabHost.TabContentFactory {

	private final Context mContext;

	public TabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
