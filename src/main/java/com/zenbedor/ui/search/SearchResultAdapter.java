/*
 * Holds search results for the result list and binds each one to a row with cover, name, artist,
 * latest part and a finished badge; tapping a row opens the result's detail page. It is also the
 * list's scroll listener: onScroll records the last visible position, and onScrollStateChanged
 * asks the current loader for more when scrolling stops at the end. setItems, appendItems and
 * setItemsReversed change the items without notifying the list, so callers must call
 * notifyDataSetChanged.
 */
package com.zenbedor.ui.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.uilib.DensityUtil;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.comic.ComicInfoFragment;
import com.zenbedor.ui.comic2.ChapterLoader;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.waterfall.ImageWorker;

import java.util.LinkedList;
import java.util.List;

/**
 * 搜索库的适配器。
 */
public class SearchResultAdapter extends BaseAdapter implements OnScrollListener, OnItemClickListener {
    public static String TAG = "ComicLibListAdapter";

    static final int ITEM_MARGIN_DP = 10;
    static final double COVER_RATIO = 0.75;

    /**
     * 加载更多的回调函数。
     */
    ChapterLoader loadMoreListener;

    private LinkedList<ComicInfoBase> items;
    /**
     * Index of the last visible row; every onScroll call updates it, and it is read when the
     * scroll state changes.
     */
    private int lastItem = 0;
    ImageWorker imageLoader;

    public SearchResultAdapter(Context context) {
        items = new LinkedList<ComicInfoBase>();
        imageLoader = new ImageWorker(context, 200, 200);
        imageLoader.setLoadingResource(R.drawable.imageloading);
    }

    public void setLoadMoreListener(ChapterLoader loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
        // Notifying here refreshes the list when a new search swaps in a new loader.
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.search_list_item, null);
        }
        // A position past the list returns the row without binding it.
        if (items.size() <= position) {
            return convertView;
        }
        ComicInfoBase item = items.get(position);

        TextView name = ((TextView) convertView.findViewById(R.id.comic_name));
        name.setText(item.name);
        TextView artist = ((TextView) convertView
                .findViewById(R.id.comic_artist));
        artist.setText(item.cartoonist);

        TextView recent = ((TextView) convertView
                .findViewById(R.id.comic_recent));
        recent.setText(item.recentPart);

        ImageView pic = (ImageView) convertView.findViewById(R.id.comic_pic);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pic.getLayoutParams();
        // The cover is 90 dp tall and 0.75 times as wide, cast down to an int: if 90 dp is 270 px,
        // the width is 202 px.
        params.height = DensityUtil.dip2px(90);
        params.width = (int) (params.height * COVER_RATIO);
        pic.setLayoutParams(params);

        // 根据是否完结漫的数据，显示“完结”标签。
        View finish = convertView.findViewById(R.id.lib_comic_finish);
        if (item.bEnd) {
            finish.setVisibility(View.VISIBLE);
        } else {
            finish.setVisibility(View.INVISIBLE);
        }

        imageLoader.loadImage(item.thumbImagePath, item.thumbnailImg, pic);
        return convertView;
    }

    /**
     * More is loaded only when the list is idle and not empty, the last visible row is the last
     * item, and the loader reports more. For example, 20 items with rows 14 to 19 visible give
     * lastItem 19, which equals count - 1, so startLoad runs.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 自动滑动到底部的时候，需要发起加载更多的任务。
        if (lastItem == this.getCount() - 1 && getCount() != 0
                && scrollState == SCROLL_STATE_IDLE && loadMoreListener != null && loadMoreListener.hasMore()) {
            this.loadMoreListener.startLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        lastItem = firstVisibleItem + visibleItemCount - 1;// 获取当前显示的最后一个项目索引
        Logger.logDebug(TAG, "lastItem:" + lastItem);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // getItem returns the item itself, so the detail fragment gets the tapped result, and the
        // open is reported with the searchlist source.
        ComicInfoBase comicinfo = (ComicInfoBase) getItem(position);

        if (comicinfo != null) {

            ComicInfoFragment infoView = ComicInfoFragment.newInstance(comicinfo);
            FragmentControl.getInstance().showMainFragment(infoView,
                    "ComicInfoFragment");
            
            StatsReporter.reportComicOpen(comicinfo, "searchlist");
        }
    }

    public void appendItems(List<ComicInfoBase> newitems) {
        items.addAll(newitems);
    }

    public void setItems(List<ComicInfoBase> newitems) {
        items.clear();
        items.addAll(newitems);
    }
    
    /**
     * Inserting each item at the front reverses the order: A, B, C becomes C, B, A.
     */
    public void setItemsReversed(ComicList newitems) {
        items.clear();
        for (ComicInfoBase comicInfo : newitems) {
            items.add(0, comicInfo);
        }
    }
}
