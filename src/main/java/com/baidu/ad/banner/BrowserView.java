/*
 * Builds a vertical in-app browser: a WebView that fills the spare height, a 1dp grey divider, and
 * a toolbar of five image buttons for back, forward, reload, open externally and close. onClick
 * routes each button to a method that acts on the WebView or the host Activity.
 * BrowserWebViewClient reads prevButton, nextButton, firstLoad, adId and context directly: it
 * enables back and forward after each page and broadcasts once when the first page finishes.
 * Downloads go to BrowserDownloadListener.
 */
package com.baidu.ad.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.baidu.ads.util.AdViewFactory;
import com.baidu.ads.util.ImageLoader;

@SuppressLint("SetJavaScriptEnabled")
public class BrowserView extends LinearLayout implements View.OnClickListener {
	private WebView webView;
	private LinearLayout toolbar;
	ImageButton prevButton;
	ImageButton nextButton;
	private ImageButton refreshButton;
	private ImageButton outButton;
	private ImageButton exitButton;
	Context context;
	/**
	 * True until the first page finishes; BrowserWebViewClient sends the load-finished broadcast
	 * only while it is set, then clears it.
	 */
	boolean firstLoad;
	/**
	 * Sent as the broadcast's extra so a receiver can tell which ad's page finished loading.
	 */
	int adId;
	private static final String BROADCAST_WEBVIEW_LOAD_FINISHED = "webViewLoadFinished";

	public BrowserView(Context context, String url, int adId) {
		super(context);
		this.context = context;
		this.adId = adId;
		this.setOrientation(LinearLayout.VERTICAL);

		webView = new WebView(context);
		// Set before loadUrl so the first onPageFinished sees it as true.
		firstLoad = true;
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(createWebViewClient());
		webView.setDownloadListener(new BrowserDownloadListener(this, context));
		// Height 0 with weight 1 gives the WebView all the height that the divider and toolbar
		// leave.
		this.addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, 0,
				1));

		View splitter = new View(context);
		splitter.setBackgroundColor(Color.parseColor("#ececec"));
		this.addView(splitter, LayoutParams.MATCH_PARENT,
				(int) AdViewFactory.dpToPx(1.0f, context));

		toolbar = new LinearLayout(this.context);
		Drawable bg = loadDrawable("appx_bg.9");
		// A white background is used when loadDrawable gives null for the nine-patch image.
		if (bg == null) {
			toolbar.setBackgroundColor(Color.parseColor("#ffffff"));
		} else {
			toolbar.setBackgroundDrawable(bg);
		}
		toolbar.setOrientation(LinearLayout.HORIZONTAL);
		initButtons(context);
		this.addView(toolbar, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	/**
	 * Every button gets weight 1, so the five share the toolbar width evenly, and each uses this
	 * view as its click listener; back and forward start disabled until a finished page reports
	 * history.
	 */
	private void initButtons(Context context) {
		prevButton = new ImageButton(context);
		prevButton.setBackgroundColor(Color.TRANSPARENT);
		prevButton.setEnabled(false);
		prevButton.setOnClickListener(this);
		StateListDrawable imgOnOff = createStateDrawable("appx_pre_off",
				"appx_pre_on", "appx_pre");
		prevButton.setImageDrawable(imgOnOff);
		toolbar.addView(prevButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		nextButton = new ImageButton(context);
		nextButton.setEnabled(false);
		nextButton.setBackgroundColor(Color.TRANSPARENT);
		nextButton.setOnClickListener(this);
		StateListDrawable imgOnOffnext = createStateDrawable("appx_next_off",
				"appx_next_on", "appx_next");
		nextButton.setImageDrawable(imgOnOffnext);
		toolbar.addView(nextButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		refreshButton = new ImageButton(context);
		refreshButton.setOnClickListener(this);
		refreshButton.setBackgroundColor(Color.TRANSPARENT);
		// Reload, open and exit pass null for the disabled image because this code never disables
		// them.
		StateListDrawable imgOnOffrefresh = createStateDrawable(null,
				"appx_refresh_on", "appx_refresh");
		refreshButton.setImageDrawable(imgOnOffrefresh);
		toolbar.addView(refreshButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		outButton = new ImageButton(context);
		outButton.setOnClickListener(this);
		outButton.setBackgroundColor(Color.TRANSPARENT);
		StateListDrawable imgOnOffout = createStateDrawable(null, "appx_out_on",
				"appx_out");
		outButton.setImageDrawable(imgOnOffout);
		toolbar.addView(outButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

		exitButton = new ImageButton(context);
		exitButton.setOnClickListener(this);
		exitButton.setBackgroundColor(Color.TRANSPARENT);
		StateListDrawable imgOnOffexit = createStateDrawable(null, "appx_exit_on",
				"appx_exit");
		exitButton.setImageDrawable(imgOnOffexit);
		toolbar.addView(exitButton, new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));

	}

	/**
	 * 创建stateListDrawable
	 */
	private StateListDrawable createStateDrawable(String disable,
			String pressed, String enable) {
		StateListDrawable sld = new StateListDrawable();
		if (disable != null) {
			sld.addState(
					new int[] { -android.R.attr.state_enabled },
					new BitmapDrawable(getResources(), ImageLoader.loadImage(disable,
							this, getResources())));
		}
		// StateListDrawable uses the first entry that matches, so order matters: a disabled prev
		// button matches the off image first; an enabled, unpressed one skips that and matches
		// this entry; an enabled, pressed one reaches the pressed image.
		sld.addState(
				new int[] { -android.R.attr.state_pressed },
				new BitmapDrawable(getResources(), ImageLoader.loadImage(enable, this,
						getResources())));
		sld.addState(new int[] { android.R.attr.state_pressed,
				android.R.attr.state_enabled }, new BitmapDrawable(
				getResources(), ImageLoader.loadImage(pressed, this,
						getResources())));
		return sld;
	}

	/**
	 * 读取对应名称的图片
	 */
	private Drawable loadDrawable(String name) {
		Resources res = getResources();
		// The image is loaded by name through ImageLoader, then converted to a Drawable with this
		// view's resources.
		return AdViewFactory.toDrawable(ImageLoader.loadImage(name, this, res), res);
	}

	private WebViewClient createWebViewClient() {
		return new BrowserWebViewClient(this);

	}

	/**
	 * BrowserWebViewClient uses this action for its broadcast, so receivers must register for the
	 * same string.
	 */
	public static String getWebViewBroadcastActionName() {
		return BROADCAST_WEBVIEW_LOAD_FINISHED;
	}

	public void setWebChromeClient(WebChromeClient client) {
		webView.setWebChromeClient(client);
	}

	/**
	 * Matches the clicked view by identity against the five buttons; any other view is ignored.
	 */
	@Override
	public void onClick(View v) {
		if (v == prevButton) {
			goBack(v);
		} else if (v == nextButton) {
			goForward(v);
		} else if (v == refreshButton) {
			reload(v);
		} else if (v == outButton) {
			openInBrowser(v);
		} else if (v == exitButton) {
			closeActivity(v);
		}
	}

	public void goBack(View v) {
		// The history check makes a click with nothing to go back to do nothing.
		if (webView.canGoBack())
			webView.goBack();
	}

	public void goForward(View v) {
		if (webView.canGoForward())
			webView.goForward();
	}

	public void reload(View v) {
		webView.reload();
	}

	public void openInBrowser(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The current page URL goes to whichever activity handles ACTION_VIEW, such as a system
		// browser.
		String url = webView.getUrl();
		intent.setData(Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * The context is cast to Activity, so the exit button works only when this view was built with
	 * an Activity.
	 */
	public void closeActivity(View v) {
		((Activity) context).finish();
	}

}
