/*
 * Listener that LaunchManager registers on the list channel while launching; its onBegin does
 * nothing.
 */
package com.zenbedor.book;

import com.zenbedor.listener.stub.NoOpCallback;

class NoopListener extends NoOpCallback {

	final LaunchManager manager;

	NoopListener(LaunchManager manager) {
		this.manager = manager;
	}

	@Override
	public void onBegin() {
	}
}
