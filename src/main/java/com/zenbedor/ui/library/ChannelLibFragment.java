/*
 * Library page for CP channels. It inflates the shared library layout and hands it to a new
 * PicChannelFragment, which fills the list. Page show and hide are reported to Umeng analytics
 * under TAG. Each created view gets its own loader, which is released when that view is destroyed.
 */
package com.zenbedor.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.waterfall.PicChannelFragment;
import com.umeng.analytics.MobclickAgent;

public class ChannelLibFragment extends BaseFragment {
	public final static String TAG = "ChannelLibFragment";
	
	private PicChannelFragment waterfall;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.comiclib_fragment, container, false);
		
		waterfall=new PicChannelFragment();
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
		// This relies on onCreateView having set waterfall. Clearing the reference after release
		// keeps the fragment from holding a dead loader.
		waterfall.release();
		waterfall=null;
	}
}
