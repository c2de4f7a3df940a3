/*
 * Runs keyword searches and shows their results, and shows the saved history as tappable tips
 * while the box is empty. onCreateView wires the bar, the result list and the tip list, then
 * searches at once if a keyword came in the arguments. search() creates a COMIC_SEARCH loader with
 * this fragment as its callback and gives the loader to the result adapter for paging.
 * onTextLoaded parses each page and either replaces or appends results. SearchTextWatcher reads
 * rootView and historyView, and the button and key listeners call search() and showProgress().
 */
package com.zenbedor.ui.search;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.base.uilib.LoadingDialog;
import com.zenbedor.base.uilib.MultipleTextView;
import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.base.utils.KeyboardUtil;
import com.zenbedor.book.R;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.search.SearchHistory;
import com.zenbedor.ui.comic2.CachedTextLoader;
import com.zenbedor.ui.comic2.ChapterLoader;
import com.zenbedor.ui.comic2.LoaderFactory;
import com.zenbedor.ui.comic2.LoaderFactory.LoaderType;
import com.zenbedor.ui.comic2.NovelParser;
import com.zenbedor.ui.fragment.SwipeBackFragment;

import java.util.ArrayList;
import java.util.List;

/*
 * 按关键字搜索并显示结果的Fragment
 */
public class SearchOtherFragment extends SwipeBackFragment implements MultipleTextView.TagClickListener, CachedTextLoader.TextCacheCallback {

    public static final String TAG = "SearchOtherFragment";
    
    /**
     * A null or empty keyword leaves the arguments unset, which onCreateView takes as a request to
     * show the keyboard instead of searching.
     */
    public static final SearchOtherFragment newInstance(String keyword) {
        SearchOtherFragment fragment = new SearchOtherFragment();
        if (!TextUtils.isEmpty(keyword)) {
            Bundle bundle = new Bundle(1);
            bundle.putString("key", keyword);
            
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    /**
     * The keyword of the latest search, set by search() and passed to NovelParser for every page
     * that arrives.
     */
    String keyword;
    /**
     * Loader of the latest search; each search() call replaces it, and onTextLoaded asks it
     * whether a page is the first one.
     */
    ChapterLoader searchTask;

    View rootView;

    // 搜索界面的元素
    EditText searchBar;
    View historyView;
    MultipleTextView tipList;
    /**
     * History entries plus a trailing clear-history label when any exist; onTagClick uses this
     * list to map a tag index to an entry or to the clear action.
     */
    List<String> tips;

    private SearchResultAdapter resultAdapter;

    private LoadingDialog progressDialog = null;
    View.OnClickListener clickListener = new SearchBarClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        Bundle bundle = getArguments();
        if (bundle != null) {
            keyword = bundle.getString("key");
        }

        View v = inflater.inflate(R.layout.search_other_fragment, container, false);
        rootView = v;

        // 清空搜索栏内容的按钮点击事件
        v.findViewById(R.id.search_bar_btn_clear).setOnClickListener(clickListener);
        Button searchBtn = (Button) v.findViewById(R.id.search_bar_btn_search);
        // 搜索按钮
        searchBtn.setOnClickListener(clickListener);
        String strSearch = getResources().getString(R.string.search_bar_search_btn);
        searchBtn.setText(strSearch);

        // 初始化“搜索结果”的列表。
        // 把操作适配器、listview关连起来
        resultAdapter = new SearchResultAdapter(getActivity());

        ListView resultList = ((ListView) v.findViewById(R.id.searchresult_list));
        // The adapter is both the item-click and the scroll listener, so opening a result and
        // loading more pages are handled there; the list stays INVISIBLE until a non-empty result
        // arrives.
        resultList.setAdapter(resultAdapter);
        resultList.setOnItemClickListener(resultAdapter);
        resultList.setOnScrollListener(resultAdapter);
        resultList.setVisibility(View.INVISIBLE);

        historyView = v.findViewById(R.id.search_history);
        tipList = (MultipleTextView) v.findViewById(R.id.search_tip_list);
        tipList.setOnMultipleTVItemClickListener(this);
        tips = SearchHistory.getInstance().getHistory();
        // The label is added only when history exists, so an empty history shows no tips and no
        // clear entry.
        if (!tips.isEmpty()) {
            tips.add("清除历史记录");
        }
        tipList.setTextViews(tips);

        BaseImageView btnBack = (BaseImageView) v.findViewById(R.id.returnbtn);
        btnBack.setOnClickListener(new BackButtonClickListener(this));

        searchBar = (EditText) v.findViewById(R.id.searchbar);

        // 搜索框按下enter后的动作，就是“进行搜索”
        searchBar.setOnKeyListener(new SearchKeyListener(this));
        // The watcher is attached before setText(keyword) below, so that call already fires it;
        // rootView and historyView are assigned above by then.
        searchBar.addTextChangedListener(new SearchTextWatcher(this));

        if (!TextUtils.isEmpty(keyword)) {
            // search() runs before setText because it needs resultAdapter, created above, and
            // because it hides the history, which the watcher does not show again for non-empty
            // text.
            search(keyword);
            searchBar.setText(keyword);

            KeyboardUtil.hideSoftInput(searchBar);
        } else {
            KeyboardUtil.showSoftInput(searchBar);
        }
        return v;
    }

    @Override
    public void onTagClick(View v, int tipIndex) {
        if (tipIndex < 0 || tipIndex >= tips.size()) {
            return;
        }

        // The last index counts as the clear entry, which holds because the label is appended only
        // to a non-empty history: history [a, b] gives tips [a, b, label], and index 2 clears.
        if (tipIndex == tips.size() - 1) {
            // 最后一个tab，无条件属于“清空历史记录的tab”。

            // 清空搜索提示。
            SearchHistory.getInstance().clearHistory();
            tips.clear();
            tipList.setTextViews(tips);
            tipList.invalidate();
        } else {
            // 点击了搜索栏中的推荐的关键字。
            EditText searchBar = (EditText) getView().findViewById(R.id.searchbar);
            searchBar.setText(tips.get(tipIndex));

            search(tips.get(tipIndex));
            searchBar.clearFocus();
            KeyboardUtil.hideSoftInput(searchBar);
        }
    }

    /***
     * 进行搜索。
     */
    public void search(String keyword) {
        StatsReporter.reportComicSearch(keyword);

        // 进行搜索
        this.keyword = keyword;
        // Each call starts a fresh loader with this fragment as its TextCacheCallback, so results
        // come back through onTextLoaded; the adapter gets the same loader, so scrolling to the
        // bottom asks it for the next page.
        searchTask = LoaderFactory.createLoader(LoaderType.COMIC_SEARCH, keyword, this);
        resultAdapter.setLoadMoreListener(searchTask);
        searchTask.refresh(false);

        // 将关键字存起来作为搜索提示，这个逻辑并不影响搜索的实际结果
        SearchHistory.getInstance().addHistory(keyword);

        // 隐藏搜索提示列表
        historyView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void popFragments() {
        // The keyboard is hidden through the search bar before super pops the fragment.
        KeyboardUtil.hideSoftInput(searchBar);
        super.popFragments();
    }
    
 // 显示(开始)进度条
    protected final void showProgress(String strProgress) {
        // The dialog is created once and reused, so later calls only change its message and show
        // it again; touches outside never dismiss it.
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(getActivity());
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog
                    .setOnCancelListener(new ProgressCancelListener(this));
        }
        progressDialog.setMessage(strProgress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
    
    // 隐藏(中止)进度条
    protected final void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    @Override
    public void onTextLoaded(String result) {
        // Results that arrive after the fragment's isAdded() check fails are dropped without touching
        // the views.
        if (!isAdded()) {
            return;
        }
        // The dialog is hidden before any branch, so failed and empty results also end it.
        hideProgress();
        if (searchTask == null || TextUtils.isEmpty(result)) {
            ToastUtil.show("搜索失败，请稍后再试");
            return;
        }
        
        // Each page is parsed with the keyword field, which the latest search() call set.
        List<ComicInfoBase> items = NovelParser.searchBooks(result, keyword);
        if (items == null || items.isEmpty()) {
            resultAdapter.setItems(new ArrayList<ComicInfoBase>());
            ToastUtil.show("无搜索结果");
            return;
        }
        // 显示所有已加载到的搜索结果
        ListView list = (ListView) rootView.findViewById(R.id.searchresult_list);
        list.setVisibility(View.VISIBLE);
        // Whether the results replace or append depends on the loader's isFirstPage state.
        if (searchTask.isFirstPage()) {
            resultAdapter.setItems(items);
        } else {
            resultAdapter.appendItems(items);
        }
        // setItems and appendItems do not notify the list themselves, so this call is what
        // refreshes it.
        resultAdapter.notifyDataSetChanged();
    }
}
