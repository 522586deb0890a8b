/*
 * Sets up the custom action bar every screen shares and lends subclasses a database helper
 * obtained on first use. onCreate must run before setActionTitle or any button getter, because
 * they look their views up in the custom view installed there. The helper comes from
 * OpenHelperManager on the first getHelper call and is released in onDestroy, but only if it was
 * taken.
 */
package com.ixlaro.vwl.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

/**
 * Base of every screen: a custom action bar view with a title and the back, right and purchase
 * buttons, each hidden until asked for, and the database helper, released in onDestroy.
 */
public class BaseActivity extends SherlockFragmentActivity {

	/**
	 * Stays null until getHelper is first called, so a screen that never touches the database
	 * releases nothing in onDestroy.
	 */
	private DatabaseHelper databaseHelper = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.action_bar);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (databaseHelper != null) {
			OpenHelperManager.releaseHelper();
			databaseHelper = null;
		}
	}

	public DatabaseHelper getHelper() {
		if (databaseHelper == null) {
			databaseHelper = OpenHelperManager.getHelper(this, DatabaseHelper.class);
		}
		return databaseHelper;
	}

	public void setActionTitle(String title) {
		((TextView) getSupportActionBar().getCustomView().findViewById(R.id.tvTitleHeader)).setText(title);
	}

	public Button getActionBackButton() {
		return showActionButton(R.id.btnBackHeader);
	}

	public Button getActionRightButton() {
		return showActionButton(R.id.btnRightHeader);
	}

	public Button getActionPurchaseButton() {
		return showActionButton(R.id.btnPurchaseHeader);
	}

	/**
	 * Asking for a button is what shows it, and each call returns the same view from the custom
	 * action bar.
	 */
	private Button showActionButton(int id) {
		Button button = (Button) getSupportActionBar().getCustomView().findViewById(id);
		button.setVisibility(View.VISIBLE);
		return button;
	}
}
