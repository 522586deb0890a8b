/*
 * Asks for confirmation before ending a test, stating how many of the selected questions held by
 * the application object are still unanswered. Yes returns RESULT_OK and No returns
 * RESULT_CANCELED to the calling activity.
 */
package com.ixlaro.vwl.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.ixlaro.vwl.CacheApplication;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;

import java.util.List;

public class TestEndWarningActivity extends BaseActivity implements OnClickListener {

  private TextView tvWarningPart1;

  private List<Question> questions = null;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.test_end_warning);
    setActionTitle(getString(R.string.test));

    tvWarningPart1 = (TextView) findViewById(R.id.tvWarningPart1);

    Button btnYes = (Button) findViewById(R.id.btnYes);
    btnYes.setOnClickListener(this);

    Button btnNo = (Button) findViewById(R.id.btnNo);
    btnNo.setOnClickListener(this);

    questions = ((CacheApplication) getApplication()).getSelectedQuestions();

    // A null question list counts as zero unanswered; for example, five selected questions with
    // two answered put 3 into the warning text.
    int noOfUnAnsweredQuestions = 0;

    if (questions != null) {
      for (Question question : questions) {
        if (!question.isAlreadyAnswered()) {
          ++noOfUnAnsweredQuestions;
        }
      }
    }
    tvWarningPart1.setText(getString(R.string.unanswered_warning, noOfUnAnsweredQuestions));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.btnYes:
        // Yes
        setResult(RESULT_OK);
        finish();
        break;
      case R.id.btnNo:
        setResult(RESULT_CANCELED);
        finish();
        break;
    }
  }

}
