/*
 * Handles taps on SearchFragment's finished and unfinished comic filter buttons: each opens a
 * ComicSubFragment in the main area with the matching filter key, then reports a comic search
 * statistic with its label.
 */
package com.zenbedor.ui.search;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenbedor.book.R;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.comic.ComicSubFragment;
import com.zenbedor.ui.fragment.FragmentControl;

class ComicFilterClickListener implements OnClickListener {
    final SearchFragment fragment;

    ComicFilterClickListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        // Both buttons share this listener, so the view id picks the filter; views with any other
        // id are ignored.
        if (v.getId() == R.id.comicfinish) {
            FragmentControl.getInstance().showMainFragment(
                    ComicSubFragment.newInstance("comicfinish"),
                    "ComicSubFragment");

            StatsReporter.reportComicSearch("完结漫");
        } else if (v.getId() == R.id.comicunfinish) {
            FragmentControl.getInstance().showMainFragment(
                    ComicSubFragment.newInstance("comicunfinish"),
                    "ComicSubFragment");

            StatsReporter.reportComicSearch("未完结漫");
        }
    }
}
