package com.zenbedor.ui.list.source;

import com.zenbedor.base.log.AuthParams;

public class YoukuRelateUrlSource extends PagedUrlSource{
	private String videoId;
	public YoukuRelateUrlSource(String vidoeId)
	{
		this.videoId = vidoeId;
	}
	@Override
	public String getUrl() {
		// The same address for every page, because the page number is not part of it.
		return "http://videodata.example" + "/youku/v1/relate?id=" + videoId + "&" + AuthParams.getQueryString();
	}
}
