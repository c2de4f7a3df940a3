package com.zenbedor.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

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
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("IndicatorFragment") instanceof IndicatorTabFragment);
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("SettingFragment") instanceof SettingFragment);

		AboutFragment about = new AboutFragment();
		FragmentControl.getInstance().showMainFragment(about, "AboutFragment");
		TestHost.runUntil(activity, about::isAdded, 5000);
		assertSame(about, FragmentControl.getInstance().getCurrentFragment());

		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestHost.runUntil(activity, () -> !about.isAdded(), 5000);
		assertFalse(about.isAdded());
		assertSame(activity.getSupportFragmentManager().findFragmentByTag("IndicatorFragment"),
				FragmentControl.getInstance().getCurrentFragment());
		assertFalse(activity.isFinishing());
	}
}
