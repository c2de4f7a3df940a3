package com.zenbedor.book;

import android.widget.TabHost;

/**
 * Finds the tab by its tag, shows its title in the header and calls onPageShow on its fragment if
 * there is one; an unknown tag does nothing.
 */
class TabChangeListener implements TabHost.OnTabChangeListener {
	
	final MainTabsController controller;
	
	TabChangeListener(MainTabsController controller) {
		this.controller = controller;
	}
	
	@Override
	public void onTabChanged(String tabId) {
		int i = 0;
		for (i = 0; i < controller.tabs.length; i++) {
			if (tabId.contentEquals(controller.tabs[i].tag)) {
				controller.setHeaderTitle(i);
				if (controller.tabFragments[i] != null) {					
					controller.tabFragments[i].onPageShow();
				}
				return;
			}
		}
	}
}
