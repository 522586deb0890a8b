/*
 * Tests learn mode against the questions loaded from the bundled data. It covers the learn tab's
 * counts, the chapter box screens, stepping through a box, box moves after answers, the lock limit
 * query, and the bookmark, note and card lists. Question ids and their chapters, boxes and levels
 * are those of that data. Screens are reached from MainActivity through follow, or started
 * directly with chapter and box extras.
 */
package com.ixlaro.vwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ViewFlipper;

import com.ixlaro.vwl.activity.LearnBoxesActivity;
import com.ixlaro.vwl.activity.LearningActivity;
import com.ixlaro.vwl.activity.MainActivity;
import com.ixlaro.vwl.bean.Question;
import com.tigerlab.sdk.utils.CommonUtil;

import org.junit.Test;

public class LearnModeTest extends AppTestCase {

	private LearningActivity learnBox(String chapter, int box) {
		Intent intent = new Intent(context(), LearningActivity.class);
		intent.putExtra("chapter", chapter);
		intent.putExtra("box", box);
		return start(LearningActivity.class, intent);
	}

	/**
	 * Sends the touch events of a real tap, a down and then an up at the same point, so any touch
	 * listener sees them, not only the click listener.
	 */
	private static void tap(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	private static void enterInDialog(int id, String text) {
		((EditText) latestDialog().findViewById(id)).setText(text);
	}

	@Test
	public void learnTabCountsFollowLevelMarksAndBoughtChapters() throws Exception {
		// With level b and the second learn chapter bought, the test expects four questions in
		// chapter 1 and two in chapter 2, with the lock shown only on chapter 1.
		CommonUtil.setSetting(context(), "level", "b");
		CommonUtil.setSetting(context(), Const.SKU_LEARN2, true);
		MainActivity main = start(MainActivity.class);
		assertEquals("4", text(main, R.id.total1));
		assertEquals("2", text(main, R.id.total2));
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLock1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.imgLock2).getVisibility());

		// Question 1 gets a mark, a note and a card, while question 24 gets only a mark. The
		// favourite count of 1 means question 24 is not counted on the learn tab.
		Question learn = question(1);
		learn.setMarked(true);
		learn.setNote("note");
		learn.setFront_card("front");
		learn.setBack_card("back");
		dao().update(learn);
		Question test = question(24);
		test.setMarked(true);
		dao().update(test);
		// Leaving the tab and coming back makes it read its counts again after the updates.
		showTab(showTab(main, 1), 0);
		assertEquals("1", text(main, R.id.totalFavourite));
		assertEquals("1", text(main, R.id.totalNote));
		assertEquals("1", text(main, R.id.totalCard));
	}

	@Test
	public void learnBoxesCountLockedChapterResetAfterAskingAndOpenOnlyFullBoxes() throws Exception {
		// Question 8, moved to box 2, is expected to stay out of the counts while chapter 1 is
		// locked, so box 2 shows zero.
		moveToBox(2, 3);
		moveToBox(3, 4);
		moveToBox(8, 2);
		MainActivity main = start(MainActivity.class);
		click(main, R.id.rlChapter01);
		LearnBoxesActivity boxes = follow(main);
		assertEquals(View.VISIBLE, boxes.findViewById(R.id.tvNotice).getVisibility());
		assertEquals("3", text(boxes, R.id.txtBoxCount01));
		assertEquals("0", text(boxes, R.id.txtBoxCount02));
		assertEquals("1", text(boxes, R.id.txtBoxCount03));
		assertEquals("1", text(boxes, R.id.txtBoxCount04));

		// An empty box starts nothing, while box 3 with one question starts LearningActivity with
		// box 3 in its extras.
		click(boxes, R.id.llBox02);
		assertNull(shadowOf(boxes).getNextStartedActivity());
		click(boxes, R.id.llBox03);
		Intent learning = shadowOf(boxes).getNextStartedActivity();
		assertEquals(LearningActivity.class.getName(), learning.getComponent().getClassName());
		assertEquals(3, learning.getIntExtra("box", 0));

		// Reset asks first, and the counts change only after the positive button. Then every
		// question returns to box 1, including the uncounted question 8.
		click(boxes, R.id.btnResetBox);
		assertEquals("1", text(boxes, R.id.txtBoxCount03));
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("5", text(boxes, R.id.txtBoxCount01));
		assertEquals("0", text(boxes, R.id.txtBoxCount03));
		assertEquals(1, question(8).getBox());

		// Buying chapter 1 lifts the lock, so a newly opened box screen hides the notice and
		// counts all eight chapter 1 questions.
		CommonUtil.setSetting(context(), Const.SKU_LEARN1, true);
		click(main, R.id.rlChapter01);
		boxes = follow(main);
		assertEquals(View.GONE, boxes.findViewById(R.id.tvNotice).getVisibility());
		assertEquals("8", text(boxes, R.id.txtBoxCount01));
	}

	@Test
	public void learningABoxFlipsAnswersWalksAndClosesWhenEmpty() throws Exception {
		moveToBox(2, 2);
		moveToBox(4, 2);
		LearningActivity learning = learnBox("1", 2);
		assertEquals("(1/2)", text(learning, R.id.tvTitleHeader));
		ViewFlipper flipper = (ViewFlipper) learning.findViewById(R.id.learning);
		tap(learning.findViewById(R.id.webview_question));
		assertEquals(1, flipper.getDisplayedChild());

		// Yes moves question 2 from box 2 to box 3, then shows the next question on its question
		// side.
		click(learning, R.id.btnYes);
		assertEquals(3, question(2).getBox());
		assertEquals("(2/2)", text(learning, R.id.tvTitleHeader));
		assertEquals(0, flipper.getDisplayedChild());
		// An answered question seen again has yes and no disabled, while the next unanswered one
		// has them enabled.
		click(learning, R.id.btnPreviousLearn);
		assertEquals("(1/2)", text(learning, R.id.tvTitleHeader));
		assertFalse(learning.findViewById(R.id.btnYes).isEnabled());
		assertFalse(learning.findViewById(R.id.btnNo).isEnabled());
		click(learning, R.id.btnNextLearn1);
		assertTrue(learning.findViewById(R.id.btnNo).isEnabled());

		// No on the last question sends it to box 1, which empties box 2 and shows the box
		// completed message.
		click(learning, R.id.btnNo);
		assertEquals(1, question(4).getBox());
		assertEquals(learning.getString(R.string.box_completed), shadowOf(latestDialog()).getMessage());

		// turned with the box emptied, the screen shows no question, and its bars and answers do nothing
		LearningActivity emptied = controllerOf(learning).recreate().get();
		// Each of these taps is expected to do nothing, as the unchanged title and the unchanged
		// box of question 4 confirm.
		for (int id : new int[] {R.id.llBookmark, R.id.llNote, R.id.llCard, R.id.btnYes}) {
			click(emptied, id);
		}
		assertEquals(emptied.getString(R.string.learning_mode), text(emptied, R.id.tvTitleHeader));
		assertEquals(1, question(4).getBox());
		click(emptied, R.id.btnNextLearn);
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(emptied.isFinishing());
	}

	@Test
	public void answersMoveOneBoxWithinBoxesOneToFourAndOneStepOfTheLearnedBox() throws Exception {
		// In box 1, no keeps question 1 in box 1, and the screen still moves on to the second of
		// five questions.
		LearningActivity learning = learnBox("1", 1);
		click(learning, R.id.btnNo);
		assertEquals(1, question(1).getBox());
		assertEquals("(2/5)", text(learning, R.id.tvTitleHeader));
		assertTrue(learning.findViewById(R.id.btnYes).isEnabled());

		// From box 2, yes moves question 1 to box 3. A second yes leaves it there, so a question
		// moves at most one box away from the box being learned.
		moveToBox(1, 2);
		learning = learnBox("1", 2);
		click(learning, R.id.btnYes);
		assertEquals(3, question(1).getBox());
		click(learning, R.id.btnYes);
		assertEquals(3, question(1).getBox());

		// Box 4 is the last box, so its screen hides yes and no while keeping their space.
		learning = learnBox("1", 4);
		assertEquals(View.INVISIBLE, learning.findViewById(R.id.btnYes).getVisibility());
		assertEquals(View.INVISIBLE, learning.findViewById(R.id.btnNo).getVisibility());
	}

	@Test
	public void lockedChapterLimitIsTheFifthQuestionBySubchapter() throws Exception {
		// The limit is the id of the fifth question of the chapter at the given level, taken in
		// subchapter order. That gives 5 for chapter 1 at m, 7 at b, 11 for chapter 2, and 0 for a
		// chapter with no questions.
		assertEquals(5, dao().getMaxLimitQuestionId("1", "0", "m"));
		assertEquals(7, dao().getMaxLimitQuestionId("1", "0", "b"));
		assertEquals(11, dao().getMaxLimitQuestionId("2", "0", "m"));
		assertEquals(0, dao().getMaxLimitQuestionId("9", "0", "m"));
		assertEquals(5, dao().getQuestionsCountByChapterAndBox("1", 1, false));
		// Moving question 1 to subchapter 9 sorts it last, so the fifth question becomes id 6.
		Question first = question(1);
		first.setSubchapter(9);
		dao().update(first);
		assertEquals(6, dao().getMaxLimitQuestionId("1", "0", "m"));
	}

	@Test
	public void bookmarkNoteAndCardAreSavedOrRemovedAndTheirIconsFollow() throws Exception {
		LearningActivity learning = learnBox("1", 1);
		// Each icon runs opposite to the saved state: a marked question shows the normal drawable
		// and an unmarked one the selected drawable. Notes and cards work the same way.
		click(learning, R.id.llBookmark);
		assertTrue(question(1).isMarked());
		assertEquals(R.drawable.favourite_icon_normal, iconOf(learning, R.id.imgBookmark));
		click(learning, R.id.llBookmark);
		assertFalse(question(1).isMarked());
		assertEquals(R.drawable.favourite_icon_selected, iconOf(learning, R.id.imgBookmark));

		click(learning, R.id.llNote);
		enterInDialog(R.id.edtNote, "remember this");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("remember this", question(1).getNote());
		assertEquals(R.drawable.note_icon_normal, iconOf(learning, R.id.imgNote));
		click(learning, R.id.llNote);
		// The negative button of the note and card dialogs deletes what was stored instead of just
		// cancelling.
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(question(1).getNote());
		assertEquals(R.drawable.note_icon_selected, iconOf(learning, R.id.imgNote));

		click(learning, R.id.llCard);
		enterInDialog(R.id.edtFront, "front");
		enterInDialog(R.id.edtBack, "back");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("front", question(1).getFront_card());
		assertEquals("back", question(1).getBack_card());
		assertEquals(R.drawable.card_icon_normal, iconOf(learning, R.id.imgCard));
		click(learning, R.id.llCard);
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertNull(question(1).getFront_card());
		assertEquals(R.drawable.card_icon_selected, iconOf(learning, R.id.imgCard));
	}

	@Test
	public void favouriteNoteAndCardListsDropUnmarkedQuestionsAndCloseWhenEmpty() throws Exception {
		for (int id : new int[] {1, 2}) {
			Question question = question(id);
			question.setMarked(true);
			question.setNote("note " + id);
			question.setFront_card("front " + id);
			question.setBack_card("back " + id);
			dao().update(question);
		}
		MainActivity main = start(MainActivity.class);

		click(main, R.id.rlFavourite);
		LearningActivity favourites = follow(main);
		assertEquals("(1/2)", text(favourites, R.id.tvTitleHeader));
		// Unmarking drops the question from the favourites list at once, and unmarking the last
		// one closes the screen.
		click(favourites, R.id.llBookmark);
		assertEquals("(1/1)", text(favourites, R.id.tvTitleHeader));
		click(favourites, R.id.llBookmark);
		assertTrue(favourites.isFinishing());

		click(main, R.id.rlNote);
		LearningActivity notes = follow(main);
		click(notes, R.id.llNote);
		// Saving an empty note counts as removing it, so the notes list drops to one.
		enterInDialog(R.id.edtNote, "");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("(1/1)", text(notes, R.id.tvTitleHeader));

		click(main, R.id.rlCard);
		LearningActivity cards = follow(main);
		WebView question = (WebView) cards.findViewById(R.id.webview_question);
		// The cards list shows each card's back text in the question view, so deleting card 1
		// moves on to the back of card 2.
		assertEquals("back 1", shadowOf(question).getLastLoadDataWithBaseURL().data);
		click(cards, R.id.llCard);
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("back 2", shadowOf(question).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void emptyListsShowTheNoMarkedQuestionsDialogInstead() {
		MainActivity main = start(MainActivity.class);
		// With nothing marked, each row shows the no marked questions dialog and starts no screen.
		// The dialog is dismissed so the next pass reads a new one.
		for (int row : new int[] {R.id.rlFavourite, R.id.rlNote, R.id.rlCard}) {
			click(main, row);
			assertNull(shadowOf(main).getNextStartedActivity());
			assertEquals(main.getString(R.string.no_marked_questions_title),
					shadowOf(latestDialog()).getTitle());
			latestDialog().dismiss();
		}
	}
}
