/*
 * A support Fragment that implements SwipeBackHost by delegating to a SwipeBackHelper created in
 * onViewCreated. The helper inflates the swipe layout and attaches it to this fragment. The
 * gesture toggle and scroll-to-finish calls forward to that layout once it exists and do nothing
 * before then.
 */
package com.zenbedor.base.uilib.swipeback.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenbedor.base.uilib.swipeback.SwipeBackLayout;

/**
 * Activity that builds a swipe-back layout through a helper; getSwipeBackLayout stays null until
 * onViewCreated(View, Bundle) has run.
 */
public class SwipeBackActivity extends Fragment implements
        SwipeBackHost {
    /**
     * Null until onViewCreated runs; each later onViewCreated replaces it with a new helper and a
     * new attached layout.
     */
    private SwipeBackHelper helper;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
    	helper = new SwipeBackHelper(this);
		helper.attach();
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return helper == null ? null : helper.getLayout();
    }

    @Override
	public void setSwipeEnabled(boolean enable) {
    	if(getSwipeBackLayout() != null) {
    		getSwipeBackLayout().setEnableGesture(enable);
    	}
	}

	@Override
	public void scrollToFinishActivity() {
		if(getSwipeBackLayout() != null) {
    		getSwipeBackLayout().scrollToFinishActivity();
    	}
	}

	@Override
	public void popFragments() {
		// Pops the back stack of the hosting activity's support fragment manager, so it needs this
		// fragment to be attached.
		getActivity().getSupportFragmentManager().popBackStack();
	}
}
