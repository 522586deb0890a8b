/*
 * Shows the questions that match a keyword within a set of chapters, and opens the one the user
 * picks. onCreate gets the question DAO, then finds the widgets and fills them. setupWidgets reads
 * the keyword and scopes from saved state, or else from the intent extras. fillData turns the
 * scopes into chapter ids for the DAO search and hands the result to the list adapter. Tapping a
 * row starts the learn or the test detail screen, chosen by the question's for_test flag.
 */
package com.ixlaro.vwl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.adapter.SearchListAdapter;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;

import java.util.List;

public class SearchResultActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
  private Button mBtnHeader;
  private String mKeyword;
  private String mScopes;

  private EditText mEdtTxtKeyword;
  private TextView tvSearchEmpty;
  private ListView mListResult;

  private QuestionDao questionDao;
  private SearchListAdapter searchListAdapter;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.search_result);
    // Together with the TYPE_NULL input type on the keyword field, this keeps the soft keyboard
    // from opening, since the field only echoes the searched keyword.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    setActionTitle(getString(R.string.result));

    questionDao = getHelper().getQuestionDao();

    initializeWidget(savedInstanceState);
  }

  private void initializeWidget(Bundle savedInstanceState) {

    findAllWidgets();
    setupWidgets(savedInstanceState);

  }

  private void findAllWidgets() {
    mBtnHeader = getActionBackButton();
    mBtnHeader.setOnClickListener(this);

    tvSearchEmpty = (TextView) findViewById(R.id.tvSearchEmpty);

    mEdtTxtKeyword = (EditText) findViewById(R.id.txtKeyword);
    mEdtTxtKeyword.setInputType(InputType.TYPE_NULL);

    mListResult = (ListView) findViewById(R.id.listResult);
    // tvSearchEmpty is shown in place of the list whenever the adapter has no rows.
    mListResult.setEmptyView(tvSearchEmpty);
    mListResult.setOnItemClickListener(this);
  }

  private void setupWidgets(Bundle savedInstanceState) {

    // A keyword in the saved state wins over the intent extra; with no extras at all, the keyword
    // becomes an empty string rather than null.
    mKeyword = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("keyword");
    if (mKeyword == null) {
      Bundle extras = getIntent().getExtras();
      mKeyword = extras != null ? extras.getString("keyword") : "";
    }

    mScopes = savedInstanceState == null ? null : (String) savedInstanceState.getSerializable("scopes");
    if (mScopes == null) {
      Bundle extras = getIntent().getExtras();
      mScopes = extras != null ? extras.getString("scopes") : "";
    }

    mEdtTxtKeyword.setText(mKeyword);

    // Fill the list view.
    fillData();

  }

  private void fillData() {

    // Quotes are stripped before splitting, so a scope string such as "'3','7'" becomes the
    // chapter array {"3", "7"}; an empty scope string gives one empty element, not an empty array.
    mScopes = mScopes.replace("'", "");
    String[] chapters = mScopes.split(",");

    List<Question> questions = questionDao.searchQuestion(chapters, mKeyword);
    searchListAdapter = new SearchListAdapter(this, getHelper(), questions);
    mListResult.setAdapter(searchListAdapter);

  }

  @Override
  public void onClick(View v) {
    if (v == mBtnHeader) {
      finish();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);

  }

  @Override
  public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {

    Question question = (Question) searchListAdapter.getItem(position);
    // A for_test value of 0 opens the learn view; any other value opens the test view, each under
    // its own request code. The row id, narrowed to int, is passed as the question id.
    if (question.getFor_test() == 0) {
      Intent intent = new Intent(this, SearchResultLearnActivity.class);
      intent.putExtra("questionId", (int) id);
      startActivityForResult(intent, Const.REQ_SEARCH_RESULT_DETAIL);
    }
    else {
      Intent intent = new Intent(this, SearchResultTestActivity.class);
      intent.putExtra("questionId", (int) id);
      startActivityForResult(intent, Const.REQ_TESTING);
    }

  }

}
