/*
 * Click handler for the download screen header, chosen by view id: the return button pops the
 * fragment and the right label toggles edit mode.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.book.R;

class DownloadClickListener implements View.OnClickListener {
    final DownloadFragment fragment;

	DownloadClickListener(DownloadFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.returnbtn){
			fragment.popFragments();
		}else if(v.getId() == R.id.tv_Right){
			fragment.toggleEditMode();
		}
	}
}
