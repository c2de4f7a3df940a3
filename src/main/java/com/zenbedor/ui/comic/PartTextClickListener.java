/*
 * Toggles the PartTextView's selected state on each non-null click, then forwards the click to its
 * userClickListener if one is set.
 */
package com.zenbedor.ui.comic;

import android.view.View;

class PartTextClickListener implements View.OnClickListener{
	final PartTextView view;
	PartTextClickListener(PartTextView v) {
		view = v;
	}
	@Override
	public void onClick(View v) {
		if (v != null) {
			view.setSelected(!view.isSelected());
			if (view.userClickListener != null) {
				view.userClickListener.onClick(v);
			}
		}
	}
}
