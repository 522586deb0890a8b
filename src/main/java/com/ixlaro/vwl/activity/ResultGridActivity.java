/*
 * Summarises the questions held by CacheApplication after a test or practice run. In test mode
 * each answered question is evaluated first. Each question is then counted as unanswered, correct
 * or wrong, its correctly flag is set to 1 or 0, and it is saved through QuestionDao. The counts
 * fill three labels and the questions fill a grid. Tapping a cell returns its position to the
 * caller and closes the screen.
 */
package com.ixlaro.vwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.adapter.ResultGridAdapter;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;

import java.sql.SQLException;
import java.util.List;

public class ResultGridActivity extends BaseActivity {
	
	private TextView tvUnanswerQuestionCount, tvCorrectQuestionCount,tvWrongQuestionCount;
	private LinearLayout LLCorrectAnswers,LLWrongAnswers;
	

	// MODE_TEST is the result mode; other modes skip answer evaluation
	private int mode = Const.MODE_TEST;
	private GridView gridView = null;
	private ResultGridAdapter resultGridAdapter = null;
	private List<Question> questions;
	private QuestionDao questionDao;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		setActionTitle(getString(R.string.result));
		
		// With no extras, mode stays MODE_TEST; if extras exist but lack "mode", Bundle.getInt
		// yields 0.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			mode = extras.getInt("mode");
		}
		
		// Fetched before initializeWidgets, because its loop saves every question through this
		// DAO.
		questionDao = getHelper().getQuestionDao();
		initializeWidgets();
	}

	private void initializeData() {
		
	}

	protected void initializeWidgets() {
		LLCorrectAnswers = (LinearLayout)findViewById(R.id.LinearLayout02);
		LLWrongAnswers = (LinearLayout)findViewById(R.id.linearLayout1);
		tvUnanswerQuestionCount = (TextView) findViewById(R.id.tvUnanswerQuestionCount);
		tvCorrectQuestionCount = (TextView) findViewById(R.id.tvCorrectQuestionCount);
		tvWrongQuestionCount = (TextView)findViewById(R.id.tvWrongQuestionCount);

		gridView = (GridView) findViewById(R.id.gridView);
		
		questions = ((CacheApplication)getApplication()).getSelectedQuestions();
		
		int noOfUnAnsweredQuestion = 0, noOfCorrectQuestion = 0,noOfWrongQuestion=0;
		// isUserAnswerCorrectly returns a Boolean where null means unanswered. Unanswered and
		// wrong questions both get correctly = 0, and only correct ones get 1. For example, 10
		// questions with 6 right, 3 wrong and 1 null give counts of 1, 6 and 3.
		for(Question question : questions) 
		{
			if(mode == Const.MODE_TEST)
			{
				// Only questions with an answer array are evaluated; the others keep whatever
				// isUserAnswerCorrectly already reports.
				if(question.getAnswerArray() != null)
				{
					question.evaluateUserAnswer();
				}
			}
			
			if(question.isUserAnswerCorrectly() == null) 
			{
				noOfUnAnsweredQuestion++;
				question.setCorrectly(0);
			}
			else if(question.isUserAnswerCorrectly()) 
			{
				noOfCorrectQuestion++;
				question.setCorrectly(1);
			}
			else{
				noOfWrongQuestion++;
				question.setCorrectly(0);
			}
			
			// A failed update is printed and the loop moves on, so the remaining questions are
			// still counted and saved.
			try {
				questionDao.update(question);
			} catch (SQLException e) {
				
				e.printStackTrace();
			}
			
		}
		
		tvUnanswerQuestionCount.setText(Integer.toString(noOfUnAnsweredQuestion));
		tvCorrectQuestionCount.setText(Integer.toString(noOfCorrectQuestion));
		tvWrongQuestionCount.setText(Integer.toString(noOfWrongQuestion));
		
		
		resultGridAdapter = new ResultGridAdapter(this, questions,mode);
		gridView.setAdapter(resultGridAdapter);
		
		// The tapped grid position is sent back as selectedQuestionNo with RESULT_OK, so the
		// caller can jump to that question.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				
				Intent in = new Intent();
				in.putExtra("selectedQuestionNo", position);
				setResult(RESULT_OK, in);
				finish();
			}
		});
		
		// In test mode the correct and wrong panels show only after CacheApplication reports the
		// test ended, and are hidden before that; other modes leave their visibility as the layout
		// sets it.
		if(mode == Const.MODE_TEST)
		{
			if(((CacheApplication)getApplicationContext()).isTestEnded())
			{
				LLCorrectAnswers.setVisibility(View.VISIBLE);
				tvWrongQuestionCount.setText(Integer.toString(noOfWrongQuestion));
				LLWrongAnswers.setVisibility(View.VISIBLE);
			}
			else
			{
				LLCorrectAnswers.setVisibility(View.GONE);
				LLWrongAnswers.setVisibility(View.GONE);
			}
		}
	}
 
}
