/*
 * Builds each page's address from the current page number plus auth query parameters; paging
 * follows the base class limit.
 */
package com.zenbedor.ui.list.source;

import com.zenbedor.base.log.AuthParams;

public class FupicMainUrlSource extends PagedUrlSource{
	@Override
	public String getUrl() {
		return "http://picdata.example/fupic/v1/" + "fupicmain_" + page + ".json?" + AuthParams.getQueryString();
	}
}
