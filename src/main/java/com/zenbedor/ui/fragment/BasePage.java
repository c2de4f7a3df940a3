/*
 * Base for activity-bound pages. show and hide run onShow and onHide only when the visible flag
 * actually changes, so repeated calls do nothing.
 */
package com.zenbedor.ui.fragment;

import android.app.Activity;
import android.view.View;

/**
 * 基本的page基类
 */
public abstract class BasePage {
	protected View rootView;
	public Activity activity;
	protected boolean visible;

	public BasePage(Activity activity) {
		this.activity = activity;

	}
	
	public void onCreate() {

	}

	protected void onHide() {
		
	}

	protected void onShow() {

	}

	// 对用户不可见
	public final void hide() {
		

		if (visible) {
			visible = false;
			onHide();
		}
	}

	// 对用户可见
	public final void show() {
		
		if (!visible) {
			visible = true;
			onShow();
		}

	}


	/**
	 * Drops only the activity reference; visible and rootView keep their values.
	 */
	public void release() {
		activity = null;
	}

	public boolean isVisible() {
		return visible;
	}

}
