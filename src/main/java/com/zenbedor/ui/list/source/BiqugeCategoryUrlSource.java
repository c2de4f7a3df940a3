/*
 * Single-page source that always returns one fixed address, so hasMore reports no further page.
 */
package com.zenbedor.ui.list.source;

public class BiqugeCategoryUrlSource extends PagedUrlSource {
    @Override
    public String getUrl() {
        return "http://www.biquge.la/xiaoshuodaquan/";
    }
    
    @Override
    public boolean hasMore() {
        return false;
    }
}
