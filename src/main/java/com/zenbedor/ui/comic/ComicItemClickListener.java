package com.zenbedor.ui.comic;

import android.view.View;

import com.ui.widget.list.base.d;
import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.fragment.FragmentControl;

class ComicItemClickListener implements d.c{
	final MyComicFragment fragment;
	ComicItemClickListener(MyComicFragment f){
		fragment = f;
	}

	@Override
	public void a(d<?> adapterview, View view, int pos, long id) {
		// Reads through the list view rather than the adapter, so position mapping stays with
		// XListView.
		ComicInfoBase info = (ComicInfoBase) fragment.listView.m(pos);
		Assert2.check(info != null);
		// The assert may not stop execution, so a null item is still skipped here.
		if (info != null) {
			FragmentControl.getInstance().showMainFragment(ComicInfoFragment.newInstance(info), "ComicInfoFragment");
			StatsReporter.reportComicOpen(info, "mycomic");
		}
	}
}
