/*
 * Stand-in for the action-log upload service: the real sender posts each action-log line to a
 * statistics server that is not part of this project. This one accepts the lines once started
 * and drops them.
 */
package com.zenbedor.base.log;

public class LogSender {

	private volatile boolean started;

	public void start() {
		started = true;
	}

	/** True when the line was accepted (after start). */
	public boolean send(String line) {
		return started;
	}
}
