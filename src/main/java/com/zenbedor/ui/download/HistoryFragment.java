/*
 * Shows the recent-reading list by reusing SearchResultAdapter, filled with the recent list
 * through setItemsReversed; the adapter also takes row clicks and scroll events. A HistoryObserver
 * on the list channel refills the adapter when the list changes, and it is unregistered in
 * onDestroyView. The header's right label leads, through a confirmation dialog, to
 * ClearHistoryListener.
 */
package com.zenbedor.ui.download;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.book.R;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.listener.stub.NoOpCallback;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.fragment.SwipeBackFragment;
import com.zenbedor.ui.search.SearchResultAdapter;

public class HistoryFragment extends SwipeBackFragment {
	public static final  String TAG = "HistoryFragment";

	SearchResultAdapter adapter;

	View.OnClickListener backListener = new HistoryClickListener(this);

	DialogInterface.OnClickListener clearListener = new ClearHistoryListener(
			this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.history_fragment, container,
				false);
		BaseImageView returnBtn = (BaseImageView) rootView.findViewById(R.id.returnbtn);
		returnBtn.setOnClickListener(backListener);

		View view = rootView.findViewById(R.id.tv_Right);
		view.setOnClickListener(backListener);

		adapter = new SearchResultAdapter(getActivity());

		ListView listView = (ListView) rootView.findViewById(R.id.result_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
		listView.setOnScrollListener(adapter);

		ComicList recentList = ModuleRegistry.getListManager().getList(ListType.LIST_RECENT);
		// With no recent list, the adapter stays empty until a change event refills it.
		if (recentList != null) {
			adapter.setItemsReversed(recentList);
		}

		// Registered once per view and matched by the unregister in onDestroyView.
		EventBus.getInstance().register(EventChannel.OBSERVER_LIST, observer);
		return rootView;
	}

	/**
	 * A field initializer, so the observer exists before onCreateView registers it.
	 */
	NoOpCallback observer = new HistoryObserver(this);

	@Override
	public void onDestroyView() {
		EventBus.getInstance().unregister(EventChannel.OBSERVER_LIST, observer);
		super.onDestroyView();
	}
}
