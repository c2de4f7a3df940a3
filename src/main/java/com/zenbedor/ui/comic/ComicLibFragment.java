/*
 * Hosts a waterfall comic list. onCreateView inflates the layout and hands it to a new
 * ComicWaterfallFragment built from source, and onDestroyView releases that list. Page show and
 * hide are reported to analytics under one page name.
 */
package com.zenbedor.ui.comic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.waterfall.ComicWaterfallFragment;

public class ComicLibFragment extends BaseFragment {
    public static final String TAG = "ComicLibFragment";

    private ComicWaterfallFragment waterfallView;
    private String source;

    /**
     * Call this before onCreateView, the only place where source is read.
     */
    public void setSource(String source) {
        this.source = source;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainView = inflater.inflate(com.zenbedor.book.R.layout.comiclib_fragment, container, false);

        waterfallView = new ComicWaterfallFragment(source);
        waterfallView.setupList(mainView);
        return mainView;
    }

    @Override
    public void onPageShow() {
        super.onPageShow();
        com.umeng.analytics.MobclickAgent.onPageStart("ComicLibFragment");
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        com.umeng.analytics.MobclickAgent.onPageEnd("ComicLibFragment");
    }

    @Override
    public void onDestroyView() {
        // The waterfall is released and dropped together with the view; a later onCreateView
        // builds a fresh one.
        super.onDestroyView();
        waterfallView.release();
        waterfallView = null;
    }
}
