/*
 * Click handler for the about text; each click shows the same toast message, taken from
 * AppConstants.
 */
package com.zenbedor.ui.download;

import android.view.View;

import com.zenbedor.base.config.AppConstants;
import com.zenbedor.base.uilib.ToastUtil;

class AboutTextListener implements View.OnClickListener {
	final AboutFragment fragment;

	AboutTextListener(AboutFragment fragment){
		this.fragment = fragment;
	}
			@Override
			public void onClick(View v) {
				ToastUtil.show(AppConstants.ABOUT_CLICK_TOAST);
			}
		}
