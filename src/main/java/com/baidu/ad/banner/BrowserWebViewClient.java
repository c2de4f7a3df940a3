/*
 * Keeps link navigation inside the owning BrowserView's WebView and updates its toolbar after each
 * page. When the first load finishes, it broadcasts the ad id and clears firstLoad, so later pages
 * send nothing.
 */
package com.baidu.ad.banner;

import android.content.Intent;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.baidu.ads.util.Logger;

class BrowserWebViewClient extends WebViewClient {
	
	final BrowserView owner;
	
	BrowserWebViewClient(BrowserView owner){
		this.owner = owner;
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Loading the URL here and returning true keeps links in this view instead of handing them
		// to another app.
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		Logger.log("innerbrower start load url:" + url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.prevButton.setEnabled(view.canGoBack());
		owner.nextButton.setEnabled(view.canGoForward());

		if (owner.firstLoad) {
			Intent intent = new Intent();
			intent.setAction(BrowserView.getWebViewBroadcastActionName());
			intent.putExtra(WebViewActivity.getTagKey(), owner.adId);
			owner.context.sendBroadcast(intent);
		}
		owner.firstLoad = false;
	}
}
