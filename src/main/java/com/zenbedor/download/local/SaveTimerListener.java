/*
 * Timer callback that asks the manager, on each tick, to schedule saves of every download part
 * list.
 */
package com.zenbedor.download.local;

import com.zenbedor.base.utils.Timer;

class SaveTimerListener implements Timer.TimerListener {
	final LocalComicManagerImpl owner;

	SaveTimerListener(LocalComicManagerImpl owner) {
		this.owner = owner;
	}

	@Override
	public void onTick(Timer timer) {
		owner.saveAllLists();
	}
}
