package com.ixlaro.vwl;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixlaro.vwl.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launcherOpensLearnTabWithChapterCounts() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity activity = controller.get();
		assertEquals("8", ((TextView) activity.findViewById(R.id.total1)).getText().toString());
		assertEquals("3", ((TextView) activity.findViewById(R.id.total6)).getText().toString());
		controller.destroy();
	}
}
