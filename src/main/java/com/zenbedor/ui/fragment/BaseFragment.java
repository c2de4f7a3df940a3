/*
 * Fragment base that turns resume and pause into onPageShow and onPageHide calls. The resumed flag
 * keeps each show paired with one hide.
 */
package com.zenbedor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment extends Fragment {
	final static String TAG = "BaseFragment";
	boolean resumed = false;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	public void onPageShow() {

	}

	public void onPageHide() {

	}

	@Override
	public final void onResume() {
		super.onResume();
		// Shows the page only when FragmentControl reports this fragment on top, so a covered
		// fragment that resumes does not count as shown.
		if (!resumed && FragmentControl.getInstance().getCurrentFragment() == this) {
			resumed = true;
			onPageShow();
		}
	}

	@Override
	public final void onPause() {
		super.onPause();
		if (resumed) {
			resumed = false;
			onPageHide();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
}
