package com.zenbedor.base.utils;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.log.LogConstants;
import com.zenbedor.base.log.Logger;

/**
 * Work done once per process when the application is created.
 */
public final class AppStartup {

	private AppStartup() {
	}

	/** Records the AppStart action with the running version. */
	public static void run() {
		// Each call logs one more AppStart, so it belongs only where the application is created.
		Logger.logAction(LogConstants.LogAction.AppStart, AppConstants.version);
	}
}
