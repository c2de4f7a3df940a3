package com.zenbedor.manager;

/**
 * A module that ModuleRegistry starts when it creates it and stops in releaseAll.
 */
public interface Lifecycle {
	void start();

	void stop();
}
