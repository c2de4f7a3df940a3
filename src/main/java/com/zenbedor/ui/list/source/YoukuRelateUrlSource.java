package com.zenbedor.ui.list.source;

import com.zenbedor.base.log.AuthParams;

public class YoukuRelateUrlSource extends PagedUrlSource{
	private String videoId;
	public YoukuRelateUrlSource(String videoId)
	{
		this.videoId = videoId;
	}
	@Override
	public String getUrl() {
		// The video id and the page number make the address.
		return "http://videodata.example" + "/youku/v1/relate?id=" + videoId + "&pn="+ page + "&" + AuthParams.getQueryString();
	}
}
