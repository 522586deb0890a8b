/*
 * Resolves the package's launch intent, checks that it names MainActivity, starts that activity
 * from it and compares its six total views with fixed texts.
 */
package com.ixlaro.vwl;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.ixlaro.vwl.activity.MainActivity;

import org.junit.Test;

public class StartTest extends AppTestCase {

	@Test
	public void launcherOpensLearnTabWithShippedChapterCounts() {
		Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity main = start(MainActivity.class, launch);
		// Paired by index with totals; the loop runs over totals, so expected needs at least as
		// many entries.
		String[] expected = {"8", "3", "3", "3", "3", "3"};
		int[] totals = {R.id.total1, R.id.total2, R.id.total3, R.id.total4, R.id.total5, R.id.total6};
		for (int i = 0; i < totals.length; i++) {
			assertEquals(expected[i], text(main, totals[i]));
		}
	}
}
