package com.zenbedor.listener;

import com.zenbedor.core.message.Listener;

/**
 * Callbacks for begin, end, pause and resume of a lifecycle.
 */
public interface LifecycleListener extends Listener {
	void onBegin();

	void onEnd();

	void onPause();

	void onResume();
}
