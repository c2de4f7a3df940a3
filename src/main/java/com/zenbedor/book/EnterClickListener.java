/*
 * Click handler for the welcome enter button. It hides the adapter's root view and clears the
 * reference, so later clicks do nothing.
 */
package com.zenbedor.book;

import android.view.View;

class EnterClickListener implements View.OnClickListener {

	final WelcomePagerAdapter adapter;

	EnterClickListener(WelcomePagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		if (adapter.rootView != null) {
			adapter.rootView.setVisibility(View.INVISIBLE);
			adapter.rootView = null;
		}
	}
}
