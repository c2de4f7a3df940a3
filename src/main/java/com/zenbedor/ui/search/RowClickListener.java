/*
 * Shared click listener for the tip cells of FixedSearchTipAdapter: a tapped cell's tag holds its
 * SearchTipItem, and the listener opens a SearchOtherFragment that searches that tip's name.
 */
package com.zenbedor.ui.search;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenbedor.base.bean.SearchTipItem;
import com.zenbedor.ui.fragment.FragmentControl;

class RowClickListener implements OnClickListener {
    final FixedSearchTipAdapter adapter;

    RowClickListener(FixedSearchTipAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Cells with no tip have a null tag, so taps on them do nothing.
        if (v.getTag() == null) {
            return;
        }
        SearchTipItem tipItem = (SearchTipItem) v.getTag();
        if (tipItem == null) {
            return;
        }
        SearchOtherFragment fragment = SearchOtherFragment
                .newInstance(tipItem.name);
        FragmentControl.getInstance().showMainFragment(fragment,
                SearchOtherFragment.TAG);
    }
}
