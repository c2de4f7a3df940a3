package com.zenbedor.ui.waterfall;

import android.view.View;

import com.zenbedor.base.bean.PicItem;

/**
 * Casts the tapped item to PicItem; a null item is ignored.
 */
class PicItemClickListener implements com.ui.widget.list.base.d.c {

    final PicWaterfallFragment fragment;

    PicItemClickListener(PicWaterfallFragment picWaterfallFragment) {
        fragment = picWaterfallFragment;
    }

    @Override
    public void a(com.ui.widget.list.base.d<?> paramADAPTER, View paramView, int paramInt, long paramLong) {
        PicItem picItem = (PicItem) paramADAPTER.m(paramInt);
        if (picItem != null) {
        }
    }
}
