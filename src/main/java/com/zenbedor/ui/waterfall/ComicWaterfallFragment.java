/*
 * Drives a pull-to-refresh XListView of comics for one comic id. setupList creates a COMIC_LIB
 * loader that calls back into onTextLoaded, and the list's refresh and load-more gestures are
 * forwarded to that loader. Each response is parsed into three groups that rebuild the adapter in
 * order: loading items, then loaded items, then hot items. release drops the view, adapter and
 * loader and clears the loader's callback, so setupList must run before any callback and no list
 * callbacks should arrive after release.
 */
package com.zenbedor.ui.waterfall;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.base.utils.CacheEntry;
import com.zenbedor.book.R;
import com.zenbedor.ui.comic2.CachedTextLoader;
import com.zenbedor.ui.comic2.ChapterLoader;
import com.zenbedor.ui.comic2.ComicSectionParser;
import com.zenbedor.ui.comic2.LoaderFactory;

import java.util.List;

import me.maxwin.view.XListView;

public class ComicWaterfallFragment implements CachedTextLoader.TextCacheCallback, XListView.IXListViewListener {

    XListView listView;

    ComicListAdapter adapter;
    ChapterLoader channelLoader;
    CacheEntry refreshHelper;

    String comicId;

    public ComicWaterfallFragment(String comicId) {
        if (TextUtils.isEmpty(comicId)) {
            Log.e("", "");
        }
        this.comicId = comicId;
    }

    public void setupList(View view) {

        // The loader is created first and given this object as its callback; it is what later
        // delivers text to onTextLoaded.
        channelLoader = LoaderFactory.createLoader(
                LoaderFactory.LoaderType.COMIC_LIB, comicId, this);

        listView = view.findViewById(R.id.waterfall_list);
        listView.setPullLoadEnable(true);

        ComicItemClickListener comicInfoListener = new ComicItemClickListener(this);
        listView.setOnItemClickListener(comicInfoListener);
        listView.setXListViewListener(this);

        adapter = new ComicListAdapter(view.getContext());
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
            // refreshHelper holds the time of the last successful load; before it the header
            // shows the placeholder.
            listView.setRefreshTime(formatRefreshTime());
            channelLoader.refresh(reset);
        }
    }

    @Override
    public void onLoadMore() {

        if (channelLoader != null) {
            // A load already in progress makes this a no-op. With an empty adapter, c(false) is
            // called rather than startLoad.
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
        // Both indicators are stopped first, so the header and footer reset whether or not the
        // response is usable.
        listView.stopRefresh();
        listView.stopLoadMore();

        if (channelLoader != null && !TextUtils.isEmpty(json)) {
            ComicSectionParser parser
                    = new ComicSectionParser();

            parser.parse(json, comicId);

            List<ComicInfoBase> loadingItems = parser.getLoadingItems();
            List<ComicInfoBase> loadedItems = parser.getLoadedItems();
            List<ComicInfoBase> hotItems = parser.getHotItems();

            // Every usable response replaces the whole list: replaceItems takes the loading group,
            // then the other two groups are appended. For example, 2 loading, 5 loaded and 3 hot
            // items give 10 rows in that order, whatever was shown before.
            adapter.replaceItems(loadingItems);
            adapter.appendItems(loadedItems);
            adapter.appendItems(hotItems);
            adapter.notifyDataSetChanged();
            // A new CacheEntry is made after each successful parse, and formatRefreshTime reads it
            // on the next refresh.
            createRefreshHelper();
            // Load more stays enabled only while the loader reports hasMore.
            listView.setPullLoadEnable(channelLoader.hasMore());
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
