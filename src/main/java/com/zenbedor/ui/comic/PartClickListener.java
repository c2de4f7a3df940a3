/*
 * Handles clicks on part-name cells. Outside select mode it opens the tapped part; in select mode
 * it copies the cell's selected state into the adapter's selection set.
 */
package com.zenbedor.ui.comic;

import android.view.View;

import com.zenbedor.base.bean.ComicPart;

class PartClickListener implements View.OnClickListener {
    final ComicPartAdapter adapter;

    PartClickListener(ComicPartAdapter adapter2) {
        adapter = adapter2;
    }

    @Override
    public void onClick(View v) {
        // A cell without a tag has never been bound to a part, so the click is ignored.
        if (v.getTag() != null) {
            if (adapter.selectMode) {
                PartTextView textview = (PartTextView) v;
                ComicPart part = (ComicPart) v.getTag();
                // A selected view adds the part and an unselected one removes it; the adapter is
                // not redrawn here.
                if (textview.isSelected()) {
                    adapter.selectedParts.add(part);
                } else {
                    adapter.selectedParts.remove(part);
                }
            } else {
                ComicPart part = (ComicPart) v.getTag();
                adapter.openPart(part);
            }
        }
    }
}
