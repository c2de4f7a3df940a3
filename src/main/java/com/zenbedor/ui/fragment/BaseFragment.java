package com.zenbedor.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.af;
import android.view.KeyEvent;
import android.view.View;

public class BaseFragment extends af {
	final static String TAG = "BaseFragment";
	boolean resumed = false;

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		
	}

	@Override
	public void M() {
		super.M();
	}

	public void onPageShow() {

	}

	public void onPageHide() {

	}

	@Override
	public final void K() {
		super.K();
		// Only the top fragment of FragmentControl gets onPageShow; the flag keeps show and hide
		// paired once each.
		if (!resumed && FragmentControl.getInstance().getCurrentFragment() == this) {
			resumed = true;
			onPageShow();
		}
	}

	@Override
	public final void L() {
		super.L();
		// Hide fires only after a matching show, so stats start and end stay balanced.
		if (resumed) {
			resumed = false;
			onPageHide();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event){
		return false;
	}
}
