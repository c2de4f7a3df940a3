/*
 * Keeps link navigation inside the banner's WebView by loading each requested URL there and
 * reporting it handled.
 */
package com.baidu.ad.banner;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class AdWebViewClient extends WebViewClient {
    final AdBannerView host;

    AdWebViewClient(AdBannerView host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        view.loadUrl(url);
        return true;
    }
}
