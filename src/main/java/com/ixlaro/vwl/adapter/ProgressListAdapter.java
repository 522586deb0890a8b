/*
 * Binds a list of progress records to rows that show a title and six bars. Each bar is a
 * zero-width TextView whose layout weight is one of the record's counts, so bars in a shared
 * LinearLayout divide the row in proportion to those counts. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.ixlaro.vwl.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlaro.vwl.R;
import com.ixlaro.vwl.activity.ProgressActivity;
import com.ixlaro.vwl.db.DatabaseHelper;

import java.util.List;

public class ProgressListAdapter extends BaseAdapter {

  private LayoutInflater mInflater;
  /**
   * The list is kept by reference and read directly by getCount, getItem and getView, so it must
   * not be null.
   */
  List<ProgressActivity.Progress> questions;

  public ProgressListAdapter(Context context, DatabaseHelper helper, List<ProgressActivity.Progress> questions) {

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
    // Every row reports id 0, so callers cannot tell rows apart by id.
    return 0;
  }

  @Override
  public View getView(int position, View v, ViewGroup parent) {
    ViewHolder holder;

    // A null view means no row is available for reuse, so a new one is inflated and its children
    // are looked up once.
    if (v == null) {

      // Creates a new ListView row.
      v = mInflater.inflate(R.layout.progress_row, null);

      // Stores the child views of the row into a holder - that way, we only findViewById() once when the row is created.
      holder = new ViewHolder();
      holder.tvTitle = (TextView) v.findViewById(R.id.tvTitle);
      holder.tvLearnCard1 = (TextView) v.findViewById(R.id.tvLearnCard1);
      holder.tvLearnCard2 = (TextView) v.findViewById(R.id.tvLearnCard2);
      holder.tvLearnCard3 = (TextView) v.findViewById(R.id.tvLearnCard3);
      holder.tvLearnCard4 = (TextView) v.findViewById(R.id.tvLearnCard4);
      holder.tvTestCorrect = (TextView) v.findViewById(R.id.tvTestCorrect);
      holder.tvTestWrong = (TextView) v.findViewById(R.id.tvTestWrong);

      v.setTag(holder);
    }
    else {
      // Row already created. Reuses the previously cached view.
      holder = (ViewHolder) v.getTag();
    }

    // Updates the rows data.
    ProgressActivity.Progress target = questions.get(position);

    holder.tvTitle.setText(target.title);

    int total = target.learnCard1 + target.learnCard2 + target.learnCard3 + target.learnCard4;

    LinearLayout.LayoutParams lp;

    // Learn card 1
    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    // The learn bars take the counts in reverse order: tvLearnCard1 gets learnCard4 and
    // tvLearnCard4 gets learnCard1.
    lp.weight = target.learnCard4;
    holder.tvLearnCard1.setLayoutParams(lp);

    // Learn card 2
    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = target.learnCard3;
    holder.tvLearnCard2.setLayoutParams(lp);

    // Learn card 3
    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = target.learnCard2;
    holder.tvLearnCard3.setLayoutParams(lp);

    // Learn card 4
    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = target.learnCard1;
    holder.tvLearnCard4.setLayoutParams(lp);

    // Test correct
    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = target.testCorrect;
    holder.tvTestCorrect.setLayoutParams(lp);

    // Test wrong
    lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
    lp.weight = target.testWrong;
    holder.tvTestWrong.setLayoutParams(lp);

    return v;

  }

  /**
   * Caches one row's child views, so recycled rows skip findViewById.
   */
  static class ViewHolder {
    TextView tvTitle;
    TextView tvLearnCard1;
    TextView tvLearnCard2;
    TextView tvLearnCard3;
    TextView tvLearnCard4;
    TextView tvTestCorrect;
    TextView tvTestWrong;
  }
}
