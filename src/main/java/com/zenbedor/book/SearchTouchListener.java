package com.zenbedor.book;

import android.view.MotionEvent;
import android.view.View;

import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.search.SearchOtherFragment;

/**
 * A touch on the search bar opens a search fragment and consumes the event; any other view is
 * passed on.
 */
class SearchTouchListener implements View.OnTouchListener {
	
	final MainTabsController controller;
	
	SearchTouchListener(MainTabsController controller) {
		this.controller = controller;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean handled = false;
		// Only the down event of a tap opens the search fragment; the rest of the gesture is consumed.
		if (v != null && v.getId() == R.id.search_bar_et) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				FragmentControl.getInstance().showMainFragment(new SearchOtherFragment(), 
						"SearchOtherFragment");
			}
			handled = true;
		}
		
		return handled;
	}

}
