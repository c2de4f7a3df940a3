/*
 * ViewPager that can freeze paging and can keep chosen child views from starting a page swipe.
 * Lock areas pair a view id with the page index on which they apply, and onInterceptTouchEvent
 * declines to intercept a touch landing on such a view while that page is current.
 * setViewTouchMode(true) starts a fake drag and turns off interception and arrow-key paging until
 * it is called with false.
 */
package com.zenbedor.ui.comic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerCompat extends ViewPager {

    /**
     * Pairs a child view id with the page index on which touches over that view stay with the
     * child.
     */
    public class LockArea {

        int viewId;
        
        int position;

        public LockArea(int viewId, int position) {
            this.viewId = viewId;
            this.position = position;
        }
    };
    
    private boolean touchBlocked = false;

    private List<ViewPagerCompat.LockArea> lockAreas = new ArrayList<LockArea>();

    public ViewPagerCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addLockArea(int viewId, int position) {
        lockAreas.add(new LockArea(viewId, position));
    }

    public void setViewTouchMode(boolean touchBlocked) {
        // isFakeDragging(), beginFakeDrag() and endFakeDrag() are only called when the blocked state actually changes.
        if(touchBlocked && !isFakeDragging()) {
            beginFakeDrag();
        } else if(!touchBlocked && isFakeDragging()) {
            endFakeDrag();
        }
        
        this.touchBlocked = touchBlocked;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (touchBlocked) {
            return false;
        }
        
        // Entries are checked in order; an id not found under this pager, or a page that is not
        // current, skips that entry.
        for (int i = 0; i < lockAreas.size(); i++) {
            View v = findViewById(lockAreas.get(i).viewId);
            if (v == null) {
                continue;
            }

            if (getCurrentItem() != lockAreas.get(i).position) {
                continue;
            }
            
            // 如果触点按在锁定区域，将不再处理接下来的动作序列
            Rect rc = new Rect();
            v.getHitRect(rc);
            // Coordinates are truncated to int; the hit rect is in this pager's scrolled content,
            // so the touch is shifted by the scroll of the current page.
            if (rc.contains((int) ev.getX() + getScrollX(), (int) ev.getY() + getScrollY())) {
                return false;
            }
        }

        // Touches outside every active lock area fall back to normal ViewPager swipe handling.
        return super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Any exception from the base handler is reported as an unconsumed event instead of
        // propagating.
        try {
        return super.onTouchEvent(ev);
        } catch(Exception e) {
            return false;
        }
    }
    
    @Override
    public boolean arrowScroll(int direction) {
        if(touchBlocked) {
            return false;
        }
        
        // Only horizontal focus directions page; up, down and other directions return false, as
        // does any direction while touch is blocked.
        if(direction == FOCUS_LEFT || direction == FOCUS_RIGHT) {
            return super.arrowScroll(direction);
        }

        return false;
    }
}
