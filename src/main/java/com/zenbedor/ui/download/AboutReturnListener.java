/*
 * Back-button handler for the about screen that pops the fragment it was built with.
 */
package com.zenbedor.ui.download;

import android.view.View;

class AboutReturnListener implements View.OnClickListener {
    final AboutFragment fragment;

	AboutReturnListener(AboutFragment fragment){
		this.fragment = fragment;
	}
			@Override
			public void onClick(View v) {
			    fragment.popFragments();
			}
		}
