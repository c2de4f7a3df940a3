/*
 * Lets the pager adapter report page changes and taps to the reader and query its page state.
 */
package com.zenbedor.ui.comic;

public interface ComicReadCallback {

	public void onPageSelected(int position);

	public int getPageCount();
	
	public void goToPage(int page);
	
	public void onTapAt(float x, float y);
	
	public void setLastPanelVisible(boolean visible);

	public int getCurrentPage();

}
