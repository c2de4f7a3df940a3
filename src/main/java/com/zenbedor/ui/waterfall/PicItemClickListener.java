package com.zenbedor.ui.waterfall;

import android.view.View;

import com.zenbedor.base.bean.PicItem;

/**
 * Casts the tapped item to PicItem; a null item is ignored.
 */
class PicItemClickListener implements com.b.a.a.a.d.c {

    final PicWaterfallFragment fragment;

    PicItemClickListener(PicWaterfallFragment picWaterfallFragment) {
        fragment = picWaterfallFragment;
    }

    @Override
    public void a(com.b.a.a.a.d<?> paramADAPTER, View paramView, int paramInt, long paramLong) {
        PicItem picItem = (PicItem) paramADAPTER.m(paramInt);
        if (picItem != null) {
        }
    }
}
