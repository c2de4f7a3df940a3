/*
 * Single-page source returning the base address given to the constructor, or a fixed default when
 * that is null or empty; hasMore is always false.
 */
package com.zenbedor.ui.list.source;

import android.text.TextUtils;

public class BiqugeUrlSource extends PagedUrlSource{
	private String baseUrl;
	public BiqugeUrlSource(String baseUrl){
	    if(TextUtils.isEmpty(baseUrl)){
	        this.baseUrl = "http://www.biquge.la";
	    }else{
	        this.baseUrl = baseUrl;
	    }
	}
	
	@Override
	public String getUrl() {
	    return baseUrl;
	}
	
	@Override
	public boolean hasMore() {
	    return false;
	}
}
