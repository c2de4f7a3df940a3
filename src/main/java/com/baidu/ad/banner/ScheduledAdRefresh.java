/*
 * Delayed refresh task that checks the controller is still active when it fires, then requests a
 * new ad.
 */
package com.baidu.ad.banner;

class ScheduledAdRefresh implements Runnable {
	final AdViewController controller;
	
	ScheduledAdRefresh(final AdViewController controller) {
		this.controller = controller;
	}
	
	@Override
	public void run() {
		if (!controller.isHandlerReleased()) {
			controller.requestAd();
		}
	}
}
