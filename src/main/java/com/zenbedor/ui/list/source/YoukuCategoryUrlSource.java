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
		// Only the page number changes; categoryId is stored but does not appear in the address.
		return "http://videodata.example" + "/youku/v1?type=category5&pn="+ page + "&" + AuthParams.getQueryString();
	}
}
