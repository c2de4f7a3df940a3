/*
 * Single-page source that returns the address passed in, unchanged, and never reports more pages.
 */
package com.zenbedor.ui.list.source;

public class CustomUrlSource extends PagedUrlSource{
	String url;
	public CustomUrlSource(String url){
		this.url = url;
	}
	@Override
	public String getUrl() {
		return url;
	}
	
	@Override
	public boolean hasMore() {
	    return false;
	}
}
