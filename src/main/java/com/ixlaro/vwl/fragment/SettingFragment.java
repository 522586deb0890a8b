/*
 * Shows a settings menu of three rows that open the progress, profile and about screens.
 * onCreateView binds the rows to this fragment, and onClick picks the activity by the tapped
 * view's id. Each screen starts with plain startActivity, so no result comes back here.
 */
package com.ixlaro.vwl.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.activity.AboutActivity;
import com.ixlaro.vwl.activity.ProfileActivity;
import com.ixlaro.vwl.activity.ProgressActivity;

public class SettingFragment extends SherlockFragment implements View.OnClickListener
{
	// UI
	private LinearLayout llScoreboard, llProfile, llAbout;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {
		View view = inflater.inflate(R.layout.setting, container, false);
		
		llScoreboard = (LinearLayout) view.findViewById(R.id.llScoreboard);
		llScoreboard.setOnClickListener(this);
		
		llProfile = (LinearLayout) view.findViewById(R.id.llProfile);
		llProfile.setOnClickListener(this);
		
		llAbout = (LinearLayout) view.findViewById(R.id.llAbout);
		llAbout.setOnClickListener(this);
		
		return view;
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v)
	{
		// Ids outside the three cases fall through the switch and do nothing.
		switch(v.getId())
		{
			case R.id.llScoreboard:
				startActivity(new Intent(getActivity(), ProgressActivity.class));
				break;
				
			case R.id.llProfile:
				startActivity(new Intent(getActivity(), ProfileActivity.class));
				break;
				
			case R.id.llAbout:
				startActivity(new Intent(getActivity(), AboutActivity.class));
				break;
		}
	}
}
