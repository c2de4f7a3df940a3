/*
 * Drives a pull-to-refresh XListView of pictures for one search key from a PIC_LIB loader. Besides
 * the adapter, it keeps pageResult, a running copy of every picture loaded since the first page
 * together with the latest total. Refresh and load-more gestures go to the loader, and
 * onTextLoaded parses each response and replaces or extends both the adapter and pageResult.
 * setupList must run before callbacks arrive, and release clears the loader's callback.
 */
package com.zenbedor.ui.waterfall;

import android.text.TextUtils;
import android.view.View;

import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.base.utils.CacheEntry;
import com.zenbedor.book.R;
import com.zenbedor.ui.comic2.CachedTextLoader;
import com.zenbedor.ui.comic2.ChapterLoader;
import com.zenbedor.ui.comic2.LoaderFactory;
import com.zenbedor.ui.comic2.ResponseParser;
import com.zenbedor.ui.list.PicList;

import me.maxwin.view.XListView;

public class PicWaterfallFragment implements CachedTextLoader.TextCacheCallback, XListView.IXListViewListener {

    XListView listView;

    PicListAdapter adapter;

    ChapterLoader channelLoader;


    CacheEntry refreshHelper;

    String searchKey;
    /**
     * Accumulates pictures across pages and is cleared on each first page, so it holds the same
     * pictures the adapter was given.
     */
    PicList pageResult = new PicList();

    public PicWaterfallFragment(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setupList(View view) {

        channelLoader = LoaderFactory.createLoader(
                LoaderFactory.LoaderType.PIC_LIB, searchKey, this);

        listView = (XListView) view.findViewById(R.id.waterfall_list);
        listView.setPullLoadEnable(true);

        PicItemClickListener itemClickListener = new PicItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(this);

        adapter = new PicListAdapter(view.getContext());
        listView.setAdapter(adapter);

    }

    public void release() {
        listView = null;
        adapter = null;
        if (channelLoader != null) {
            channelLoader.setCallback(null);
        }
        channelLoader = null;
    }

    @Override
    public void b() {
        listView.c(true);
    }

    @Override
    public void onRefresh(boolean reset) {
        if (channelLoader != null) {
            listView.setRefreshTime(formatRefreshTime());
            channelLoader.refresh(reset);
        }
    }

    @Override
    public void onLoadMore() {

        if (channelLoader != null) {
            if (!channelLoader.isLoading()) {
                if (adapter.getCount() == 0) {
                    listView.c(false);
                } else {
                    channelLoader.startLoad();
                }
            }
        }
    }

    @Override
    public void onTextLoaded(String json) {
        listView.stopRefresh();
        listView.stopLoadMore();

        // A null loader, empty text or a null parse result all end in the failure toast. A parsed
        // page with no pics changes nothing.
        PicList picList = channelLoader != null && !TextUtils.isEmpty(json) ? ResponseParser.parsePicList(json) : null;
        if (picList != null) {
            if (!picList.pics.isEmpty()) {
                channelLoader.setPageLimit(picList.total);
                // On a first page, pageResult is cleared before the addAll below, so it restarts.
                // For example, 30 pics followed by a first-page reload of 30 leave 30, not 60.
                if (channelLoader.isFirstPage()) {
                    createRefreshHelper();
                    adapter.replaceItems(picList.pics);
                    pageResult.pics.clear();
                } else {
                    adapter.appendItems(picList.pics);
                }
                // total is overwritten on each page with the latest reported value, while pics
                // grows by this page's items.
                pageResult.total = picList.total;
                pageResult.pics.addAll(picList.pics);

                adapter.notifyDataSetChanged();
                listView.setPullLoadEnable(channelLoader.hasMore());
            }
        } else {
            //没有任何结果
            ToastUtil.show("搜索失败，请稍后再试");
        }

    }

    private void createRefreshHelper() {
        refreshHelper = new CacheEntry();
    }

    private String formatRefreshTime() {
        return refreshHelper != null ? refreshHelper.format("MM-dd HH:mm") : "╮(╯▽╰)╭";
    }

}
