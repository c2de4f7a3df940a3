/*
 * Sub page showing one picture channel. newInstance stores the channel in the arguments bundle,
 * and onCreateView reads it back, titles the page with its name and starts a PicWaterfallFragment
 * on its picsurl. The return button pops back through PicSubBackListener. Page show and hide are
 * reported to Umeng analytics, and the loader is released with the view.
 */
package com.zenbedor.ui.library;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenbedor.base.bean.PicChannelItem;
import com.zenbedor.book.R;
import com.zenbedor.ui.fragment.SwipeBackFragment;
import com.zenbedor.ui.waterfall.PicWaterfallFragment;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

public class PicSubFragment extends SwipeBackFragment {
	public final static String TAG = "PicSubFragment";

	PicChannelItem channel;
	private PicWaterfallFragment loader;

	
	/**
	 * The channel is put in a bundle under the key "channel" and passed to setArguments; a null channel makes
	 * no bundle.
	 */
	public static final PicSubFragment newInstance(PicChannelItem channel){
		
		PicSubFragment fragment=new PicSubFragment();
		if(channel!=null){
			final Bundle bundle=new Bundle(1);
			bundle.putSerializable("channel", channel);
			fragment.setArguments(bundle);
		}
		return fragment;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.picsub_fragment, container,
				false);
		// A channel must come through newInstance. With no arguments, or no "channel" entry,
		// channel is still null when channel.name is read below.
		Bundle bundle = getArguments();
		if (bundle != null) {
			Serializable serializable = bundle.getSerializable("channel");
			if (serializable != null) {
				channel = (PicChannelItem) serializable;

			}
		}
		TextView tv_title=(TextView) rootView.findViewById(R.id.tv_Title);
		tv_title.setText(channel.name);
		// The waterfall loads from the channel's picsurl and builds its list inside rootView.
		loader = new PicWaterfallFragment(channel.picsurl);
		loader.setupList(rootView);
		View returnbtn=rootView.findViewById(R.id.returnbtn);
		returnbtn.setOnClickListener(new PicSubBackListener(this));
		return rootView;
	}

	@Override
	public void onPageShow() {
		super.onPageShow();
		// Start and end analytics pair under TAG.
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
		// This assumes onCreateView set loader. Nulling it after release drops the reference to
		// the finished loader.
		loader.release();
		loader=null;
	}
}
