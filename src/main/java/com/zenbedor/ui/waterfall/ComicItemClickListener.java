/*
 * Opens ComicInfoFragment for the tapped waterfall item and reports a comic-open stat.
 */
package com.zenbedor.ui.waterfall;

import android.view.View;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.comic.ComicInfoFragment;
import com.zenbedor.ui.fragment.FragmentControl;

class ComicItemClickListener implements com.ui.widget.list.base.PLA_AdapterView.OnItemClickListener {

    final ComicWaterfallFragment fragment;

    ComicItemClickListener(ComicWaterfallFragment comicWaterfallFragment) {
        fragment = comicWaterfallFragment;
    }

    @Override
    public void onItemClick(com.ui.widget.list.base.PLA_AdapterView<?> parent, View view, int position, long id) {
        // The item is read from the fragment's listView rather than from parent, so that field
        // must still be set when a tap arrives. The position is used as given.
        ComicInfoBase comicBase = (ComicInfoBase) this.fragment.listView.getItemAtPosition(position);
        Assert2.check(comicBase!=null);
        // Assert2.check flags a null item, and this null check still keeps a missing item from
        // opening a page.
        if (comicBase != null) {
            FragmentControl.getInstance().showMainFragment(ComicInfoFragment.newInstance(comicBase), "ComicInfoFragment");
            //统计
            StatsReporter.reportComicOpen(comicBase, "");

        }
    }
}
