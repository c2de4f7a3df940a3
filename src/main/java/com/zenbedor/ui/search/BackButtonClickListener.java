/*
 * Click listener for the back button of SearchOtherFragment; a tap calls popFragments, which hides
 * the soft keyboard before popping.
 */
package com.zenbedor.ui.search;

import android.view.View;
import android.view.View.OnClickListener;

class BackButtonClickListener implements OnClickListener {
    final SearchOtherFragment fragment;

    BackButtonClickListener(SearchOtherFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.popFragments();
    }
}
