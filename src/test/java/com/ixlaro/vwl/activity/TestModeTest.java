/*
 * Drives the test mode through MainActivity and TestingActivity, then checks Question's parsing
 * and scoring directly. Settings and question rows are changed through CommonUtil and dao before
 * the activity that reads them is started. Each screen a click opens is taken with follow, and a
 * child screen is passed to returnResult with testing before testing is checked again. Row i on
 * screen shows answer number getAnswerArray()[i], so ticks and icons are matched through that
 * shuffled order.
 */
package com.ixlaro.vwl.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import com.ixlaro.vwl.AppTestCase;
import com.ixlaro.vwl.Const;
import com.ixlaro.vwl.R;
import com.ixlaro.vwl.bean.Question;
import com.tigerlab.sdk.utils.CommonUtil;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashSet;

public class TestModeTest extends AppTestCase {

	/**
	 * Index i in these three arrays is the row, checkbox and icon of the i-th shown answer; with
	 * five entries, a question can show at most five answers here.
	 */
	private static final int[] ROWS = {R.id.llAnswer1, R.id.llAnswer2, R.id.llAnswer3, R.id.llAnswer4, R.id.llAnswer5};
	private static final int[] BOXES = {R.id.cbAnswer1, R.id.cbAnswer2, R.id.cbAnswer3, R.id.cbAnswer4, R.id.cbAnswer5};
	private static final int[] ICONS = {R.id.imgvAnswer1, R.id.imgvAnswer2, R.id.imgvAnswer3, R.id.imgvAnswer4, R.id.imgvAnswer5};

	/**
	 * Opens TestingActivity directly with the chapter as a string extra, skipping the main screen.
	 */
	private TestingActivity chapterTest(String chapter) {
		Intent intent = new Intent(context(), TestingActivity.class);
		intent.putExtra("chapter", chapter);
		return start(TestingActivity.class, intent);
	}

	/**
	 * Ticks the rows of the shown question whose answers are correct, or, when wrong is set, only
	 * the first row whose answer is not.
	 */
	private static Question answer(TestingActivity testing, int index, boolean wrong) {
		Question question = testing.selectedQuestions.get(index);
		Integer[] order = question.getAnswerArray();
		for (int i = 0; i < order.length; i++) {
			// With wrong false this ticks the correct rows; with wrong true it ticks the incorrect
			// ones. For example, with order {2,1,3} and correct answers 1 and 2, wrong=true clicks
			// only ROWS[2].
			if (question.isCorrectAnswer(order[i]) != wrong) {
				click(testing, ROWS[i]);
				if (wrong) {
					// Stopping at the first incorrect row leaves a single wrong tick, which is
					// enough to make the answer wrong.
					break;
				}
			}
		}
		return question;
	}

	@Test
	public void testTabCountsTestQuestionsHidesCardsAndUnlocksBoughtChapters() throws Exception {
		// Both settings must be stored before MainActivity starts, because the tab reads them when
		// it is built.
		CommonUtil.setSetting(context(), "level", "e");
		CommonUtil.setSetting(context(), Const.SKU_TEST3, true);
		for (int id : new int[] {1, 24}) {
			Question question = question(id);
			question.setMarked(true);
			dao().update(question);
		}
		MainActivity main = showTab(start(MainActivity.class), 1);
		assertEquals("3", text(main, R.id.total1));
		assertEquals("1", text(main, R.id.total4));
		// Ids 1 and 24 are both marked, yet only one is expected in the favourite count under
		// these settings.
		assertEquals("1", text(main, R.id.totalFavourite));
		assertEquals(View.GONE, main.findViewById(R.id.llCard).getVisibility());
		// The chapter whose SKU flag was set loses its lock icon, while the first chapter keeps
		// its lock.
		assertEquals(View.GONE, main.findViewById(R.id.imgLock3).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLock1).getVisibility());
	}

	@Test
	public void chapterTestShowsShuffledAnswersTicksRowsAndMarksTheShownQuestion() throws Exception {
		MainActivity main = showTab(start(MainActivity.class), 1);
		click(main, R.id.rlChapter01);
		TestingActivity testing = follow(main);
		// Compared as a set, because the question order is shuffled.
		assertEquals(new HashSet<Integer>(Arrays.asList(24, 25, 26, 27, 28)), ids(testing.selectedQuestions));
		assertEquals("(1/5)", text(testing, R.id.tvTitleHeader));

		Question first = testing.selectedQuestions.get(0);
		for (int i = 0; i < ROWS.length; i++) {
			// Only the first getTotalAnswer rows are shown; the rest stay hidden.
			assertEquals(i < first.getTotalAnswer(), testing.findViewById(ROWS[i]).getVisibility() == View.VISIBLE);
		}
		// The first row shows the first answer of the shuffled order, not answer number 1.
		assertEquals(first.getAnswerString(first.getAnswerArray()[0]), text(testing, R.id.tvAnswer1));

		answer(testing, 0, false);
		click(testing, R.id.btnShow);
		assertEquals(testing.getString(R.string.correct), text(testing, R.id.tvResult));
		// Read back from the database: one correct check raises the stored count to 1.
		assertEquals(1, question(first.getId()).getCorrectly());
		for (int i = 0; i < first.getTotalAnswer(); i++) {
			// After the answer is shown, each row's icon reflects whether that answer is correct,
			// whatever was ticked.
			int icon = first.isCorrectAnswer(first.getAnswerArray()[i]) ? R.drawable.icon_correct : R.drawable.icon_wrong;
			assertEquals(icon, iconOf(testing, ICONS[i]));
		}

		click(testing, R.id.btnNext);
		assertEquals("(2/5)", text(testing, R.id.tvTitleHeader));
		// Moving on hides the result panel of the previous question.
		assertEquals(View.INVISIBLE, testing.findViewById(R.id.rlResult).getVisibility());
		answer(testing, 1, true);
		click(testing, R.id.btnShow);
		assertEquals(testing.getString(R.string.wrong), text(testing, R.id.tvResult));

		// Bookmarking and notes act on the question now shown, index 1, and are written to the
		// database.
		click(testing, R.id.llBookmark);
		assertTrue(question(testing.selectedQuestions.get(1).getId()).isMarked());
		click(testing, R.id.llNote);
		((TextView) latestDialog().findViewById(R.id.edtNote)).setText("why?");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("why?", question(testing.selectedQuestions.get(1).getId()).getNote());

		// Going back restores the ticks of question 1: exactly its correct answers, as answer
		// ticked them.
		click(testing, R.id.btnPrevious);
		for (int i = 0; i < first.getTotalAnswer(); i++) {
			assertEquals(first.isCorrectAnswer(first.getAnswerArray()[i]), ((CheckBox) testing.findViewById(BOXES[i])).isChecked());
		}
	}

	@Test
	public void endingATestWarnsOfUnansweredQuestionsAndShowsResultsThatCannotChange() throws Exception {
		// Chapter 2 yields three questions, as the header and grid count below show; the third is
		// left unanswered.
		TestingActivity testing = chapterTest("2");
		answer(testing, 0, false);
		click(testing, R.id.btnNext);
		answer(testing, 1, true);

		click(testing, R.id.btnRightHeader);
		Activity grid = follow(testing);
		// Opened mid-test, the grid hides its summary sections but already counts one unanswered
		// question.
		assertEquals(View.GONE, grid.findViewById(R.id.LinearLayout02).getVisibility());
		assertEquals(View.GONE, grid.findViewById(R.id.linearLayout1).getVisibility());
		assertEquals("1", text(grid, R.id.tvUnanswerQuestionCount));
		grid.finish();
		returnResult(grid, testing);

		click(testing, R.id.btnCheck);
		Activity warning = follow(testing);
		assertEquals(warning.getString(R.string.unanswered_warning, 1), text(warning, R.id.tvWarningPart1));
		click(warning, R.id.btnNo);
		returnResult(warning, testing);
		// Declining the warning opens no screen and leaves the test open for answering.
		assertNull(shadowOf(testing).getNextStartedActivity());
		assertTrue(testing.findViewById(R.id.btnShow).isEnabled());

		click(testing, R.id.btnCheck);
		warning = follow(testing);
		// Accepting ends the test, and the grid now shows one unanswered, one correct and one
		// wrong question.
		click(warning, R.id.btnYes);
		returnResult(warning, testing);
		grid = follow(testing);
		assertEquals("1", text(grid, R.id.tvUnanswerQuestionCount));
		assertEquals("1", text(grid, R.id.tvCorrectQuestionCount));
		assertEquals("1", text(grid, R.id.tvWrongQuestionCount));
		assertEquals(View.VISIBLE, grid.findViewById(R.id.LinearLayout02).getVisibility());

		GridView cells = (GridView) grid.findViewById(R.id.gridView);
		assertEquals(3, cells.getAdapter().getCount());
		// Populating the grid lets getChildAt return a cell view to click.
		shadowOf(cells).populateItems();
		// Picking cell 1 goes back to question 2, which keeps its wrong result, with its rows and
		// show button disabled.
		cells.performItemClick(cells.getChildAt(1), 1, cells.getAdapter().getItemId(1));
		returnResult(grid, testing);
		assertEquals("(2/3)", text(testing, R.id.tvTitleHeader));
		assertEquals(testing.getString(R.string.wrong), text(testing, R.id.tvResult));
		assertFalse(testing.findViewById(R.id.llAnswer1).isEnabled());
		assertFalse(testing.findViewById(R.id.btnShow).isEnabled());
	}

	@Test
	public void favouriteAndNoteTestsTakeJustThoseQuestions() throws Exception {
		MainActivity main = showTab(start(MainActivity.class), 1);
		click(main, R.id.rlNote);
		// With nothing marked or noted, the note test opens no activity and only shows a dialog.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.no_marked_questions_title), shadowOf(latestDialog()).getTitle());

		for (int id : new int[] {24, 31}) {
			Question question = question(id);
			question.setMarked(true);
			dao().update(question);
		}
		Question noted = question(37);
		noted.setNote("note");
		dao().update(noted);
		// Each test takes only its own set: marked ids 24 and 31 for favourites, noted id 37 for
		// notes.
		click(main, R.id.rlFavourite);
		TestingActivity favourites = follow(main);
		assertEquals(new HashSet<Integer>(Arrays.asList(24, 31)), ids(favourites.selectedQuestions));
		click(main, R.id.rlNote);
		TestingActivity notes = follow(main);
		assertEquals(new HashSet<Integer>(Arrays.asList(37)), ids(notes.selectedQuestions));
	}

	@Test
	public void correctAnswersAreReadFromCommaSeparatedNumbers() {
		Question question = new Question();
		// The space after the comma is tolerated, giving [1, 3].
		question.setCorrect("1, 3");
		question.parseCorrectAnswer();
		assertEquals(Arrays.asList(1, 3), question.getCorrectAnswerList());
		assertTrue(question.isCorrectAnswer(3));
		assertFalse(question.isCorrectAnswer(2));

		Question broken = new Question();
		broken.setCorrect("1,x");
		try {
			broken.parseCorrectAnswer();
			// AssertionError is not caught by the catch below, so it fails the test when parsing
			// does not throw.
			throw new AssertionError("a non-numeric entry must not parse");
		} catch (NumberFormatException expected) {
		}
	}

	@Test
	public void evaluationComparesEveryShownPositionAndPointsCountTheMatches() {
		Question question = new Question();
		question.setAnswer1("a");
		question.setAnswer2("b");
		question.setAnswer3("c");
		question.setCorrect("1,2");
		question.initializeUserAnswer();
		question.parseCorrectAnswer();
		// Three answers, correct 1 and 2, shown in the order {2, 1, 3}.
		question.setAnswerArray(new Integer[] {2, 1, 3});

		// With nothing ticked, the result is null and the point is 0.
		assertNull(question.evaluateUserAnswer());
		assertEquals(0, question.getPoint());

		question.getUserAnswerMap().put(2, true);
		assertFalse(question.evaluateUserAnswer());
		// The result map is keyed by 1-based shown position: position 1 shows answer 2, ticked and
		// correct, so TRUE; position 2 shows answer 1, correct but unticked, so FALSE. Position 3
		// matches as well, giving 2 points.
		assertEquals(Boolean.TRUE, question.getResultMap().get(1));
		assertEquals(Boolean.FALSE, question.getResultMap().get(2));
		assertEquals(2, question.getPoint());
		assertTrue(question.isPartiallyCorrect());

		question.getUserAnswerMap().put(1, true);
		// Every position now matches, so the answer is fully correct with 3 points.
		assertTrue(question.evaluateUserAnswer());
		assertEquals(3, question.getPoint());
		assertFalse(question.isPartiallyCorrect());

		question.getUserAnswerMap().put(3, true);
		assertFalse(question.evaluateUserAnswer());
		// Ticking the incorrect answer 3 next to both correct ones makes the answer wrong, with a
		// point of 0 rather than 2.
		assertEquals(0, question.getPoint());
	}
}
