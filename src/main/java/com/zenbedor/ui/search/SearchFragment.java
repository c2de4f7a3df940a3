/*
 * Builds the search start page: a row of hot words loaded from a string-array resource, two comic
 * filter buttons, and a search bar that only serves as an entry point. Tapping a hot word opens
 * SearchOtherFragment with that word. The filter buttons go through ComicFilterClickListener and
 * the bar through SearchBarTouchListener, and both listeners are created with this fragment. Page
 * show and hide are reported to analytics in pairs under TAG.
 */
package com.zenbedor.ui.search;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;

import com.zenbedor.base.uilib.MultipleTextView;
import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.fragment.FragmentControl;
import com.umeng.analytics.MobclickAgent;

import java.util.Arrays;

/**
 * 搜索Fragment，目前搜索有几种方式：1.直接输入关键字，2.根据类型搜索
 */
public class SearchFragment extends BaseFragment implements
        MultipleTextView.TagClickListener {

    public static final String TAG = "SearchFragment";
    
    /**
     * Kept after onCreateView so onTagClick can map a tapped position back to its word; it is null
     * until the view has been created.
     */
    private String[] hotWords;

    OnClickListener clickListener = new ComicFilterClickListener(this);
    private OnTouchListener touchListener = new SearchBarTouchListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.search_fragment, container, false);
        
        // 初始化热门搜索
        MultipleTextView hotWordsTV = (MultipleTextView) view.findViewById(R.id.search_hot_words_tv);
        hotWordsTV.setOnMultipleTVItemClickListener(this);
        
        Resources res = getActivity().getResources();
        hotWords = res.getStringArray(R.array.search_hot_words);
        // With a missing or empty array, the hot-word view is left without entries.
        if (hotWords != null && hotWords.length > 0) {
            hotWordsTV.setTextViews(Arrays.asList(hotWords));
        }

        view.findViewById(R.id.comicfinish).setOnClickListener(clickListener);
        view.findViewById(R.id.comicunfinish).setOnClickListener(clickListener);
        view.findViewById(R.id.searchbar).setOnTouchListener(touchListener);

        return view;
    }
    
    @Override
    public void onTagClick(View v, int hotWordPosition) {
        // Positions outside the array, or a click that comes before hotWords is loaded, are
        // ignored.
        if (hotWords != null && hotWordPosition >= 0 && hotWordPosition < hotWords.length) {
            SearchOtherFragment fragment = SearchOtherFragment
                    .newInstance(hotWords[hotWordPosition]);
            FragmentControl.getInstance().showMainFragment(fragment,
                    SearchOtherFragment.TAG);
        }
    }
    
 // 进行统计
    @Override
    public void onPageShow() {
        super.onPageShow();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    public void onPageHide() {
        super.onPageHide();
        MobclickAgent.onPageEnd(TAG);
    }
}
