/*
 * Base class for page-by-page URL sources that tracks the current page, starting at 1, and a page
 * limit defaulting to 500. Callers read getUrl, then call nextPage with the outcome; hasMore
 * compares the page to the limit, and reset restores both values.
 */
package com.zenbedor.ui.list.source;

import com.zenbedor.base.utils.Assert2;

/**
 * 分页列表的Url管理
 *
 */
public class PagedUrlSource {
    public static final int DEFAULT_LIMIT = 500;
    protected int pageLimit;
    protected int page;
    
    public PagedUrlSource()
    {
        reset();
    }
    
    public String getUrl()
    {
        return null;
    }
    
    public boolean hasMore()
    {
        // With the default limit of 500, this is true for pages 1 to 499 and false from page 500
        // on.
        return page < pageLimit;
    }
    
    /**
     * 是否第一页
     * 
     * @return
     */
    public boolean isFirstPage()
    {
        return page == 1;
    }
    
    public void reset()
    {
        pageLimit = DEFAULT_LIMIT;
        page = 1;
    }
    
    public boolean isAutoRefresh()
    {
        return true;
    }
    
    public boolean isRetryable()
    {
        return true;
    }
    
    public void setPageLimit(int aLimit)
    {
        Assert2.check(aLimit > 0);
        // Zero or negative limits are ignored after Assert2.check is given the failed condition,
        // so the old limit stays.
        if (aLimit <= 0)
        {
            return;
        }
        
        pageLimit = aLimit;
    }
    
    public void nextPage(boolean success)
    {
        // A failed load leaves the page unchanged, so the same page can be requested again.
        if (success)
        {
            page++;
        }
    }
}
