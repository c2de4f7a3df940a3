/*
 * Gesture listener whose long press does nothing; taps reach the fragment through its double-tap
 * listener instead.
 */
package com.zenbedor.ui.comic;

import android.view.GestureDetector;
import android.view.MotionEvent;

class ReadGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ComicReadFragment fragment;

	ReadGestureListener(ComicReadFragment f) {
		super();
		fragment = f;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

}
