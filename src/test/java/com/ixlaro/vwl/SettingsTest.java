/*
 * Tests the screens of the settings tab: the scoreboard and its score dialog, the profile level,
 * the about text, and purchases with their effect on chapter locks. Payment is faked through the
 * static IabHelper.setPaid, so unpay clears both flags after each test and a paid state cannot
 * reach the next test. Bought chapters are read back through CommonUtil settings and
 * CacheApplication.isUnlocked.
 */
package com.ixlaro.vwl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.ixlaro.vwl.activity.AboutActivity;
import com.ixlaro.vwl.activity.MainActivity;
import com.ixlaro.vwl.activity.ProfileActivity;
import com.ixlaro.vwl.activity.ProgressActivity;
import com.ixlaro.vwl.activity.PurchaseActivity;
import com.ixlaro.vwl.activity.TestingActivity;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.fragment.ScoreDialogFragment;
import com.ixlaro.vwl.util.IabHelper;
import com.tigerlab.sdk.utils.CommonUtil;

import org.junit.After;
import org.junit.Test;

public class SettingsTest extends AppTestCase {

	private static final int[] PROFILE_TICKS = {R.id.imgProB, R.id.imgProE, R.id.imgProM, R.id.imgProW, R.id.imgProG};

	/**
	 * Runs the looper first so the dialog fragment's pending transaction has put its view in
	 * place.
	 */
	private static View scoreDialog(ProgressActivity progress, String tag) {
		idle();
		return progress.getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Joins the four box shares and the test share into one string, so a whole dialog is compared
	 * in one assertion.
	 */
	private static String shares(View dialog) {
		return text(dialog, R.id.tvCard0) + " " + text(dialog, R.id.tvCard1) + " " + text(dialog, R.id.tvCard2) + " "
				+ text(dialog, R.id.tvCard3) + " " + text(dialog, R.id.tvTestResult);
	}

	@After
	public void unpay() {
		IabHelper.setPaid(Const.SKU_LEARN2, false);
		IabHelper.setPaid(Const.SKU_FULL, false);
	}

	@Test
	public void scoreboardRowsWeighBoxesAndTestsAndOpenTheScoreDialog() throws Exception {
		// Chapter 1 gets questions in boxes 2 and 4 and one correct test answer, which the row
		// weights and the dialog shares below reflect.
		moveToBox(1, 2);
		moveToBox(2, 4);
		Question tested = question(24);
		tested.setCorrectly(1);
		dao().update(tested);
		MainActivity main = showTab(start(MainActivity.class), 3);
		click(main, R.id.llScoreboard);
		ProgressActivity progress = follow(main);
		ListView rows = (ListView) progress.findViewById(R.id.lvProgress);
		// The test expects six rows and relies on the chapter_01 to chapter_06 strings having
		// consecutive resource ids.
		assertEquals(6, rows.getAdapter().getCount());
		// List children exist only after layout, and populateItems creates them so that getChildAt
		// works.
		shadowOf(rows).populateItems();
		for (int i = 0; i < 6; i++) {
			assertEquals(progress.getString(R.string.chapter_01 + i), text(rows.getChildAt(i), R.id.tvTitle));
		}
		View first = rows.getChildAt(0);
		assertEquals(1f, ((LinearLayout.LayoutParams) first.findViewById(R.id.tvLearnCard1).getLayoutParams()).weight, 0f);
		assertEquals(3f, ((LinearLayout.LayoutParams) first.findViewById(R.id.tvLearnCard4).getLayoutParams()).weight, 0f);
		assertEquals(1f, ((LinearLayout.LayoutParams) first.findViewById(R.id.tvTestCorrect).getLayoutParams()).weight, 0f);
		assertEquals(4f, ((LinearLayout.LayoutParams) first.findViewById(R.id.tvTestWrong).getLayoutParams()).weight, 0f);

		rows.performItemClick(first, 0, 0);
		// Chapter 1's five counted learn questions split 3, 1, 0 and 1 over the boxes, which gives
		// 60, 20, 0 and 20 percent. The test share is 20 percent.
		assertEquals("60% 20% 0% 20% 20%", shares(scoreDialog(progress, "dialog")));

		// the screen saves its state with the dialog open, and the saved state serialises
		Bundle saved = new Bundle();
		// Saving with the dialog shown and then writing the bundle to a parcel would throw if the
		// saved state held something that cannot be parcelled.
		controllerOf(progress).pause().saveInstanceState(saved).stop();
		Parcel parcel = Parcel.obtain();
		try {
			saved.writeToParcel(parcel, 0);
		} finally {
			parcel.recycle();
		}
	}

	@Test
	public void scoreDialogTruncatesSharesAndShowsDashesForEmptyTotals() {
		ProgressActivity activity = start(ProgressActivity.class);
		ProgressActivity.Progress progress = new ProgressActivity.Progress();
		// Six learn cards in all: 2/6, 1/6 and 1/6 truncate to 33, 16 and 16, and the last share
		// shows 35, which is 100 minus the others. Seven correct out of ten tests gives 70.
		progress.learnCard1 = 2;
		progress.learnCard2 = 1;
		progress.learnCard3 = 1;
		progress.learnCard4 = 2;
		progress.testCorrect = 7;
		progress.testWrong = 3;
		ScoreDialogFragment.newInstance(progress).show(activity.getSupportFragmentManager(), "dialog");
		assertEquals("33% 16% 16% 35% 70%", shares(scoreDialog(activity, "dialog")));

		// A progress with every count at zero shows a dash for each share instead of a division by
		// zero.
		ScoreDialogFragment.newInstance(new ProgressActivity.Progress()).show(activity.getSupportFragmentManager(), "empty");
		assertEquals("- - - - -", shares(scoreDialog(activity, "empty")));
	}

	@Test
	public void profileStoresTheTappedLevelWhichTheTabsAndChapterTestsFollow() throws Exception {
		MainActivity main = showTab(start(MainActivity.class), 3);
		click(main, R.id.llProfile);
		ProfileActivity profile = follow(main);
		// Tapping the E row stores level e at once, ticks that row, colours its label and unticks
		// the other rows.
		click(profile, R.id.llProfE);
		assertEquals("e", CommonUtil.getSetting(context(), "level"));
		assertEquals(R.drawable.profile_tick_selected, iconOf(profile, R.id.imgProE));
		assertEquals(Color.parseColor("#ff4d00"), ((TextView) profile.findViewById(R.id.tvProE)).getCurrentTextColor());
		assertEquals(R.drawable.profile_tick_normal, iconOf(profile, R.id.imgProB));
		click(profile, R.id.btnOK);
		assertTrue(profile.isFinishing());

		// Back on the tabs, level e changes the counts: one learn question in chapter 2, three
		// test questions in chapter 1, and a chapter 1 test titled (1/3).
		showTab(main, 0);
		assertEquals("1", text(main, R.id.total2));
		showTab(main, 1);
		assertEquals("3", text(main, R.id.total1));
		click(main, R.id.rlChapter01);
		TestingActivity testing = follow(main);
		assertEquals("(1/3)", text(testing, R.id.tvTitleHeader));
	}

	@Test
	public void profileHighlightsOnlyTheStoredLevelIgnoringCase() {
		// An upper-case W still ticks only the W row, while an unknown level ticks none.
		CommonUtil.setSetting(context(), "level", "W");
		ProfileActivity profile = start(ProfileActivity.class);
		for (int tick : PROFILE_TICKS) {
			int expected = tick == R.id.imgProW ? R.drawable.profile_tick_selected : R.drawable.profile_tick_normal;
			assertEquals(expected, iconOf(profile, tick));
		}
		CommonUtil.setSetting(context(), "level", "x");
		profile = start(ProfileActivity.class);
		for (int tick : PROFILE_TICKS) {
			assertEquals(R.drawable.profile_tick_normal, iconOf(profile, tick));
		}
	}

	@Test
	public void aboutOpensFromTheSettingsTabAndShowsItsText() throws Exception {
		MainActivity main = showTab(start(MainActivity.class), 3);
		click(main, R.id.llAbout);
		Activity about = follow(main);
		assertTrue(about instanceof AboutActivity);
		ViewGroup content = (ViewGroup) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(about.getString(R.string.about_text), ((TextView) content.getChildAt(0)).getText().toString());
	}

	@Test
	public void unpaidPurchaseScreenSwitchesListsAndUnlocksNothing() throws Exception {
		MainActivity main = start(MainActivity.class);
		click(main, R.id.btnPurchaseHeader);
		PurchaseActivity purchase = follow(main);
		ViewSwitcher switcher = (ViewSwitcher) purchase.findViewById(R.id.switcher);
		// Tapping the test and learn labels switches the view switcher between the two lists.
		click(purchase, R.id.tvTest);
		assertEquals(R.id.testTab, switcher.getCurrentView().getId());
		click(purchase, R.id.tvLearn);
		assertEquals(R.id.learnTab, switcher.getCurrentView().getId());

		// Without payment, tapping a learn chapter and full content stores nothing and shows no
		// tick. Returning to main keeps chapter 1 locked.
		click(purchase, R.id.rlLC1);
		click(purchase, R.id.rlTFull);
		assertFalse(CommonUtil.getSetting(context(), Const.SKU_LEARN1, false));
		assertFalse(CommonUtil.getSetting(context(), Const.SKU_FULL, false));
		assertNotEquals(R.drawable.tick_icon, iconOf(purchase, R.id.imgLC1));
		purchase.finish();
		returnResult(purchase, main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLock1).getVisibility());
	}

	@Test
	public void paidChapterIsStoredTickedAndUnlockedBackOnTheLearnTab() throws Exception {
		// The chapter is paid before main starts, yet its lock still shows. The purchase screen
		// then stores the flag, and the lock goes only once that screen's result comes back to
		// main.
		IabHelper.setPaid(Const.SKU_LEARN2, true);
		MainActivity main = start(MainActivity.class);
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLock2).getVisibility());
		click(main, R.id.btnPurchaseHeader);
		PurchaseActivity purchase = follow(main);
		assertTrue(CommonUtil.getSetting(context(), Const.SKU_LEARN2, false));
		assertEquals(R.drawable.tick_icon, iconOf(purchase, R.id.imgLC2));
		assertNotEquals(R.drawable.tick_icon, iconOf(purchase, R.id.imgLC1));
		purchase.finish();
		returnResult(purchase, main);
		assertEquals(View.GONE, main.findViewById(R.id.imgLock2).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.imgLock1).getVisibility());
	}

	@Test
	public void fullContentUnlocksEveryChapterOfBothModes() {
		// Full content ticks the test chapters and unlocks chapters 1 to 6 in both modes, and a
		// null chapter in test mode too.
		IabHelper.setPaid(Const.SKU_FULL, true);
		PurchaseActivity purchase = start(PurchaseActivity.class);
		assertEquals(R.drawable.tick_icon, iconOf(purchase, R.id.imgTC4));
		CacheApplication app = (CacheApplication) context();
		for (int chapter = 1; chapter <= 6; chapter++) {
			assertTrue(app.isUnlocked(String.valueOf(chapter), false));
			assertTrue(app.isUnlocked(String.valueOf(chapter), true));
		}
		assertTrue(app.isUnlocked(null, true));
	}

	@Test
	public void chapterUnlockReadsOnlyItsOwnModesFlagForExactChapterNumbers() {
		CacheApplication app = (CacheApplication) context();
		// A learn flag for chapter 7 unlocks only chapter 7 in learn mode: not in test mode, and
		// not for 07, null or 11.
		CommonUtil.setSetting(context(), Const.SKU_LEARN7, true);
		assertTrue(app.isUnlocked("7", false));
		assertFalse(app.isUnlocked("7", true));
		assertFalse(app.isUnlocked("07", false));
		assertFalse(app.isUnlocked(null, false));
		assertFalse(app.isUnlocked("11", false));
	}
}
