/*
 * Reports OpenWebView for its controller when a received broadcast carries that controller's id.
 */
package com.baidu.ad.banner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.baidu.ads.core.AdEventTracker.AdEvent;

class WebViewOpenReceiver extends BroadcastReceiver{
	final AdViewController adController;
	
	WebViewOpenReceiver(final AdViewController adController) {
		this.adController = adController;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// A missing extra gives -1, which matches no controller id.
		int tag = intent.getIntExtra(WebViewActivity.getTagKey(), -1);
		if (tag == adController.id) {
			adController.reportEvent(AdEvent.OpenWebView);
		}
	}
}
