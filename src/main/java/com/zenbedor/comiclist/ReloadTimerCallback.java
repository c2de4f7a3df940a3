/*
 * Timer listener started by ListManagerImpl.start; each tick calls saveAll so dirty lists get
 * written.
 */
package com.zenbedor.comiclist;

import com.zenbedor.base.utils.Timer;

class ReloadTimerCallback implements Timer.TimerListener {
	final ListManagerImpl owner;

	ReloadTimerCallback(ListManagerImpl _owner) {
		owner = _owner;
	}

	@Override
	public void onTick(Timer timer) {
		owner.saveAll();
	}
}
