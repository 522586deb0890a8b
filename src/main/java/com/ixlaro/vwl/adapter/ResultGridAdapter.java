/*
 * Feeds a grid with one numbered cell per question, and each cell's background shows the state of
 * its question. The constructor fixes the results flag once, from the mode and the application's
 * test-ended flag. A grid built before the test ended therefore keeps plain answered cells until a
 * new adapter is made.
 */
package com.ixlaro.vwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;

import java.util.List;

/**
 * One numbered cell per question: unanswered, answered, and once a test has ended in test mode,
 * correct or wrong.
 */
public class ResultGridAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Question> questions;
	private boolean showResults;

	public ResultGridAdapter(Context context, List<Question> questions, int mode) {
		mInflater = LayoutInflater.from(context);
		this.questions = questions;
		showResults = mode == Const.MODE_TEST
				&& ((CacheApplication) context.getApplicationContext()).isTestEnded();
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return questions.get(position).getId();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		TextView cell = (TextView) (v == null ? mInflater.inflate(R.layout.result_grid_cell, parent, false) : v);
		cell.setText(String.valueOf(position + 1));

		// A null answer is checked first, so an unanswered question keeps the unanswered colour
		// even when results are shown. With results on, true picks the correct drawable and false
		// picks the wrong one.
		Boolean correct = questions.get(position).isUserAnswerCorrectly();
		if (correct == null) {
			cell.setBackgroundResource(R.color.grid_unanswered);
		} else if (!showResults) {
			cell.setBackgroundResource(R.color.grid_answered);
		} else if (correct) {
			cell.setBackgroundResource(R.drawable.correct_answer_bg);
		} else {
			cell.setBackgroundResource(R.drawable.wrong_answer_bg);
		}
		return cell;
	}
}
