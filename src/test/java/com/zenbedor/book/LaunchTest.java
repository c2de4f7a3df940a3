/*
 * Checks the launched app's start state and its page navigation through the TestHost helpers.
 * Launch must hide the welcome image and add the tab host and setting fragments under their tags.
 * A page shown with FragmentControl goes on top, and back or closeFragmentInclude takes it off
 * again. The two tab bar buttons swap the visible tab view, the header text and the tabs
 * controller's fragment, and after each action the test draws a frame so the main looper runs the
 * queued work before the asserts.
 */
package com.zenbedor.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.zenbedor.ui.comic.IndicatorTabFragment;
import com.zenbedor.ui.download.AboutFragment;
import com.zenbedor.ui.download.SettingFragment;
import com.zenbedor.ui.fragment.FragmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {
	@Test
	public void launchBuildsTheTabsAndBackClosesThePageOnTop() throws Exception {
		MainActivity activity = TestHost.launch();
		assertEquals(View.GONE, activity.findViewById(R.id.welcome_image).getVisibility());
		// Both fragments are looked up by the tags the app adds them with, so renaming a tag
		// breaks these lookups.
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("IndicatorFragment") instanceof IndicatorTabFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SettingFragment") instanceof SettingFragment);

		AboutFragment about = new AboutFragment();
		FragmentControl.getInstance().showMainFragment(about, "AboutFragment");
		// The page is added only once the main looper runs, so the test waits for isAdded instead
		// of asserting at once.
		TestHost.runUntil(activity, about::isAdded, 5000);
		assertSame(about, FragmentControl.getInstance().getCurrentFragment());

		// Back goes through the activity's onKeyDown, as the hardware key would. With a page
		// stacked, it removes that page and does not finish the activity.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestHost.runUntil(activity, () -> !about.isAdded(), 5000);
		assertFalse(about.isAdded());
		// After the pop, the current fragment falls back to the tab host fragment.
		assertSame(activity.getSupportFragmentManager().findFragmentByTag("IndicatorFragment"),
				FragmentControl.getInstance().getCurrentFragment());
		assertFalse(activity.isFinishing());

		// closing by name the page on top (the last back stack entry) closes it too
		AboutFragment again = new AboutFragment();
		FragmentControl.getInstance().showMainFragment(again, "AboutFragment");
		TestHost.runUntil(activity, again::isAdded, 5000);
		// It returns true here, where the named page is the top back stack entry.
		assertTrue(FragmentControl.getInstance().closeFragmentInclude("AboutFragment"));
		TestHost.runUntil(activity, () -> !again.isAdded(), 5000);
		assertFalse(again.isAdded());
		assertSame(activity.getSupportFragmentManager().findFragmentByTag("IndicatorFragment"),
				FragmentControl.getInstance().getCurrentFragment());
	}

	@Test
	public void tabBarButtonsSwitchThePageAndTheHeader() throws Exception {
		MainActivity activity = TestHost.launch();
		TabWidget bar = (TabWidget) activity.findViewById(android.R.id.tabs);
		TextView header = (TextView) activity.findViewById(R.id.headtitle);
		// The bar has two buttons, and at start the first tab's view, tabview2, is shown while
		// tabview5 is hidden.
		assertEquals(2, bar.getTabCount());
		assertTabShown(activity, R.id.tabview2, R.id.tabview5);

		// The frame runs the main looper after the click, so whatever the tab change posts has run
		// before the checks.
		bar.getChildTabViewAt(1).performClick();
		TestHost.frame(activity);
		assertTabShown(activity, R.id.tabview5, R.id.tabview2);
		assertEquals("我的", header.getText().toString());
		assertTrue(activity.getTabsController().getFragment() instanceof SettingFragment);

		bar.getChildTabViewAt(0).performClick();
		TestHost.frame(activity);
		assertTabShown(activity, R.id.tabview2, R.id.tabview5);
		assertEquals("文渊阁", header.getText().toString());
		assertTrue(activity.getTabsController().getFragment() instanceof IndicatorTabFragment);
	}

	private static void assertTabShown(MainActivity activity, int shown, int hidden) {
		// Shown means VISIBLE and hidden means GONE, so a tab view that is only INVISIBLE fails
		// this check.
		assertEquals(View.VISIBLE, activity.findViewById(shown).getVisibility());
		assertEquals(View.GONE, activity.findViewById(hidden).getVisibility());
	}
}
