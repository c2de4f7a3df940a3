/*
 * Background launch work, run by TaskExecutor. It opens the comic database, enables push and
 * configures feedback, then posts LaunchFinishTask so the rest of the launch continues as an
 * EventBus task.
 */
package com.zenbedor.book;

import android.app.Activity;

import com.zenbedor.base.database.ComicDatabase;
import com.zenbedor.core.message.EventBus;

class LaunchRunnable implements Runnable {

	final LaunchManager manager;
	final Activity activity;

	LaunchRunnable(LaunchManager manager, Activity activity) {
		this.manager = manager;
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			ComicDatabase.getInstance();
			PushHelper.enablePush(activity);
			com.umeng.fb.h.b feedback = com.umeng.fb.h.b.a(activity);
			feedback.b(true);
		} catch (Error e) {
			e.printStackTrace();
		}

		EventBus.getInstance().post(new LaunchFinishTask(this));
	}
}
