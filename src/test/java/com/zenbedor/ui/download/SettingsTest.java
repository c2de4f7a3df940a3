/*
 * Exercises the settings tab and the user manager on a Robolectric host. The first test clears the
 * caches, tries each share target before and after fake packages are installed, opens the store
 * page and visits and leaves the about page. The second test counts shares until a rating prompt
 * appears and checks that praise stops further prompts. The third test drives auto login and
 * logout and watches user events and the recorded server requests. Settings kept in the
 * "appconfig" store and static singletons outlive one test in this JVM, so each test sets the
 * values it relies on before acting.
 */
package com.zenbedor.ui.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.listener.LifecycleListener;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.share.ShareCounter;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.user.login.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import site.StandInSite;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {

	@Test
	public void settingsTabClearsCacheSharesRatesAndOpensAbout() throws Exception {
		MainActivity activity = TestHost.launch();
		View root = activity.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView();
		ShadowActivity shadow = shadowOf(activity);

		// 清除缓存: the list images, text and page caches are emptied off the main thread.
		File[] dirs = {new File(PathUtils.getDir(PathUtils.IMAGES)), new File(PathUtils.getDir(PathUtils.TEXT_CACHE)), new File(PathUtils.getDir(PathUtils.PAGES))};
		// A file is planted in each cache directory so its removal can be checked; the directories
		// must already exist, because FileOutputStream does not create missing parents.
		for (File dir : dirs) {
			new FileOutputStream(new File(dir, "cached")).close();
		}
		View clear = root.findViewById(R.id.clear_cache_panel);
		clear.performClick();
		// The panel is disabled while the clear runs and enabled again when it ends, so
		// re-enabling marks completion and the 5000 ms wait bounds it.
		assertFalse(clear.isEnabled());
		assertTrue(TestHost.runUntil(activity, clear::isEnabled, 5000));
		for (File dir : dirs) {
			assertFalse(new File(dir, "cached").exists());
		}
		assertEquals("缓存清除完成", ShadowToast.getTextOfLatestToast());
		// The panel label must be back to its normal text once clearing ends.
		assertEquals("清除缓存", ((TextView) clear.findViewById(R.id.setting2)).getText().toString());

		// With no app that takes shared text, "more" has nothing to start and nothing to say.
		shadow.clearNextStartedActivities();
		root.findViewById(R.id.my_rec_more_tv).performClick();
		// No package handles ACTION_SEND yet, so the more button must start nothing.
		assertNull(shadow.getNextStartedActivity());

		// Shares: WeChat and QZone are not installed (toast), QQ is, and "more" goes to any ACTION_SEND app.
		ShadowPackageManager pm = shadowOf(activity.getPackageManager());
		IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
		send.addCategory(Intent.CATEGORY_DEFAULT);
		send.addDataType("text/*");
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Send");
		// Each package gets a PackageInfo with a matching ApplicationInfo so the package manager
		// reports it as installed before its activity and filter are added.
		for (ComponentName app : new ComponentName[] {qq, mail}) {
			PackageInfo info = new PackageInfo();
			info.packageName = app.getPackageName();
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = app.getPackageName();
			pm.installPackage(info);
			pm.addActivityIfNotPresent(app);
			pm.addIntentFilterForActivity(app, send);
		}
		shadow.clearNextStartedActivities();
		// The flag is set to false first so the next assertion proves the share tap sets it even
		// though the target app is missing.
		ConfigFacade.setBoolean("appconfig", "share_app", false, false);

		root.findViewById(R.id.my_rec_wx_tv).performClick();
		assertEquals("您没有安装微信", ShadowToast.getTextOfLatestToast());
		assertTrue(ConfigFacade.getBoolean("appconfig", "share_app", false));
		root.findViewById(R.id.my_rec_qzone_tv).performClick();
		assertEquals("您没有安装QZone", ShadowToast.getTextOfLatestToast());
		// Neither missing-app tap may start an activity; the toasts are their only effect.
		assertNull(shadow.getNextStartedActivity());

		root.findViewById(R.id.my_rec_qq_tv).performClick();
		Intent shared = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertEquals(qq, shared.getComponent());
		// The share intent must name the installed component exactly and carry the app's download
		// link in its text.
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).contains("http://download.example/yanqing.apk"));

		root.findViewById(R.id.my_rec_more_tv).performClick();
		shared = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		// The more button sends an implicit intent, with no component set, so any ACTION_SEND app
		// may take it.
		assertNull(shared.getComponent());

		// 评价 opens the store page of the app.
		root.findViewById(R.id.evaluate_panel).performClick();
		Intent market = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The evaluate panel must open a store URI built from the app's package name.
		assertEquals("market://details?id=com.zenbedor.book", market.getDataString());

		// 关于 opens the about page; a tap on its text toasts, its return button goes back.
		root.findViewById(R.id.about_panel).performClick();
		// The about page is reached through FragmentControl, so the test waits until it becomes
		// the current fragment.
		assertTrue(TestHost.runUntil(activity,
				() -> FragmentControl.getInstance().getCurrentFragment() instanceof AboutFragment, 5000));
		AboutFragment about = (AboutFragment) FragmentControl.getInstance().getCurrentFragment();
		TextView text = about.getView().findViewById(R.id.about_text);
		// The about text must include the format argument from AppConstants, and a tap on it must
		// raise the click toast from the same constants.
		assertTrue(text.getText().toString().contains(AppConstants.ABOUT_FORMAT_ARG));
		text.performClick();
		assertEquals(AppConstants.ABOUT_CLICK_TOAST, ShadowToast.getTextOfLatestToast());
		about.getView().findViewById(R.id.returnbtn).performClick();
		// The return button must detach the about fragment, which isAdded reports.
		assertTrue(TestHost.runUntil(activity, () -> !about.isAdded(), 5000));
	}

	@Test
	public void theFifthShareAsksForARatingAndPraiseEndsThePrompts() throws Exception {
		MainActivity activity = TestHost.launch();
		// The counts live in the app's settings, which outlive a test in this JVM.
		ConfigFacade.setInt("appconfig", "app_share_times", 0, false);
		ConfigFacade.setInt("appconfig", "app_claim_store_star_times", 0, false);
		// The share count is read as a baseline so the final check is relative to it and not to a
		// fixed number.
		int shares = ShareCounter.getInstance().getShareCount();
		View weixin = activity.getSupportFragmentManager().findFragmentByTag("SettingFragment").getView()
				.findViewById(R.id.my_rec_wx_tv);
		// The latest dialog before sharing is kept so a new dialog can be told apart by identity.
		Dialog before = ShadowDialog.getLatestDialog();
		for (int i = 1; i <= 4; i++) {
			// The messaging app is not installed, yet each tap still counts as a share; four taps
			// must not show a new dialog.
			weixin.performClick();
		}
		assertSame(before, ShadowDialog.getLatestDialog());

		// The fifth tap must show a new prompt, and its three labelled buttons are found by text
		// in the dialog's decor view.
		weixin.performClick();
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt != before && prompt.isShowing());
		View content = prompt.getWindow().getDecorView();
		assertNotNull(TestHost.find(content, "期待您的鼓励与批评"));
		assertNotNull(TestHost.find(content, "差评"));
		assertNotNull(TestHost.find(content, "以后再说"));
		// Choosing praise must close the prompt and open the app's store page.
		TestHost.find(content, "好评").performClick();
		assertFalse(prompt.isShowing());
		assertEquals("market://details?id=com.zenbedor.book", shadowOf(activity).getNextStartedActivity().getDataString());

		// Five more taps must not show any prompt after praise, so the latest dialog stays the
		// same one.
		for (int i = 6; i <= 10; i++) {
			weixin.performClick();
		}
		assertSame(prompt, ShadowDialog.getLatestDialog());
		// All ten taps are counted, whether or not a prompt appeared.
		assertEquals(shares + 10, ShareCounter.getInstance().getShareCount());
		// the next start reads the level of the count it loads
		assertEquals(ShareCounter.getInstance().getLevel(), new ShareCounter().getLevel());
	}

	@Test
	public void autoLoginFillsTheUserAndLogoutClearsIt() throws Exception {
		// The events list is shared with the listener, so events delivered on the bus show up in
		// it.
		List<String> told = new ArrayList<String>();
		UserEvents events = new UserEvents(told);
		// The listener is registered before launch so events sent during start-up are recorded as
		// well.
		EventBus.getInstance().register(EventChannel.OBSERVER_USERMGR, events);
		MainActivity activity = TestHost.launch();

		// The registry made and started the manager at the first launch in this JVM (statics
		// outlive a test), so the stored id is followed by that start step again.
		ConfigFacade.setInt("appconfig", "login_id", 7, false);
		UserState user = ModuleRegistry.getUserManager();
		user.start();
		// The update event marks the end of the automatic login, after which the user fields and
		// stored name are read.
		assertTrue(TestHost.runUntil(activity, () -> told.contains("update"), 10000));
		assertTrue(user.isLoggedIn());
		assertEquals("书虫小明", user.getUserName());
		assertEquals("http://user.app.example/img/user.png", user.getUserPic());
		// The user name is also written to the settings store, where the test reads it back.
		assertEquals("书虫小明", ConfigFacade.getString("appconfig", "login_uname", ""));

		// Logout clears the state at once, sets the stored id to 0 and sends the logout request
		// later, so only the request is waited for.
		user.logout();
		assertFalse(user.isLoggedIn());
		assertEquals("", user.getUserName());
		assertEquals(0, ConfigFacade.getInt("appconfig", "login_id", -1));
		assertTrue(TestHost.runUntil(activity, () -> StandInSite.requests().stream()
				.anyMatch(u -> u.startsWith("http://user.app.example/logout?")), 5000));
		// The listener is removed so later tests in this JVM do not feed its list.
		EventBus.getInstance().unregister(EventChannel.OBSERVER_USERMGR, events);
	}

	/** Records which user events OBSERVER_USERMGR delivered. */
	static class UserEvents implements LifecycleListener {
		/**
		 * Holds the same list object the test passed in, not a copy.
		 */
		final List<String> told;

		UserEvents(List<String> told) {
			this.told = told;
		}

		@Override public void onBegin() {}
		@Override public void onEnd() {}
		@Override public void onPause() {}
		@Override public void onResume() {}
		@Override public void onLoginSuccess() { told.add("login"); }
		@Override public void onLoginFail() { told.add("fail"); }
		@Override public void onUserInfoUpdate() { told.add("update"); }
	}
}
