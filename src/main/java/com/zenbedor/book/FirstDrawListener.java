/*
 * Runs when the welcome image first draws. It posts ShowLaunchTask through EventBus, so the launch
 * starts from a queued task instead of inside the draw callback.
 */
package com.zenbedor.book;

import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.core.message.EventBus;

class FirstDrawListener implements BaseImageView.OnFirstDrawListener {
	
	final MainActivity activity;
	
	FirstDrawListener(MainActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onFirstDraw() {
		EventBus.getInstance().post(new ShowLaunchTask(this));
	}
}
