/*
 * Counts requests and their outcomes (cache hit, network hit or failure) and sums the outcome
 * times. The average and pending counts are derived from these totals.
 */
package com.zenbedor.ui.library;

/**
 * 简单的统计计算器
 */
public class TimingStats {
	private long totalTime = 0;
	private long requestCount = 0;
	private long cacheCount = 0;
	private long networkCount = 0;
	private long failureCount = 0;

	public void recordCacheHit(long time) {
		totalTime += time;
		cacheCount += 1;
	}
	
	public void recordFailure(long time) {
		totalTime += time;
		failureCount += 1;
	}

	public void recordNetworkHit(long time) {
		totalTime += time;
		networkCount += 1;
	}

	public void recordRequest() {
		requestCount += 1;
	}

	/** Returns the average total time. */
	public long getAverageTime() {
		long count = getCompletedCount();
		// Averages only over completed outcomes. For example, 300 ms across 2 cache hits and 1
		// failure gives 100, and the result is 0 when nothing has completed.
		return (count > 0) ? totalTime / count : 0;
	}

	/** Returns the pending request count. */
	public long getPendingCount() {
		return requestCount - getCompletedCount();
	}

	public long getNetworkCount() {
		return networkCount;
	}

	public long getCompletedCount() {
		return cacheCount + networkCount + failureCount;
	}
	
}
