/*
 * Callback that receives a title together with its TimingStats for reporting.
 */
package com.zenbedor.ui.library;

public interface ReportListener {
	void onReport(String title, TimingStats stats);
}
