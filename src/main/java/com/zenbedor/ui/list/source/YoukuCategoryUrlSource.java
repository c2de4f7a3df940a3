package com.zenbedor.ui.list.source;

import com.zenbedor.base.log.AuthParams;

public class YoukuCategoryUrlSource extends PagedUrlSource{
	private String categoryId;
	public YoukuCategoryUrlSource(String categoryId)
	{
		this.categoryId = categoryId;
	}

	@Override
	public String getUrl() {
		// The category id and the page number make the address.
		return "http://videodata.example" + "/youku/v1?type=category" + categoryId + "&pn="+ page + "&" + AuthParams.getQueryString();
	}
}
