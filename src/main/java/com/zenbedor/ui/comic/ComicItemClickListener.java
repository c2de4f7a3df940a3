/*
 * Opens a ComicInfoFragment for the tapped comic through FragmentControl and reports the open with
 * source "mycomic". The item is read from the fragment's listView, so clicks can only be handled
 * after onCreateView has set that field.
 */
package com.zenbedor.ui.comic;

import android.view.View;

import com.ui.widget.list.base.PLA_AdapterView;
import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.fragment.FragmentControl;

class ComicItemClickListener implements PLA_AdapterView.OnItemClickListener{
	final MyComicFragment fragment;
	ComicItemClickListener(MyComicFragment f){
		fragment = f;
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> adapterview, View view, int pos, long id) {
		ComicInfoBase info = (ComicInfoBase) fragment.listView.getItemAtPosition(pos);
		Assert2.check(info != null);
		// A null item opens and reports nothing. The report still runs when showMainFragment
		// returns false because ComicInfoFragment is already on top.
		if (info != null) {
			FragmentControl.getInstance().showMainFragment(ComicInfoFragment.newInstance(info), "ComicInfoFragment");
			StatsReporter.reportComicOpen(info, "mycomic");
		}
	}
}
