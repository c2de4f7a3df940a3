/*
 * Handles taps on the picture waterfall by reading the tapped PicItem from the parent adapter view
 * by position and checking it for null.
 */
package com.zenbedor.ui.waterfall;

import android.view.View;

import com.zenbedor.base.bean.PicItem;

class PicItemClickListener implements com.ui.widget.list.base.PLA_AdapterView.OnItemClickListener {

    final PicWaterfallFragment fragment;

    PicItemClickListener(PicWaterfallFragment picWaterfallFragment) {
        fragment = picWaterfallFragment;
    }

    @Override
    public void onItemClick(com.ui.widget.list.base.PLA_AdapterView<?> parent, View view, int position, long id) {
        PicItem picItem = (PicItem) parent.getItemAtPosition(position);
        if (picItem != null) {
        }
    }
}
