/*
 * Completes the panel slide-out: when an animation on the header or footer ends, both are made
 * invisible, because the animation does not keep its end position.
 */
package com.zenbedor.ui.comic;

import android.view.View;
import android.view.animation.Animation;

import com.zenbedor.book.R;

class PanelAnimationListener implements Animation.AnimationListener {
	
	final ComicReadFragment fragment;
	
	PanelAnimationListener(ComicReadFragment f) {
		fragment = f;
	}
	
	public void onAnimationStart(Animation arg0) {
		;
	}

	public void onAnimationRepeat(Animation arg0) {
		;
	}

	/**
	 * Both panels run the same 250 ms animation, so this can run twice for one hide; each run
	 * hides both views, and the second run changes nothing.
	 */
	public void onAnimationEnd(Animation arg0) {
		View headlayout = fragment.rootView.findViewById(R.id.header);
		View bottomlayout = fragment.rootView.findViewById(R.id.bottom);
		if (headlayout != null && bottomlayout != null) {
			headlayout.setVisibility(View.INVISIBLE);
			bottomlayout.setVisibility(View.INVISIBLE);
		}
	}
	
}
