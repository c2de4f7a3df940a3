/*
 * Owns the swipe-back layout for one SwipeBackActivity. attach inflates the layout with the host
 * fragment's activity as context and attaches it to the host. After that, getLayout and
 * findViewById use the layout; before attach, both return null.
 */
package com.zenbedor.base.uilib.swipeback.activity;

import android.view.LayoutInflater;
import android.view.View;

import com.zenbedor.base.uilib.swipeback.SwipeBackLayout;
import com.zenbedor.book.R;

public class SwipeBackHelper {
	private SwipeBackLayout layout;
	private SwipeBackActivity activity;

	public SwipeBackHelper(SwipeBackActivity activity) {
		this.activity = activity;
	}

	/** Inflates the swipe-back layout and attaches it to the host. */
	public void attach() {
		// Inflated with no parent view, so the layout is placed in the hierarchy only by
		// attachToActivity.
		layout = (SwipeBackLayout) LayoutInflater.from(
				activity.getActivity()).inflate(
				R.layout.swipeback_layout, null);
		layout.attachToActivity(activity);
	}

	public View findViewById(int id) {
		if (layout != null) {
			return layout.findViewById(id);
		}
		return null;
	}
	
	public SwipeBackLayout getLayout() {
		return layout;
	}
}
