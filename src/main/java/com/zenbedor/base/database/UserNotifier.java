package com.zenbedor.base.database;

/**
 * Hook run after a database upgrade. Nothing in the app listens for a data change of this kind, so
 * it does nothing.
 */
final class UserNotifier {

	private UserNotifier() {
	}

	/**
	 * Returns at once with no effect.
	 */
	static void notifyDataChanged() {
	}
}
