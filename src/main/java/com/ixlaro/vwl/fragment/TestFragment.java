/*
 * Shows how many questions each of four chapters holds, plus counts of bookmarked, noted and card
 * questions, and opens a testing or learning screen when a row is tapped. onCreateView binds the
 * views and registers the fragment as their click listener. onActivityCreated then takes the
 * QuestionDao from the hosting MainActivity, fills in the counts and hides the lock icons of
 * unlocked chapters, so it relies on the views bound before it. The static currentMode, shared by
 * every instance, decides whether the card row is shown and where chapter taps lead.
 */
package com.ixlaro.vwl.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.activity.LearnBoxesActivity;
import com.ixlaro.vwl.activity.LearningActivity;
import com.ixlaro.vwl.activity.MainActivity;
import com.ixlaro.vwl.activity.TestingActivity;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;
import com.tigerlab.sdk.utils.CommonUtil;

import java.util.List;

public class TestFragment extends Fragment implements View.OnClickListener {

	private TextView total1;
	private TextView total2;
	private TextView total3;
	private TextView total4;
	
	private TextView totalFavourite;
	private TextView totalCard;
	private TextView totalNote;

	private RelativeLayout rlChapter01;
	private RelativeLayout rlChapter02;
	private RelativeLayout rlChapter03;
	private RelativeLayout rlChapter04;
	
	private RelativeLayout rlFavourite;
	private RelativeLayout rlCard;
	private RelativeLayout rlNote;
	
	private LinearLayout llCard;
	
	private ImageView imgLock1;
	private ImageView imgLock2;
	private ImageView imgLock3;
	private ImageView imgLock4;

	/**
	 * Passed as the mode argument to every DAO query here except getCardQuestions, which takes
	 * none.
	 */
	private final String isTest = "1";
	
	private QuestionDao questionDao;
	
	/**
	 * Set on each chapter tap before the screen is launched; nothing in this class reads it back.
	 */
	protected String mSelectedChapter;
	
	/**
	 * Only "test" and "learn" are compared; any other value keeps the card row visible and sends
	 * chapter taps to testing.
	 */
	protected static String currentMode = "test";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.tutor2go, container, false);
		total1 = (TextView)view.findViewById(R.id.total1);
		total2 = (TextView)view.findViewById(R.id.total2);
		total3 = (TextView)view.findViewById(R.id.total3);
		total4 = (TextView)view.findViewById(R.id.total4);
		
		totalFavourite = (TextView)view.findViewById(R.id.totalFavourite);
		totalCard = (TextView)view.findViewById(R.id.totalCard);
		totalNote = (TextView)view.findViewById(R.id.totalNote);
		
		llCard = (LinearLayout)view.findViewById(R.id.llCard);
		
		rlChapter01 = (RelativeLayout)view.findViewById(R.id.rlChapter01);
		rlChapter01.setOnClickListener(this);
		rlChapter02 = (RelativeLayout)view.findViewById(R.id.rlChapter02);
		rlChapter02.setOnClickListener(this);
		rlChapter03 = (RelativeLayout)view.findViewById(R.id.rlChapter03);
		rlChapter03.setOnClickListener(this);
		rlChapter04 = (RelativeLayout)view.findViewById(R.id.rlChapter04);
		rlChapter04.setOnClickListener(this);
		
		rlFavourite = (RelativeLayout)view.findViewById(R.id.rlFavourite);
		rlFavourite.setOnClickListener(this);
		rlCard = (RelativeLayout)view.findViewById(R.id.rlCard);
		rlCard.setOnClickListener(this);
		rlNote = (RelativeLayout)view.findViewById(R.id.rlNote);
		rlNote.setOnClickListener(this);
		
		imgLock1 = (ImageView)view.findViewById(R.id.imgLock1);
		imgLock2 = (ImageView)view.findViewById(R.id.imgLock2);
		imgLock3 = (ImageView)view.findViewById(R.id.imgLock3);
		imgLock4 = (ImageView)view.findViewById(R.id.imgLock4);
		
		// Checked once at view creation, so changing currentMode later does not affect a view that
		// already exists.
		if(currentMode.equals("test")){
			llCard.setVisibility(View.GONE);
		}
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Throws ClassCastException if the host activity is not a MainActivity, and the count
		// methods below need the DAO set here.
		questionDao = ((MainActivity)getActivity()).getQuestionDao();
		// Uses the stored "level" setting, or "m" when none has been saved, for all four chapter
		// counts.
		String level = CommonUtil.getSetting(getActivity(), "level", "m");
		
		// Chapters are passed as the strings "1" to "4", the same values onClick sends to
		// onBtnChapter_Click.
		int count = questionDao.getQuestionsCountByChapterMode("1", isTest, level, true);
		total1.setText(String.valueOf(count));
		count = questionDao.getQuestionsCountByChapterMode("2", isTest, level, true);
		total2.setText(String.valueOf(count));
		count = questionDao.getQuestionsCountByChapterMode("3", isTest, level, true);
		total3.setText(String.valueOf(count));
		count = questionDao.getQuestionsCountByChapterMode("4", isTest, level, true);
		total4.setText(String.valueOf(count));
		
		// Both run after questionDao is assigned, which initExtraNumber needs.
		initExtraNumber();
		initSKU();
	}

	@Override
	public void onClick(View v) {
		// These are separate ifs rather than else-ifs, but each row is a distinct view, so at most
		// one branch runs per tap.
		if(v == rlChapter01){
			onBtnChapter_Click(v, "1");
		}
		if(v == rlChapter02){
			onBtnChapter_Click(v, "2");
		}
		if(v == rlChapter03){
			onBtnChapter_Click(v, "3");
		}
		if(v == rlChapter04){
			onBtnChapter_Click(v, "4");
		}
		if(v == rlFavourite){
			List<Question> questionsBookmarked = questionDao.getBookmarkedQuestions(isTest);
			// A null or empty list shows the dialog instead of opening a screen with nothing to
			// test.
			if(null!=questionsBookmarked && questionsBookmarked.size()>0){
				Intent intent = new Intent(getActivity(),TestingActivity.class);
				intent.putExtra("TESTING_MODE", "marked");
				// Started through the activity, so the result with request code REQ_TESTING goes to
				// the activity's onActivityResult, not to this fragment's.
				getActivity().startActivityForResult(intent, Const.REQ_TESTING);
			}else{
				displayDialogMessage(getString(R.string.no_marked_questions_title), getString(R.string.no_marked_questions_text));
			}
		}
		if(v == rlNote){
			List<Question> questionsNoted = questionDao.getNoteQuestions(isTest);
			if(null!=questionsNoted && questionsNoted.size()>0){
				Intent intent = new Intent(getActivity(),TestingActivity.class);
				intent.putExtra("TESTING_MODE", "note");
				getActivity().startActivityForResult(intent, Const.REQ_TESTING);
			}else{
				// The note and card branches reuse the marked-questions title and text for their
				// empty case.
				displayDialogMessage(getString(R.string.no_marked_questions_title), getString(R.string.no_marked_questions_text));
			}
		}
		if(v == rlCard){
			List<Question> questionsCard = questionDao.getCardQuestions();
			if(null!=questionsCard && questionsCard.size()>0){
				Intent intent = new Intent(getActivity(),LearningActivity.class);
				intent.putExtra("LEARNING_MODE", "card");
				// Card review opens LearningActivity with code REQ_LEARNING, while chapter learning
				// uses REQ_LEARN_BOXES and all testing uses REQ_TESTING.
				getActivity().startActivityForResult(intent, Const.REQ_LEARNING);
			}else{
				displayDialogMessage(getString(R.string.no_marked_questions_title), getString(R.string.no_marked_questions_text));
			}
		}
	}
	
	public void onBtnChapter_Click(View v, String chapter) {
		// The chapter string, for example "2" for rlChapter02, is also sent as the "chapter"
		// extra.
		mSelectedChapter = chapter;
		// In "learn" mode the chapter opens LearnBoxesActivity; in every other mode it opens
		// TestingActivity.
		if(currentMode.equals("learn")){
			Intent intentLearnBoxes = new Intent(getActivity(),LearnBoxesActivity.class);
			intentLearnBoxes.putExtra("chapter", chapter);
			getActivity().startActivityForResult(intentLearnBoxes, Const.REQ_LEARN_BOXES);
		}else{
			Intent intent = new Intent(getActivity(),TestingActivity.class);
			intent.putExtra("chapter", chapter);
			getActivity().startActivityForResult(intent, Const.REQ_TESTING);
		}
	}
	
	/**
	 * Not cancelable, so only the OK button closes it; its handler is empty because pressing it
	 * closes the dialog.
	 */
	protected void displayDialogMessage(String title, String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(title).setMessage(msg).setCancelable(false)
						.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				               public void onClick(DialogInterface dialog, int id) {}
				           });
		AlertDialog alert = builder.create();
		alert.show();
	}

	/**
	 * Calls size() on each result directly, so these three DAO methods must return a list, never
	 * null, or this throws NullPointerException.
	 */
	public void initExtraNumber(){
		int count = questionDao.getBookmarkedQuestions(isTest).size();
		totalFavourite.setText(String.valueOf(count));
		count = questionDao.getNoteQuestions(isTest).size();
		totalNote.setText(String.valueOf(count));
		count = questionDao.getCardQuestions().size();
		totalCard.setText(String.valueOf(count));
	}
	
	// Hides the lock icon of every chapter that has been unlocked
	public void initSKU(){
		// Icons are only hidden here, never shown again, so a chapter found unlocked keeps its
		// icon hidden while this view exists.
		if(isUnlocked(1)){
			imgLock1.setVisibility(View.GONE);
		}
		if(isUnlocked(2)){
			imgLock2.setVisibility(View.GONE);
		}
		if(isUnlocked(3)){
			imgLock3.setVisibility(View.GONE);
		}
		if(isUnlocked(4)){
			imgLock4.setVisibility(View.GONE);
		}
	}
	
	public boolean isUnlocked(int chapter){
		// The cast requires the application object to be a CacheApplication.
		CacheApplication cacheApplication = (CacheApplication)getActivity().getApplication();
		// The chapter number is passed as a string, for example 3 becomes "3", together with the
		// flag true.
		return cacheApplication.isUnlocked(String.valueOf(chapter), true);
	}
}
