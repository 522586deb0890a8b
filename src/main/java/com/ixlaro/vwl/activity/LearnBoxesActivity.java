/*
 * Shows how many questions of one chapter sit in each of four learning boxes and opens
 * LearningActivity for a tapped box. The chapter comes from saved state or the launching intent.
 * Every count, the unlock check and the reset then go through QuestionDao with that chapter.
 * Counts are reloaded on resume and after a reset, so the labels follow changes made elsewhere.
 */
package com.ixlaro.vwl.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.dao.QuestionDao;
import com.tigerlab.sdk.utils.CommonUtil;

public class LearnBoxesActivity extends BaseActivity implements View.OnClickListener{
	private Button 		mBtnResetBox;
	private TextView tvNotice;
	
	//Box 01;
	private LinearLayout mllBox01;
	private TextView mTxtBoxCount01;
	//Box 02;
	private LinearLayout mllBox02;
	private TextView mTxtBoxCount02;
	//Box 03;
	private LinearLayout mllBox03;
	private TextView mTxtBoxCount03;
	//Box 04;
	private LinearLayout mllBox04;
	private TextView mTxtBoxCount04;
	private QuestionDao questionDao;
	/**
	 * Chapter number as text, for example "3". It stays null if neither saved state nor the intent
	 * supplies it, and is then passed as null to the DAO and to isUnlocked, which reports it
	 * locked.
	 */
	private String mChapter; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.learn_boxes);
		// Must be set before initializeWidget, because setupWidgets ends in loadBoxLabel, which
		// queries this DAO.
		questionDao = getHelper().getQuestionDao(); 
		initializeWidget(savedInstanceState);
	}

	private void initializeWidget(Bundle savedInstanceState) {
		findAllWidgets();
		setupWidgets(savedInstanceState);
	}

	private void findAllWidgets() {
		mBtnResetBox = (Button) findViewById(R.id.btnResetBox);
		mBtnResetBox.setOnClickListener(this);
		
		mllBox01 = (LinearLayout) findViewById(R.id.llBox01);
		mllBox01.setOnClickListener(this);
		mTxtBoxCount01 = (TextView) findViewById(R.id.txtBoxCount01);
		
		mllBox02 = (LinearLayout) findViewById(R.id.llBox02);
		mllBox02.setOnClickListener(this);
		mTxtBoxCount02 = (TextView) findViewById(R.id.txtBoxCount02);
		
		mllBox03 = (LinearLayout) findViewById(R.id.llBox03);
		mllBox03.setOnClickListener(this);
		mTxtBoxCount03 = (TextView) findViewById(R.id.txtBoxCount03);
		
		mllBox04 = (LinearLayout) findViewById(R.id.llBox04);
		mllBox04.setOnClickListener(this);
		mTxtBoxCount04 = (TextView) findViewById(R.id.txtBoxCount04);
		
		tvNotice = (TextView) findViewById(R.id.tvNotice);
		
	}

	private void setupWidgets(Bundle savedInstanceState) {
		// Saved state is read first, and the intent extra is only a fallback when it holds no
		// chapter.
		mChapter = savedInstanceState == null ? null : (String)savedInstanceState.getSerializable("chapter");
		
		if(mChapter == null){
			Bundle extras = getIntent().getExtras();
			mChapter= extras == null ? null : extras.getString("chapter");
		}
		
		// Builds a resource name such as "chapter_03" for chapter "3", or "chapter_010" for "10".
		// getIdentifier returns 0 when no such string exists, so the title stays unchanged for an
		// unknown or null chapter.
		int resId = getResources().getIdentifier("chapter_0"+mChapter, "string", getPackageName());
		if(resId > 0) setActionTitle(getString(resId));
		loadBoxLabel();
		this.initNotice();
	}
	
	private void loadBoxLabel (){
        int boxCount=0;
        CacheApplication myApp = (CacheApplication)getApplication();
		// The same unlock flag goes to all four queries, so the counts agree with what
		// onBtnBox_Click computes for the same box.
		boolean unlock = myApp.isUnlocked(mChapter, false);
        boxCount = questionDao.getQuestionsCountByChapterAndBox(mChapter, 1, unlock);
        mTxtBoxCount01.setText(String.valueOf(boxCount));
        
        boxCount = questionDao.getQuestionsCountByChapterAndBox(mChapter, 2, unlock);
        mTxtBoxCount02.setText(String.valueOf(boxCount));
        
        boxCount = questionDao.getQuestionsCountByChapterAndBox(mChapter, 3, unlock);
        mTxtBoxCount03.setText(String.valueOf(boxCount));
        
        boxCount = questionDao.getQuestionsCountByChapterAndBox(mChapter, 4, unlock);
        mTxtBoxCount04.setText(String.valueOf(boxCount));
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnResetBox:
			createResetBoxesDialog();
		break;
		case R.id.llBox01:
			onBtnBox_Click(v, 1);
		break;
		case R.id.llBox02:
			onBtnBox_Click(v, 2);
			break;
		case R.id.llBox03:
			onBtnBox_Click(v, 3);
			break;
		case R.id.llBox04:
			onBtnBox_Click(v, 4);
			break;
		}
	}
	
	public void onBtnBox_Click(View v, final int box){
		CacheApplication myApp = (CacheApplication)getApplication();
		boolean unlock = myApp.isUnlocked(mChapter, false);
		// The count is queried again instead of read from the label, and a box with zero questions
		// is ignored on tap.
		int boxCount = questionDao.getQuestionsCountByChapterAndBox(mChapter, box, unlock);
		if (boxCount > 0){ 
			Intent intent = new Intent(LearnBoxesActivity.this, LearningActivity.class);
			intent.putExtra("chapter", mChapter);
			intent.putExtra("box", box);
			startActivityForResult(intent, Const.REQ_LEARNING);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the counts each time the screen returns to the front, such as after
		// LearningActivity finishes.
		loadBoxLabel();
	}
	
	private void createResetBoxesDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
							.setMessage(R.string.confirm_reset_learnbox_text)
							.setPositiveButton(R.string.ok,
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
										// The reset runs before the labels reload, so they show
										// the new counts; Cancel leaves everything as it was.
										questionDao.resetBoxByChapter(mChapter);
										loadBoxLabel();
									}
								}
							)
							.setNegativeButton(R.string.note_btn_cancel,
								new DialogInterface.OnClickListener(){
									@Override
									public void onClick(DialogInterface dialog, int whichButton) {
		
									}
								}
							)
							.create();
			dialog.show();
	}
	
	public void initNotice(){
		CacheApplication myApp = (CacheApplication)getApplication();
		boolean unlock = myApp.isUnlocked(mChapter, false);
		// Only hides the notice; when the chapter is locked, its visibility stays as the layout
		// defines it.
		if(unlock){
			tvNotice.setVisibility(View.GONE);
		}
	}

	/**
	 * Reads the stored flag for any SKU key, false when none is stored.
	 */
	public boolean loadSKU(String sku){
		return CommonUtil.getSetting(this, sku, false);
	}
}
