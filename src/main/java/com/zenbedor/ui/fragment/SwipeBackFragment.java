/*
 * Swipe-back page base with the same resume and pause bookkeeping as BaseFragment: onPageShow runs
 * only when FragmentControl reports this fragment on top, and swiping is re-enabled on every
 * resume.
 */
package com.zenbedor.ui.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.zenbedor.base.uilib.swipeback.activity.SwipeBackActivity;

public class SwipeBackFragment extends SwipeBackActivity {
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
		setSwipeEnabled(true);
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

	/**
	 * Closing goes through FragmentControl, so its pair stack is popped together with the newest
	 * back stack entry.
	 */
	@Override
	public void popFragments() {
		FragmentControl.getInstance().closeFragment();
	}
}
