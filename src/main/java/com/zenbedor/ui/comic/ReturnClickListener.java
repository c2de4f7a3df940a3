/*
 * Back-button click handler that pops the owning ComicSubFragment through popFragments.
 */
package com.zenbedor.ui.comic;

import android.view.View;

class ReturnClickListener implements View.OnClickListener {
	
	final ComicSubFragment owner;
	
	ReturnClickListener(ComicSubFragment object) {
		super();
		owner = object;
	}
	
	@Override
	public void onClick(View v) {
		owner.popFragments();
	}
}
