/*
 * Base class for the screen tests. start builds an activity through Robolectric up to its visible
 * state and records its controller. The After hook destroys every recorded screen in reverse
 * order, then releases the test's own database helper. follow, returnResult and the click helpers
 * imitate navigation and taps, and each then runs the main looper so posted work finishes before
 * any assertion. dao opens a helper through OpenHelperManager only when a test reads or writes
 * questions directly.
 */
package com.ixlaro.vwl;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlaro.vwl.activity.MainActivity;
import com.ixlaro.vwl.bean.Question;
import com.ixlaro.vwl.dao.QuestionDao;
import com.ixlaro.vwl.db.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Starts screens as Android would and destroys them after each test, so that the database helper
 * ORMLite shares between screens is released before the next test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	/**
	 * Kept in start order: controllerOf searches it by identity, and destroyScreens walks it
	 * backwards.
	 */
	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();
	private DatabaseHelper helper;

	protected Context context() {
		return RuntimeEnvironment.getApplication();
	}

	protected <T extends Activity> T start(Class<T> activityClass, Intent intent) {
		// setup runs create, start, post-create, resume and visible, so the screen that comes back
		// is already laid out.
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		controllers.add(controller);
		return controller.get();
	}

	protected <T extends Activity> T start(Class<T> activityClass) {
		return start(activityClass, new Intent(context(), activityClass));
	}

	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> controllerOf(T activity) {
		for (ActivityController<?> controller : controllers) {
			if (controller.get() == activity) {
				return (ActivityController<T>) controller;
			}
		}
		// Screens not created through start are not in the list, so asking for one fails loudly.
		throw new IllegalArgumentException("not started here: " + activity);
	}

	/**
	 * Shows a tab of the main screen, as a tap on it does: 0 learn, 1 test, 2 search, 3 settings.
	 */
	protected static MainActivity showTab(MainActivity main, int tab) {
		main.getTabHost().setCurrentTab(tab);
		idle();
		return main;
	}

	/**
	 * Starts the screen that the given one asked for last.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
		// getNextStartedActivity also removes the intent from the shadow's queue, so each follow
		// uses up one start request.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		// The screen class comes from the intent's component, and the same intent is passed on so
		// its extras reach the new screen.
		return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
	}

	/**
	 * Hands the result that a finished screen set back to the screen that started it.
	 */
	protected static void returnResult(Activity finished, Activity caller) {
		assertTrue(finished.isFinishing());
		// The finished screen's own intent is passed as the request, along with whatever result
		// code and data it set before finishing.
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
				shadowOf(finished).getResultIntent());
		idle();
	}

	protected QuestionDao dao() {
		if (helper == null) {
			// Taken only on first use, to match the single release in destroyScreens.
			helper = OpenHelperManager.getHelper(context(), DatabaseHelper.class);
		}
		return helper.getQuestionDao();
	}

	protected Question question(int id) throws SQLException {
		return dao().queryForId(id);
	}

	protected void moveToBox(int id, int box) throws SQLException {
		Question question = question(id);
		question.setBox(box);
		dao().update(question);
	}

	protected static int iconOf(Activity activity, int id) {
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	protected static Set<Integer> ids(List<Question> questions) {
		Set<Integer> ids = new HashSet<Integer>();
		for (Question question : questions) {
			ids.add(question.getId());
		}
		return ids;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/**
	 * Presses a button of the dialog shown last.
	 */
	protected static void pressDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected static AlertDialog latestDialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void destroyScreens() {
		// Screens opened later are destroyed first, and each screen's own helper release runs in
		// its onDestroy.
		for (int i = controllers.size() - 1; i >= 0; i--) {
			controllers.get(i).destroy();
		}
		if (helper != null) {
			OpenHelperManager.releaseHelper();
		}
	}
}
