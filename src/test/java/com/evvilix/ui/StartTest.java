/*
 * Robolectric tests of start-up. The splash finishes and starts GuideView on a first start or
 * MainTableView afterwards, the guide ends after three clicks, and tab buttons switch
 * MainTableView's tabs. The first-start mark left by one splash run stays within the same test, so
 * a second run in that test counts as a later start.
 */
package com.evvilix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import com.elvetra.R;
import com.evvilix.AppTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Starting the app: splash, guide on the first start, the three tabs. */
public class StartTest extends AppTestBase {

	private Intent startFromSplash() {
		SplshView splash = Robolectric.buildActivity(SplshView.class).setup().get();
		// The next screen is awaited rather than read at once, and by then the splash must be
		// finishing.
		Intent next = waitForStart(splash);
		assertTrue(splash.isFinishing());
		return next;
	}

	@Test
	public void firstStartShowsGuideThenTabs_laterStartGoesStraightToTabs() {
		Intent guide = startFromSplash();
		assertEquals(GuideView.class.getName(), guide.getComponent().getClassName());

		GuideView g = Robolectric.buildActivity(GuideView.class, guide).setup().get();
		// Three clicks page to the guide's end, which, when reached from the splash, opens the
		// tabs.
		for (int i = 0; i < 3; i++)
			g.findViewById(R.id.switchLayoutID).performClick();
		assertEquals(MainTableView.class.getName(),
				shadowOf(g).getNextStartedActivity().getComponent().getClassName());
		assertTrue(g.isFinishing());

		assertEquals(MainTableView.class.getName(), startFromSplash().getComponent().getClassName());
	}

	@Test
	public void guideFromSettingsOnlyFinishesAtItsEnd() {
		SettingView set = Robolectric.buildActivity(SettingView.class).setup().get();
		set.findViewById(R.id.set_FunctionIntroduce).performClick();
		Intent it = shadowOf(set).getNextStartedActivity();
		GuideView g = Robolectric.buildActivity(GuideView.class, it).setup().get();
		// Opened from settings, two clicks leave the guide open. The third closes it without
		// starting any screen.
		for (int i = 0; i < 2; i++)
			g.findViewById(R.id.switchLayoutID).performClick();
		assertTrue(!g.isFinishing());
		g.findViewById(R.id.switchLayoutID).performClick();
		assertTrue(g.isFinishing());
		assertNull(shadowOf(g).getNextStartedActivity());
	}

	@Test
	public void tabButtonsSwitchTabsAndMarkTheCurrentOne() {
		MainTableView main = Robolectric.buildActivity(MainTableView.class).setup().get();
		TabHost host = main.getTabHost();
		main.findViewById(R.id.tab03).performClick();
		assertEquals("joinSong", host.getCurrentTabTag());
		// The chosen tab's background comes from the over drawable, and the others keep the normal
		// one.
		assertEquals(R.drawable.btn_settings_over,
				shadowOf(main.findViewById(R.id.tab03).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.btn_dictionary_normal,
				shadowOf(main.findViewById(R.id.tab01).getBackground()).getCreatedFromResId());
	}
}
