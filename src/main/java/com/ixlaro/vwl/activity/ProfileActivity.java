/*
 * Lets the user pick one of five levels, stored in the "level" setting as the letters b, e, m, w
 * and g, each shown as a row with a label and a tick image. Clicking a row saves its letter and
 * then redraws. initProfile first resets every row through clearProfile and then highlights only
 * the row matching the stored value. The OK button closes the screen.
 */
package com.ixlaro.vwl.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaro.vwl.R;
import com.tigerlab.sdk.utils.CommonUtil;

public class ProfileActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Fields are grouped by letter: the row, label and tick with the same suffix belong to one
	 * level, and initProfile relies on that pairing.
	 */
	private LinearLayout llProfB,llProfE,llProfM,llProfW,llProfG;
	private TextView tvProB,tvProE,tvProM,tvProW,tvProG;
	private Button btnOK;
	private ImageView imgProB,imgProE,imgProM,imgProW,imgProG;
	private String level;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.profile);
	    setActionTitle(getString(R.string.profile));
	    
	    llProfB = (LinearLayout) findViewById(R.id.llProfB);
	    llProfB.setOnClickListener(this);
	    llProfE = (LinearLayout) findViewById(R.id.llProfE);
	    llProfE.setOnClickListener(this);
	    llProfM = (LinearLayout) findViewById(R.id.llProfM);
	    llProfM.setOnClickListener(this);
	    llProfW = (LinearLayout) findViewById(R.id.llProfW);
	    llProfW.setOnClickListener(this);
	    llProfG = (LinearLayout) findViewById(R.id.llProfG);
	    llProfG.setOnClickListener(this);
	    tvProB = (TextView) findViewById(R.id.tvProB);
	    tvProE = (TextView) findViewById(R.id.tvProE);
	    tvProM = (TextView) findViewById(R.id.tvProM);
	    tvProW = (TextView) findViewById(R.id.tvProW);
	    tvProG = (TextView) findViewById(R.id.tvProG);
	    btnOK = (Button) findViewById(R.id.btnOK);
	    btnOK.setOnClickListener(this);
	    imgProB = (ImageView) findViewById(R.id.imgProB);
	    imgProE = (ImageView) findViewById(R.id.imgProE);
	    imgProM = (ImageView) findViewById(R.id.imgProM);
	    imgProW = (ImageView) findViewById(R.id.imgProW);
	    imgProG = (ImageView) findViewById(R.id.imgProG);
	    
	    initProfile();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.llProfB:
			CommonUtil.setSetting(this, "level", "b");
			break;
		case R.id.llProfE:
			CommonUtil.setSetting(this, "level", "e");
			break;
		case R.id.llProfM:
			CommonUtil.setSetting(this, "level", "m");
			break;
		case R.id.llProfW:
			CommonUtil.setSetting(this, "level", "w");
			break;
		case R.id.llProfG:
			CommonUtil.setSetting(this, "level", "g");
			break;
		case R.id.btnOK:
			finish();
			break;
		}
		// Runs after every click, including OK, so the highlight always follows the value just
		// saved; a click on any other view redraws the same state.
		initProfile();
	}
	
	public void initProfile(){
		// Clearing first is needed because each branch below changes only one row; without it a
		// row picked earlier would stay highlighted next to the new one.
		clearProfile();
		// "b" is passed as the default, so with no stored choice the first row shows as selected.
		// Matching ignores case, and a value that is none of the five letters leaves every row in
		// its cleared state.
		level = CommonUtil.getSetting(this, "level", "b"); 
		if(level.equalsIgnoreCase("b")){
			// setBackgroundColor replaces the row's selector drawable with a flat colour;
			// clearProfile puts the selector back on the next redraw.
			llProfB.setBackgroundColor(getResources().getColor(R.color.transparent_white_percent_90));
			tvProB.setTextColor(Color.parseColor("#ff4d00"));
			imgProB.setImageResource(R.drawable.profile_tick_selected);
		} else if(level.equalsIgnoreCase("e")){
			llProfE.setBackgroundColor(getResources().getColor(R.color.transparent_white_percent_90));
			tvProE.setTextColor(Color.parseColor("#ff4d00"));
			imgProE.setImageResource(R.drawable.profile_tick_selected);
		} else if(level.equalsIgnoreCase("m")){
			llProfM.setBackgroundColor(getResources().getColor(R.color.transparent_white_percent_90));
			tvProM.setTextColor(Color.parseColor("#ff4d00"));
			imgProM.setImageResource(R.drawable.profile_tick_selected);
		} else if(level.equalsIgnoreCase("w")){
			llProfW.setBackgroundColor(getResources().getColor(R.color.transparent_white_percent_90));
			tvProW.setTextColor(Color.parseColor("#ff4d00"));
			imgProW.setImageResource(R.drawable.profile_tick_selected);
		} else if(level.equalsIgnoreCase("g")){
			llProfG.setBackgroundColor(getResources().getColor(R.color.transparent_white_percent_90));
			tvProG.setTextColor(Color.parseColor("#ff4d00"));
			imgProG.setImageResource(R.drawable.profile_tick_selected);
		}
	}
	
	/**
	 * Puts all five rows in their unselected look: normal tick, the dark grey selector background
	 * and white text.
	 */
	public void clearProfile() {
	    imgProB.setImageResource(R.drawable.profile_tick_normal);
	    imgProE.setImageResource(R.drawable.profile_tick_normal);
	    imgProM.setImageResource(R.drawable.profile_tick_normal);
	    imgProW.setImageResource(R.drawable.profile_tick_normal);
	    imgProG.setImageResource(R.drawable.profile_tick_normal);
	    llProfB.setBackgroundResource(R.drawable.dark_grey_selector);
	    llProfE.setBackgroundResource(R.drawable.dark_grey_selector);
	    llProfM.setBackgroundResource(R.drawable.dark_grey_selector);
	    llProfW.setBackgroundResource(R.drawable.dark_grey_selector);
	    llProfG.setBackgroundResource(R.drawable.dark_grey_selector);
	    tvProB.setTextColor(Color.WHITE);
	    tvProE.setTextColor(Color.WHITE);
	    tvProM.setTextColor(Color.WHITE);
	    tvProW.setTextColor(Color.WHITE);
	    tvProG.setTextColor(Color.WHITE);
	}

}
