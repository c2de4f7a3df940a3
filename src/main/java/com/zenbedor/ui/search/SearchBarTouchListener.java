/*
 * Makes the search bar on SearchFragment act as a button: touching it opens SearchOtherFragment
 * with no keyword, so that fragment shows the keyboard for input.
 */
package com.zenbedor.ui.search;

import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;

import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.FragmentControl;

class SearchBarTouchListener implements OnTouchListener {
    final SearchFragment fragment;

    SearchBarTouchListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (view == null) {
            return false;
        }
        if (view.getId() == R.id.searchbar) {
            // Only the down event of a tap opens the search fragment.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                FragmentControl.getInstance().showMainFragment(
                        SearchOtherFragment.newInstance(null),
                        SearchOtherFragment.TAG);
            }
            // Returning true consumes every touch on the bar, so the bar's own touch handling does
            // not run; other views get false and keep their default handling.
            return true;
        } else {
            return false;
        }
    }
}
