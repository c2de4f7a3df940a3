/*
 * Drives a pull-to-refresh XListView of picture channels from a PIC_CHANNEL_LIB loader, one page
 * at a time. Refresh and load-more gestures go to the loader, and each response is parsed by
 * ResponseParser and either replaces or extends the adapter. setupList must run before the loader
 * calls back, and release clears the loader's callback and drops the view and adapter.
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
import com.zenbedor.ui.list.PicChannelList;

import me.maxwin.view.XListView;

public class PicChannelFragment implements CachedTextLoader.TextCacheCallback, XListView.IXListViewListener {

    XListView listView;

    ChannelListAdapter adapter;

    ChapterLoader channelLoader;


    CacheEntry refreshHelper;

    String searchKey;

    public void setupList(View view) {

        channelLoader = LoaderFactory.createLoader(
                LoaderFactory.LoaderType.PIC_CHANNEL_LIB, null, this);

        listView = (XListView) view.findViewById(R.id.waterfall_list);
        // Load more is enabled at first; after each page it is set from hasMore.
        listView.setPullLoadEnable(true);

        PicChannelItemClickListener itemClickListener = new PicChannelItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(this);

        adapter = new ChannelListAdapter(view.getContext());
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
            // Nothing starts while a load is running, and an empty adapter calls c(false) instead
            // of startLoad.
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

        // A missing loader, empty text or a null parse result all lead to the failure toast.
        PicChannelList picChannelList = channelLoader != null && !TextUtils.isEmpty(json) ? ResponseParser.parsePicChannelList(json) : null;
        if (picChannelList != null) {
            // A page with no channel items is dropped silently. No toast is shown, no page limit
            // is set, and the load-more state is left as it was.
            if (!picChannelList.channelItems.isEmpty()) {
                // The reported total is given to the loader before isFirstPage and hasMore are
                // checked below.
                channelLoader.setPageLimit(picChannelList.total);
                // On the first page the refresh time is reset and the items replace the list.
                if (channelLoader.isFirstPage()) {
                    createRefreshHelper();
                    adapter.replaceItems(picChannelList.channelItems);
                } else {
                    // Later pages are appended; for example, 20 items and then 20 more give 40
                    // rows.
                    adapter.appendItems(picChannelList.channelItems);
                }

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
