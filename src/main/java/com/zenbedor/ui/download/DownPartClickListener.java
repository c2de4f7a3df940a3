/*
 * One click handler for every button of the part screen, chosen by view id. The detail panel opens
 * the comic's info page, the return button pops the fragment and the right label toggles edit
 * mode. The three bulk buttons resume, pause or remove all parts of the comic.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.book.R;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.comic.ComicInfoFragment;
import com.zenbedor.ui.fragment.FragmentControl;

class DownPartClickListener implements View.OnClickListener {
	final DownPartFragment fragment;

	DownPartClickListener(DownPartFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.detail_panel:
			FragmentControl.getInstance().showMainFragment(
					ComicInfoFragment.newInstance(fragment.comicInfo),
					"ComicInfoFragment");

			break;
		case R.id.returnbtn:
			fragment.popFragments();
			break;
		case R.id.tv_Right:
			fragment.toggleEditMode();

			break;

		case R.id.btnstartall:

			// Each bulk action redraws the list right away instead of waiting for an observer
			// event.
			ModuleRegistry.getDownloadManager().resumeComic(fragment.comicInfo);
			fragment.adapter
					.notifyDataSetChanged();
			break;
		case R.id.btnpauseall:

			ModuleRegistry.getDownloadManager().pauseComic(fragment.comicInfo);

			fragment.adapter.notifyDataSetChanged();
			break;
		case R.id.btndeleteall:
			ModuleRegistry.getDownloadManager().removeComicParts(fragment.comicInfo);
			fragment.adapter
					.notifyDataSetChanged();
			break;
		}
	}
}
