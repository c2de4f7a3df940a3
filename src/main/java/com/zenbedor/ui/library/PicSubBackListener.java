/*
 * Click listener for the return button that pops fragments from the PicSubFragment it was built
 * with.
 */
package com.zenbedor.ui.library;

import android.view.View;

class PicSubBackListener implements View.OnClickListener{

	final PicSubFragment fragment;
	PicSubBackListener(PicSubFragment picSubFragment) {
		fragment=picSubFragment;
	}

	@Override
	public void onClick(View view) {
		fragment.popFragments();
		
	}
	
}
