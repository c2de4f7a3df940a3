/*
 * Full-screen activity without a title bar that shows a BrowserView for a URL and ad id passed in
 * intent extras. startWebView builds the intent, and the tag key is shared with
 * WebViewOpenReceiver.
 */
package com.baidu.ad.banner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

public class WebViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		String url = getIntent().getStringExtra(getUrlKey());
		// A missing tag gives 0, which no controller id uses, since ids start at 1.
		int adId = getIntent().getIntExtra(getTagKey(), 0);
		View view = new BrowserView(this, url, adId);
		setContentView(view);
	}
	
	public static void startWebView(final String url, final Activity activity, final int adId) {
		Intent t = new Intent(activity, WebViewActivity.class);
		t.putExtra(getUrlKey(), url);
		t.putExtra(getTagKey(), adId);
		activity.startActivity(t);
	}
	
	private static String getUrlKey() {
		return "BaiduWebUrl";
	}
	
	/**
	 * Public so WebViewOpenReceiver can read the same extra.
	 */
	public static String getTagKey() {
		return "tag";
	}
}
