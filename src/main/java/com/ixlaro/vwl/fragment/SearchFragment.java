/*
 * Takes a keyword and a set of chapter checkboxes and opens SearchResultActivity with the trimmed
 * keyword and the chosen chapters. The search button and the keyboard's search action share one
 * path, because the action simulates a button click and then hides the keyboard. onClick launches
 * nothing when the keyword is blank or no chapter is checked, and shows no message. Each checkbox
 * swaps its own drawable when toggled.
 */
package com.ixlaro.vwl.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.activity.SearchResultActivity;

public class SearchFragment extends Fragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener
{
	// UI
	private EditText mEdtTxtKeyword;
	/**
	 * All six share this fragment as change listener, which only updates their drawable.
	 */
	private CheckBox mChkChapter01, mChkChapter02, mChkChapter03, mChkChapter04, mChkChapter05, mChkChapter06;
	private Button mBtnSearch;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		View view = inflater.inflate(R.layout.search, container, false);
		mEdtTxtKeyword = (EditText)view.findViewById(R.id.txtKeyword);
		
		mChkChapter01 = (CheckBox)view.findViewById(R.id.chkChapter01);
		mChkChapter01.setOnCheckedChangeListener(this);
		
		mChkChapter02 = (CheckBox)view.findViewById(R.id.chkChapter02);
		mChkChapter02.setOnCheckedChangeListener(this);
		
		mChkChapter03 = (CheckBox)view.findViewById(R.id.chkChapter03);
		mChkChapter03.setOnCheckedChangeListener(this);
		
		mChkChapter04 = (CheckBox)view.findViewById(R.id.chkChapter04);
		mChkChapter04.setOnCheckedChangeListener(this);
		
		mChkChapter05 = (CheckBox)view.findViewById(R.id.chkChapter05);
		mChkChapter05.setOnCheckedChangeListener(this);
		
		mChkChapter06 = (CheckBox)view.findViewById(R.id.chkChapter06);
		mChkChapter06.setOnCheckedChangeListener(this);
		
		mBtnSearch = (Button)view.findViewById(R.id.btnSearch);
		mBtnSearch.setOnClickListener(this);
		
		return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		//Start the search and hide the keyboard on the search action
		mEdtTxtKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				// Returning false for other actions leaves them to the default handling.
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Going through performClick runs the same checks as a button tap, so a blank
					// keyword is ignored here too.
					mBtnSearch.performClick();
					
					//Hide keyboard
					InputMethodManager imm = (InputMethodManager) getActivity()
								.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mEdtTxtKeyword.getWindowToken(), 0);
					
					handled = true;
				}
				
				return handled;
			}
		});
	}
	
	@Override
	public void onClick(View v)
	{
		if (v == mBtnSearch)
		{
			String keyword = mEdtTxtKeyword.getText().toString();
			// Trimming makes a whitespace-only keyword count as empty.
			keyword = keyword.trim();
			if (keyword.length() > 0)
			{
				// Chapters are added in order, each single-quoted, with a comma only after the
				// first: checking 2 and 5 gives "'2','5'".
				String scopes = "";
				
				if (mChkChapter01.isChecked())
				{
					scopes += scopes.length() > 0 ? ",'1'" : "'1'";
				}
				
				if (mChkChapter02.isChecked())
				{
					scopes += scopes.length() > 0 ? ",'2'" : "'2'";
				}
				
				if (mChkChapter03.isChecked())
				{
					scopes += scopes.length() > 0 ? ",'3'" : "'3'";
				}
				
				if (mChkChapter04.isChecked())
				{
					scopes += scopes.length() > 0 ? ",'4'" : "'4'";
				}
				
				if (mChkChapter05.isChecked())
				{
					scopes += scopes.length() > 0 ? ",'5'" : "'5'";
				}
				
				if (mChkChapter06.isChecked())
				{
					scopes += scopes.length() > 0 ? ",'6'" : "'6'";
				}
				
				// With no chapter checked the string stays empty and the tap does nothing.
				if (scopes.trim().length() > 0)
				{
					// LAUNCH SEARCH RESULT ACTIVITY
					Intent i = new Intent(getActivity(), SearchResultActivity.class);
					i.putExtra("keyword", keyword);
					i.putExtra("scopes", scopes);
					
					// Started from the fragment itself with request code REQ_SEARCH_RESULT, unlike
					// LearnFragment, which starts through the activity.
					startActivityForResult(i, Const.REQ_SEARCH_RESULT);
				}
			}
		}
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		// Runs only on a change, so the drawable a checkbox starts with comes from the layout.
		buttonView.setButtonDrawable(isChecked ? R.drawable.checkbox_button_checked : R.drawable.checkbox_button);
	}
}
