/*
 * Backs the search results list. Each row is a text view showing the question's HTML as plain
 * text, and getItemId returns the question id so a click handler can open that exact question.
 */
package com.ixlaro.vwl.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.db.DatabaseHelper;

import java.util.List;

/**
 * One row per found question, showing its text. The item id is the question's id.
 */
public class SearchListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Question> questions;

	public SearchListAdapter(Context context, DatabaseHelper helper, List<Question> questions) {
		mInflater = LayoutInflater.from(context);
		this.questions = questions;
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
		TextView row = (TextView) (v == null ? mInflater.inflate(R.layout.search_row, parent, false) : v);
		// Html.fromHtml drops the markup, and trim removes the whitespace that block tags leave
		// around the text.
		row.setText(Html.fromHtml(questions.get(position).getQuestion()).toString().trim());
		return row;
	}
}
