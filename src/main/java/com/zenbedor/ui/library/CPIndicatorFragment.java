/*
 * Library tab host with two tabs, latest updates and CP categories, shown by PicLibFragment and
 * ChannelLibFragment.
 */
package com.zenbedor.ui.library;

import com.zenbedor.ui.comic.IndicatorTabFragment;

import java.util.List;

public class CPIndicatorFragment extends IndicatorTabFragment {
	public final static String TAG = "CPIndicatorFragment";
	@Override
	protected int initTabs(List<TabInfo> tabs) {
		// Tabs are numbered from 0 in the order they are added.
		int position = 0;
		
		tabs.add(new TabInfo(position++, "最近更新", "", PicLibFragment.class));
		tabs.add(new TabInfo(position++, "CP分类", "", ChannelLibFragment.class));
		
		return 0;
	}

}
