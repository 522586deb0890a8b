/*
 * Builds a progress summary for each of chapters 1 to 6, shows the summaries in a list and opens
 * ScoreDialogFragment with a chapter's figures when its row is tapped. Learning counts come per
 * box from QuestionDao using the chapter's learning unlock state. Test counts use the stored level
 * and the chapter's test unlock state from CacheApplication.
 */
package com.ixlaro.vwl.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.adapter.ProgressListAdapter;
import com.ixlaro.vwl.dao.QuestionDao;
import com.ixlaro.vwl.fragment.ScoreDialogFragment;
import com.tigerlab.sdk.utils.CommonUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProgressActivity extends BaseActivity{

	private QuestionDao questionDao;
	private ListView lvProgress;
	private ProgressListAdapter progressListAdapter;
	private List<Progress> progresses;
	
	public ProgressActivity() {
		progresses = new ArrayList<Progress>();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress);
		questionDao = getHelper().getQuestionDao();
		lvProgress = (ListView) findViewById(R.id.lvProgress);
		setActionTitle(getString(R.string.lernstand));
		// Read once and used for both test counts of every chapter.
		String level = CommonUtil.getSetting(this, "level");
		
		for (int i = 1; i <= 6; i++) {
			Progress chapter = new Progress();
			// Pads single-digit chapters to two digits, so chapter 3 looks up the string named
			// chapter_03 in this package's resources.
			if(i<10)
				chapter.title = getString(getResources().getIdentifier("chapter_0"+i, "string", getPackageName()));
			else
				chapter.title = getString(getResources().getIdentifier("chapter_"+i, "string", getPackageName()));
			// One count for each box from 1 to 4, passing the chapter number as a string.
			chapter.learnCard1 = questionDao.getQuestionsCountByChapterAndBox(String.valueOf(i), 1, isUnlocked(i, false));
			chapter.learnCard2 = questionDao.getQuestionsCountByChapterAndBox(String.valueOf(i), 2, isUnlocked(i, false));
			chapter.learnCard3 = questionDao.getQuestionsCountByChapterAndBox(String.valueOf(i), 3, isUnlocked(i, false));
			chapter.learnCard4 = questionDao.getQuestionsCountByChapterAndBox(String.valueOf(i), 4, isUnlocked(i, false));
			chapter.testCorrect = questionDao.countQuestionCorrectly(i,level);
			// Wrong answers are derived rather than stored: the chapter's question count for mode
			// "1" at this level minus the correct count, so 40 questions with 25 correct gives 15
			// wrong.
			chapter.testWrong = questionDao.getQuestionsCountByChapterMode(String.valueOf(i), "1", level, isUnlocked(i, true)) - chapter.testCorrect;
			progresses.add(chapter);
		}
		progressListAdapter = new ProgressListAdapter(this, getHelper(), progresses);
		lvProgress.setAdapter(progressListAdapter);
		
		lvProgress.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int position, long id) {
				Progress progress = (Progress) progressListAdapter.getItem(position);
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ScoreDialogFragment.newInstance(progress).show(ft, "dialog");
			}
		});
	}
	
	/**
	 * Converts the chapter number to the string key CacheApplication takes; testMode selects the
	 * test unlock state instead of the learning one.
	 */
	public boolean isUnlocked(int chapter, boolean testMode) {
		return ((CacheApplication)getApplication()).isUnlocked(String.valueOf(chapter), testMode);
	}
	
	/**
	 * Public fields are filled in onCreate before the adapter receives the list.
	 */
	public static class Progress implements Serializable{

		private static final long serialVersionUID = 9124669626016035597L;
		
		public String title;
		public int learnCard1;
		public int learnCard2;
		public int learnCard3;
		public int learnCard4;
		public int testCorrect;
		public int testWrong;
	}

}
