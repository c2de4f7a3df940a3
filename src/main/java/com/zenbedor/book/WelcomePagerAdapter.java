/*
 * Adapter and page listener for the welcome pager. It builds one ImageView for each entry in
 * PAGE_IMAGES and uses the children of rootView's dot row as page indicators. On each page change
 * it moves the selected dot and shows the enter button only on the last page. The enter button's
 * listener hides rootView.
 */
package com.zenbedor.book;

import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public class WelcomePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	
	/**
	 * Sets the page count, which is 4; the dot array and the last-page check also use this length.
	 */
	private static final int[] PAGE_IMAGES = new int[]{
		R.drawable.welcome,
		R.drawable.welcome,
		R.drawable.welcome,
		R.drawable.welcome
	};

	/**
	 * Index of the dot shown as selected; the selected dot is the disabled one.
	 */
	private int currentPage;
	private ImageView[] dots;
	/**
	 * Package-private so that EnterClickListener can hide it and set it to null.
	 */
	View rootView;
	/**
	 * Built once; instantiateItem and destroyItem add and remove these same views.
	 */
	private ArrayList<View> pages = new ArrayList<View>();
	private View enterButton;
	
	
	/**
	 * rootView must contain R.id.clickin, and R.id.ll with at least as many ImageView children as
	 * there are pages.
	 */
	public WelcomePagerAdapter(View rv) {
		super();

		rootView = rv;
		
		this.enterButton = rootView.findViewById(R.id.clickin);
		enterButton.setOnClickListener(new EnterClickListener(this));
			
		buildPages();
	}
	
	private void buildPages() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		for (int res : PAGE_IMAGES) {
			ImageView iv = new ImageView(rootView.getContext());
			iv.setLayoutParams(lp);
			iv.setImageResource(res);
			iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			pages.add(iv);
		}
		
        buildDots();
	}

	@Override
	public int getCount() {
		return pages != null ? pages.size() : 0;
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ViewPager viewPager = ((ViewPager) container);
		// Added at index 0, and the same view object is returned, which lets isViewFromObject
		// compare by identity.
		viewPager.addView(pages.get(position), 0);
		return pages.get(position);
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	/**
	 * Removes the same cached view, so it can be added again when the page returns.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager) container).removeView(pages.get(position));
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		selectPage(arg0);
	}
	
	private void validatePage(int page) {
		if (page >= 0 && page >= PAGE_IMAGES.length) {
		}
	}
	
	
	/**
	 * Ignores out-of-range indexes and the current page. For example, with current 1 and page 3:
	 * dot 3 is disabled, dot 1 is enabled, currentPage becomes 3, and since 3 is length - 1 the
	 * enter button is shown.
	 */
	private void selectPage(int page) {
		if (page < 0 || page > PAGE_IMAGES.length - 1 || currentPage == page) {
            return;
        }
        dots[page].setEnabled(false);
        dots[currentPage].setEnabled(true);

        currentPage = page;
        
        if (page == PAGE_IMAGES.length - 1) {
        	enterButton.setVisibility(View.VISIBLE);
        } else {
        	enterButton.setVisibility(View.INVISIBLE);
        }
        
	}
	
	/**
	 * The dots are the first PAGE_IMAGES.length children of R.id.ll, cast to ImageView and tagged
	 * with their index.
	 */
	private void buildDots() {
		LinearLayout linearLayout = (LinearLayout) rootView.findViewById(R.id.ll);
		dots = new ImageView[PAGE_IMAGES.length];

		// 循环取得小点图片
		for (int i = 0; i < PAGE_IMAGES.length; i++) {
			// 得到一个LinearLayout下面的每一个子元素
			dots[i] = (ImageView) linearLayout.getChildAt(i);
			// 默认都设为未选中状态
			dots[i].setEnabled(true);
			// 设置位置tag，方便取出与当前位置对应
			dots[i].setTag(Integer.valueOf(i));
		}

		// 设置当面默认的位置
		currentPage = 0;
		// 设置为选中状态
		dots[currentPage].setEnabled(false);
	}

}
