/*
 * ViewPager whose touch handlers catch IllegalArgumentException from the base class and report the
 * event as neither intercepted nor consumed, so the error does not propagate.
 */
package com.zenbedor.ui.comic;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixViewPager extends ViewPager{

	public FixViewPager(Context context) {
		super(context);
	}
	
	public FixViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev){
		try{
			return super.onInterceptTouchEvent(ev);
		}catch(IllegalArgumentException e){
		}
		return false;
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev){
		try{
			return super.onTouchEvent(ev);
		}catch(IllegalArgumentException e){
		}
		return false;
	}
}
