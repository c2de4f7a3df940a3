/*
 * Library page for the latest pictures. It inflates the shared library layout and gives it to a
 * new PicWaterfallFragment, which builds the list. Page show and hide are reported to Umeng
 * analytics under TAG, and the loader lives only as long as the view.
 */
package com.zenbedor.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.waterfall.PicWaterfallFragment;
import com.umeng.analytics.MobclickAgent;

public class PicLibFragment extends BaseFragment {
	public final static String TAG = "PicLibFragment";
	
	
	private PicWaterfallFragment waterfall;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.comiclib_fragment, container, false);
		
		waterfall=new PicWaterfallFragment("");
		waterfall.setupList(rootView);
		return rootView;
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
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This assumes onCreateView ran and set waterfall. It is nulled after release so no
		// released loader stays reachable.
		waterfall.release();
		waterfall=null;
	}
}
