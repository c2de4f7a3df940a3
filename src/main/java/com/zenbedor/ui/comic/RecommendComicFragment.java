/*
 * Shows a waterfall list of comics for one category inside a pager page, and tells MobclickAgent
 * when the page starts and ends. setCategory must be called before onCreateView, because the
 * category is passed to the list only when the view is built.
 */
package com.zenbedor.ui.comic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.waterfall.ComicWaterfallFragment;
import com.umeng.analytics.MobclickAgent;

public class RecommendComicFragment extends BaseFragment {
	public static final String TAG = "RecommendComicFragment";
	private ComicWaterfallFragment waterfall;
	private String category;
	
	// creates the list view
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.comiclib_fragment, container, false);
		// 初始化列表
		waterfall = new ComicWaterfallFragment(category);
		waterfall.setupList(view);
		return view;
	}

	public void setCategory(String category) {
		this.category = category;
	}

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

	// view destroyed: release the list
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		waterfall.release();
		waterfall = null;
	}

}
