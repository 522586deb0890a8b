/*
 * Shows a no-title dialog with the share of learn cards in each of four groups and the test
 * success rate, taken from one ProgressActivity.Progress. newInstance puts the Progress in the
 * argument bundle, onCreate reads it back, and onCreateView turns its counts into percentages, so
 * onCreate must run first. Empty counts show "-" instead of a percentage.
 */
package com.ixlaro.vwl.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlaro.vwl.R;
import com.ixlaro.vwl.activity.ProgressActivity;

public class ScoreDialogFragment extends DialogFragment {
	
	/**
	 * Passing the Progress through arguments lets onCreate find it again after the fragment is
	 * recreated; Progress must be Serializable for putSerializable.
	 */
	public static ScoreDialogFragment newInstance(ProgressActivity.Progress progress) {
		ScoreDialogFragment f = new ScoreDialogFragment();

        Bundle args = new Bundle();
        args.putSerializable("progress", progress);
        
        f.setArguments(args);

        return f;
    }
	
	private TextView tvTestResult, tvCard0, tvCard1, tvCard2, tvCard3;
	private ProgressActivity.Progress progress;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Sherlock_Light_Dialog);
        
        progress = (ProgressActivity.Progress) getArguments().getSerializable("progress");
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.score_dialog, container, false);

		tvTestResult = (TextView) v.findViewById(R.id.tvTestResult);
		tvCard0 = (TextView) v.findViewById(R.id.tvCard0);
		tvCard1 = (TextView) v.findViewById(R.id.tvCard1);
		tvCard2 = (TextView) v.findViewById(R.id.tvCard2);
		tvCard3 = (TextView) v.findViewById(R.id.tvCard3);
		
		//Fill the values
		int total = progress.learnCard1 + progress.learnCard2 + progress.learnCard3 + progress.learnCard4;
		// A zero total would divide by zero below, so every card share shows "-" instead.
		if (total != 0) {
			
			// Integer division truncates toward zero: 1 card out of 3 gives 100 / 3 = 33.
			int count0 = progress.learnCard1 * 100 / total;
			tvCard0.setText(String.valueOf(count0) + "%");
			
			int count1 = progress.learnCard2 * 100 / total;
			tvCard1.setText(String.valueOf(count1) + "%");
			
			int count2 = progress.learnCard3 * 100 / total;
			tvCard2.setText(String.valueOf(count2) + "%");
			
			// The last share takes the remainder so the four add up to 100
			int count3 = 100 - count0 - count1 - count2;
			tvCard3.setText(String.valueOf(count3) + "%");
		}
		else {
			tvCard0.setText("-");
			tvCard1.setText("-");
			tvCard2.setText("-");
			tvCard3.setText("-");
		}
		
		// With no test answers the rate shows "-", which also avoids dividing by zero.
		if (progress.testCorrect + progress.testWrong == 0) {
			tvTestResult.setText("-");
		}
		else {
			// Multiplying before dividing keeps precision: 2 correct and 1 wrong give 200 / 3 =
			// 66.
			int testResult = progress.testCorrect * 100 / (progress.testCorrect + progress.testWrong);
			tvTestResult.setText(String.valueOf(testResult) + "%");
		}

		return v;
	}
}
