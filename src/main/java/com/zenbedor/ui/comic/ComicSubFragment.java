/*
 * Fragment screen that shows one category of comics in a waterfall list with a back button. The
 * category travels in the arguments under "key" from newInstance to onCreateView. onCreateView
 * also picks the header title and builds a ComicWaterfallFragment over the inflated view, which
 * onDestroyView releases.
 */
package com.zenbedor.ui.comic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.SwipeBackFragment;
import com.zenbedor.ui.waterfall.ComicWaterfallFragment;

public class ComicSubFragment extends SwipeBackFragment {
	
	public static final String TAG = "ComicSubFragment";
	private ComicWaterfallFragment waterfallView;
	private String category;
	
	public static final ComicSubFragment newInstance(String category) {
		ComicSubFragment fragment = new ComicSubFragment();
		// An empty or null category leaves the fragment without arguments, so onCreateView keeps
		// whatever setCategory set.
		if (!TextUtils.isEmpty(category)) {
			Bundle b = new Bundle(1);
			b.putString("key", category);
			// 设置参数
			fragment.setArguments(b);
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// Arguments, when present, override a category given through setCategory.
			category = args.getString("key");
		}
		
		View view = inflater.inflate(R.layout.comicsub_fragment,
				container, false);
		BaseImageView returnbtn = (BaseImageView) view.findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new ReturnClickListener(this));

		TextView headtitle = (TextView) view.findViewById(R.id.headtitle);
		// Only "comicfinish" gets the finished title; every other value, null included, gets the
		// unfinished one.
		if ("comicfinish".equals(category)) {
			headtitle.setText("完结漫");
		} else {
			headtitle.setText("未完结漫");
		}
		// A new waterfall is built each time the view is created and is released in onDestroyView.
		waterfallView = new ComicWaterfallFragment(category);
		waterfallView.setupList(view);
		return view;
	}
	
	/**
	 * Takes effect only if called before onCreateView on a fragment created without arguments.
	 */
	public void setCategory(String category){
		this.category = category;
	}
	
	@Override
	public void onPageShow(){
		super.onPageShow();
		// Page show and hide are reported under TAG as a matched pair.
		com.umeng.analytics.MobclickAgent.onPageStart(TAG);
	}
	
	@Override
	public void onPageHide(){
		super.onPageHide();
		com.umeng.analytics.MobclickAgent.onPageEnd(TAG);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		waterfallView.release();
		waterfallView = null;
	}
}
