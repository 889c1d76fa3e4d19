/*
 * Covers the two ways a start from WelcomeActivity can go. With default preferences it leads to
 * the three-page GuideActivity, whose button on the last page opens MainALLchipActivity. When the
 * "first" flag in "prefs" is false, it skips the guide and opens the tab host directly.
 */
package com.ss.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import com.ss.app.allchip.MainALLchipActivity;

public class StartTest extends AppTestBase {

	@Test
	public void firstStartShowsGuideWhoseLastPageOpensTheTabHost() {
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		// Lets the welcome screen's delay run out before the test asks which activity it started.
		idleFor(3000);
		GuideActivity guide = next(welcome, GuideActivity.class);
		ViewPager pager = guide.findViewById(R.id.view_pager);
		assertEquals(3, pager.getAdapter().getCount());
		// Index 2 is the last of the three pages, where the button that leaves the guide is
		// tapped.
		pager.setCurrentItem(2);
		idleFor(2000);
		click(guide, R.id.button);
		MainALLchipActivity main = next(guide, MainALLchipActivity.class);
		assertTrue(((ViewGroup) main.findViewById(R.id.main_content_container_ly)).getChildCount() > 0);
		assertTrue(main.findViewById(R.id.main_bottombar).isShown());
	}

	@Test
	public void laterStartGoesStraightToTheTabHost() {
		// commit() writes synchronously, so the flag is stored before WelcomeActivity reads it.
		RuntimeEnvironment.getApplication().getSharedPreferences("prefs", Context.MODE_PRIVATE).edit()
				.putBoolean("first", false).commit();
		WelcomeActivity welcome = launch(WelcomeActivity.class);
		idleFor(3000);
		next(welcome, MainALLchipActivity.class);
	}
}
