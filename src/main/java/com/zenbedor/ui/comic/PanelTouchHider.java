/*
 * Hides the one-time tip panel on its first touch, returning false so the touch is not consumed.
 */
package com.zenbedor.ui.comic;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchHider implements View.OnTouchListener {
	
	final ComicReadFragment fragment;
	final View panel;     
	
	PanelTouchHider(ComicReadFragment f, View panel) {
		fragment = f;
		this.panel = panel;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		panel.setVisibility(View.INVISIBLE);
		return false;
	}
}
