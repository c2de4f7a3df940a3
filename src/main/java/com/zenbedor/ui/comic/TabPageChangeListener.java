package com.zenbedor.ui.comic;

import com.zenbedor.listener.stub.NoOpPageIndexListener;

/**
 * @brief 新的TAG通知
 */
class TabPageChangeListener extends NoOpPageIndexListener {
	
	final IndicatorTabFragment owner;
	
	TabPageChangeListener(IndicatorTabFragment object) {
		super();
		owner = object;
	}
	
	@Override
	public void onPageChanged(int pageid) {
		// indicator is null after onDestroyView, so late notifications are ignored.
		if (owner.indicator != null) {
			// Marks the tab with this page id as having new content.
			owner.indicator.setNewTag(pageid, true);
		}
	}
}
