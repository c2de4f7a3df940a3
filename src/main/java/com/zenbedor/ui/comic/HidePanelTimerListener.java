/*
 * Timer callback that hides the reader's panels when the three-second countdown started by
 * setPanelVisible runs out.
 */
package com.zenbedor.ui.comic;

import com.zenbedor.base.utils.Timer;

class HidePanelTimerListener implements Timer.TimerListener {
	
	final ComicReadFragment fragment;
	HidePanelTimerListener(ComicReadFragment f) {
		fragment = f;
	}
	
	@Override
	public void onTick(Timer sender) {
		fragment.setPanelVisible(false);
	}
	
}
