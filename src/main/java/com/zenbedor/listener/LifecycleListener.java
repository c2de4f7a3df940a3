package com.zenbedor.listener;

import com.zenbedor.core.message.Listener;

/**
 * Callbacks for begin, end, pause and resume of a lifecycle, and for login, logout and user updates.
 */
public interface LifecycleListener extends Listener {
	void onBegin();

	void onEnd();

	void onPause();

	void onResume();

	void onLoginSuccess();

	void onLoginFail();

	void onUserInfoUpdate();
}
