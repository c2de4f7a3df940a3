/*
 * Builds a list page that loads the LIST_RESTORE comic list into a ComicListAdapter when its view
 * is created. ComicItemClickListener and ComicRestoreObserver both read listView and adapter, so
 * those fields hold usable values only after onCreateView. Analytics page events are sent from the
 * onPageShow and onPageHide hooks, which BaseFragment calls on resume and pause.
 */
package com.zenbedor.ui.comic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.listener.stub.NoOpCallback;
import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.waterfall.ComicListAdapter;
import com.umeng.analytics.MobclickAgent;

import me.maxwin.view.XListView;

/**
 * Shows the restore list and keeps it current through an observer attached in onCreateView() and
 * detached in onDestroyView().
 */
public class MyComicFragment extends BaseFragment {
	XListView listView;

	ComicListAdapter adapter;

	public static final String TAG = "MyComicFragment";

	/**
	 * A single instance is kept so that unregister removes the same object that register added.
	 */
	NoOpCallback observer = new ComicRestoreObserver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.mycomic_fragment, container, false);
		listView = (XListView) v.findViewById(R.id.waterfall_list);

		// Both pull gestures are off, so rows change only through adapter updates.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);

		ComicItemClickListener itemClickListener = new ComicItemClickListener(this);
		listView.setOnItemClickListener(itemClickListener);
		adapter = new ComicListAdapter(v.getContext());

		listView.setAdapter(adapter);

		ComicList list = ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE);
		adapter.replaceFromCollection(list);
		
		// Registered after the adapter already holds the initial list, because onBegin and
		// onListChanged write into that adapter.
		EventBus.getInstance().register(EventChannel.OBSERVER_LIST, observer);

		return v;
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
		// Detach before super.onDestroyView() so no list event reaches this fragment during teardown.
		EventBus.getInstance().unregister(EventChannel.OBSERVER_LIST, observer);
		super.onDestroyView();
	}

}
