/*
 * Shows the about layout under the shared custom action bar, titled with the information string.
 */
package com.ixlaro.vwl.activity;

import android.os.Bundle;

import com.ixlaro.vwl.R;

/**
 * Shows what the app is about.
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		setActionTitle(getString(R.string.information));
	}
}
