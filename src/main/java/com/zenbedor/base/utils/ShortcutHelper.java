/*
 * Builds one launcher intent that starts the calling activity's own class. That intent goes to the
 * pinned-shortcut service on API 26 and above, or to the older install broadcast below that.
 */
package com.zenbedor.base.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.os.Build;

/**
 * Puts a launcher shortcut to the app on the home screen.
 */
public final class ShortcutHelper {

	private ShortcutHelper() {
	}

	public static void install(Activity activity, String label, int iconRes) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		// The shortcut opens whatever activity class is passed in, not a fixed entry point.
		launch.setClassName(activity, activity.getClass().getName());
		if (Build.VERSION.SDK_INT >= 26) {
			// Launchers since Android 8 take only pinned shortcuts, after asking the user.
			ShortcutManager sm = activity.getSystemService(ShortcutManager.class);
			// When the service is missing or the launcher cannot pin, nothing is installed and
			// nothing is reported.
			if (sm != null && sm.isRequestPinShortcutSupported()) {
				ShortcutInfo info = new ShortcutInfo.Builder(activity, "launch")
						.setShortLabel(label)
						.setIcon(Icon.createWithResource(activity, iconRes))
						.setIntent(launch)
						.build();
				// With a null callback the app is not told whether the user accepted.
				sm.requestPinShortcut(info, null);
			}
		} else {
			Intent add = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
			add.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
			add.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(activity, iconRes));
			add.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
			// Set to false, this asks the launcher not to add a second icon with the same name.
			add.putExtra("duplicate", false);
			activity.sendBroadcast(add);
		}
	}
}
