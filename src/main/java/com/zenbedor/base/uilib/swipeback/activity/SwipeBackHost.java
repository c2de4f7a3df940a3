/*
 * Operations a swipe-back host exposes: access to its layout, toggling the gesture, scrolling to
 * finish and popping fragments.
 */
package com.zenbedor.base.uilib.swipeback.activity;

import com.zenbedor.base.uilib.swipeback.SwipeBackLayout;

public interface SwipeBackHost {

	public SwipeBackLayout getSwipeBackLayout();
	
	public void setSwipeEnabled(boolean enable);
	
	public void scrollToFinishActivity();
	
	public void popFragments();
}
