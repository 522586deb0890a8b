/*
 * Tests the search tab, the results list and the two screens a result can open. The tab builds a
 * trimmed keyword and a quoted, comma-joined chapter list before it starts SearchResultActivity.
 * Results are checked both through the screens and directly through the DAO's searchQuestion.
 */
package com.ixlaro.vwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixlaro.vwl.activity.MainActivity;
import com.ixlaro.vwl.activity.ResultGridActivity;
import com.ixlaro.vwl.activity.SearchResultActivity;
import com.ixlaro.vwl.activity.SearchResultTestActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class SearchTest extends AppTestCase {

	/**
	 * The answer texts and the rows to tap share an index, so the row whose text matches a given
	 * answer can be clicked.
	 */
	private static final int[] ANSWERS = {R.id.tvAnswer1, R.id.tvAnswer2, R.id.tvAnswer3, R.id.tvAnswer4};
	private static final int[] ROWS = {R.id.llAnswer1, R.id.llAnswer2, R.id.llAnswer3, R.id.llAnswer4};

	private SearchResultActivity results(String keyword, String scopes) {
		Intent intent = new Intent(context(), SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("scopes", scopes);
		return start(SearchResultActivity.class, intent);
	}

	/**
	 * Opens the found question with the given id, as a tap on its row does.
	 */
	private <T extends Activity> T open(SearchResultActivity results, int id) throws Exception {
		ListView list = (ListView) results.findViewById(R.id.listResult);
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			if (list.getAdapter().getItemId(position) == id) {
				// Clicking by id keeps the test independent of result order. follow then starts
				// whatever screen the list's click handler requested.
				list.performItemClick(null, position, id);
				return follow(results);
			}
		}
		throw new AssertionError("question " + id + " was not found");
	}

	@Test
	public void searchTabOpensResultsOnlyForAKeywordAndCheckedChapters() {
		MainActivity main = showTab(start(MainActivity.class), 2);
		EditText keyword = (EditText) main.findViewById(R.id.txtKeyword);
		CheckBox chapter1 = (CheckBox) main.findViewById(R.id.chkChapter01);

		// A keyword with no chapter checked starts nothing.
		keyword.setText("demand");
		click(main, R.id.btnSearch);
		assertNull(shadowOf(main).getNextStartedActivity());

		chapter1.setChecked(true);
		assertEquals(R.drawable.checkbox_button_checked, shadowOf(chapter1.getButtonDrawable()).getCreatedFromResId());
		((CheckBox) main.findViewById(R.id.chkChapter03)).setChecked(true);
		// Checked chapters with a blank keyword also start nothing, so the keyword is trimmed
		// before it is checked for empty.
		keyword.setText("   ");
		click(main, R.id.btnSearch);
		assertNull(shadowOf(main).getNextStartedActivity());

		// The keyword is sent trimmed, and the chapters are sent as single-quoted numbers joined
		// by commas, so chapters 1 and 3 give '1','3'.
		keyword.setText(" demand ");
		click(main, R.id.btnSearch);
		Intent search = shadowOf(main).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), search.getComponent().getClassName());
		assertEquals("demand", search.getStringExtra("keyword"));
		assertEquals("'1','3'", search.getStringExtra("scopes"));

		// The keyboard's search action takes the same path as the button.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		assertEquals("'1','3'", shadowOf(main).getNextStartedActivity().getStringExtra("scopes"));

		chapter1.setChecked(false);
		assertEquals(R.drawable.checkbox_button, shadowOf(chapter1.getButtonDrawable()).getCreatedFromResId());
	}

	@Test
	public void resultsListMatchingQuestionsOrShowTheEmptyText() {
		// Five chapter 2 questions match demand and the empty text stays hidden, while a keyword
		// with no match shows it.
		SearchResultActivity found = results("demand", "'2'");
		assertEquals("demand", text(found, R.id.txtKeyword));
		assertEquals(5, ((ListView) found.findViewById(R.id.listResult)).getAdapter().getCount());
		assertEquals(View.GONE, found.findViewById(R.id.tvSearchEmpty).getVisibility());

		SearchResultActivity none = results("inflation", "'2'");
		assertEquals(0, ((ListView) none.findViewById(R.id.listResult)).getAdapter().getCount());
		assertEquals(View.VISIBLE, none.findViewById(R.id.tvSearchEmpty).getVisibility());
	}

	@Test
	public void learnResultShowsThatQuestionWithItsAnswerPage() throws Exception {
		// Question 9 opens the learn result screen, which loads the question and its detail into
		// two web views.
		Activity learn = open(results("demand", "'2'"), 9);
		WebView question = (WebView) learn.findViewById(R.id.webview_ResultQuestion);
		WebView answer = (WebView) learn.findViewById(R.id.webview_ResultAnswer);
		assertEquals(question(9).getQuestion(), shadowOf(question).getLastLoadDataWithBaseURL().data);
		assertEquals(question(9).getDetail(), shadowOf(answer).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void testResultCanBeAnsweredMarkedNotedAndOpensTheResultGrid() throws Exception {
		// The row is found by comparing texts, so the loop does not assume that answer1 sits in
		// the first row.
		Activity test = open(results("demand", "'2'"), 31);
		for (int i = 0; i < ANSWERS.length; i++) {
			if (text(test, ANSWERS[i]).equals(question(31).getAnswer1())) {
				click(test, ROWS[i]);
			}
		}
		click(test, R.id.btnShow);
		assertEquals(test.getString(R.string.correct), text(test, R.id.tvResult));

		click(test, R.id.llBookmark);
		assertTrue(question(31).isMarked());
		click(test, R.id.llNote);
		((TextView) latestDialog().findViewById(R.id.edtNote)).setText("elastic?");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("elastic?", question(31).getNote());

		// The header's right button opens the result grid, where the answered question leaves no
		// unanswered count.
		click(test, R.id.btnRightHeader);
		Activity grid = follow(test);
		assertTrue(grid instanceof ResultGridActivity);
		assertEquals("0", text(grid, R.id.tvUnanswerQuestionCount));

		// The test expects a question id of 0 to load nothing into the question view, rather than
		// fail.
		Intent missing = new Intent(context(), SearchResultTestActivity.class);
		missing.putExtra("questionId", 0);
		WebView none = (WebView) start(SearchResultTestActivity.class, missing).findViewById(R.id.webQuestion);
		assertNull(shadowOf(none).getLastLoadDataWithBaseURL());
	}

	@Test
	public void searchStaysInTheCheckedChaptersAndMatchesQuestionOrDetail() {
		// The scopes limit the chapters: productivity is found in chapter 1 but not in chapters 2
		// or 3. Scarcity finds questions 1 and 27, matched by question text or detail.
		assertEquals(new HashSet<Integer>(Arrays.asList(8)), ids(dao().searchQuestion(new String[] {"1"}, "productivity")));
		assertTrue(dao().searchQuestion(new String[] {"2", "3"}, "productivity").isEmpty());
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 27)), ids(dao().searchQuestion(new String[] {"1"}, "scarcity")));
	}

	@Test
	public void quotedScopesSearchTheChaptersTheyName() {
		// The scopes are passed in the form the search tab builds, and chapters 3 and 5 give
		// questions 12, 13, 14 and 19 for the keyword "what is".
		ListView list = (ListView) results("what is", "'3','5'").findViewById(R.id.listResult);
		Set<Integer> found = new HashSet<Integer>();
		for (int position = 0; position < list.getAdapter().getCount(); position++) {
			found.add((int) list.getAdapter().getItemId(position));
		}
		assertEquals(new HashSet<Integer>(Arrays.asList(12, 13, 14, 19)), found);
	}
}
