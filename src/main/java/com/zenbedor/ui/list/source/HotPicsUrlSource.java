package com.zenbedor.ui.list.source;

import android.text.TextUtils;

import com.zenbedor.base.log.AuthParams;

public class HotPicsUrlSource extends PagedUrlSource{
	private String customUrl;
	public HotPicsUrlSource(String customUrl){
		this.customUrl = customUrl;
	}
	@Override
	public String getUrl() {
		String url = "";
		// Without a custom URL the hot list is paged by file name; with one, the page number is
		// not used and every call returns the same address.
		if(TextUtils.isEmpty(customUrl)){
			url = "http://picdata.example/fupic/v1/" + "pics/hot/" + page + ".json?" + AuthParams.getQueryString();
		}else{
			// The custom URL must carry no query string of its own, since "?" is appended before
			// the auth parameters.
			url = customUrl + "?" + AuthParams.getQueryString();
		}
		return url;
	}

	@Override
	public boolean hasMore() {
		// A custom URL has no pages, so there is no next page to load.
		return TextUtils.isEmpty(customUrl) && super.hasMore();
	}
}
