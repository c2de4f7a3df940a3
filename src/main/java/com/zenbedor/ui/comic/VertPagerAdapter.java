/*
 * Feeds the reader's ViewPager from picture items copied out of ComicPicLoader, drawing them into
 * three reused page layouts picked by position modulo three. Selecting a page asks the loader for
 * it, and the loader's progress and completion callbacks find the matching layout through the item
 * stored in its tag. Bitmaps come from ComicBitmapCache, and a cache miss starts a SplitPageTask.
 * Taps and page changes are passed to the ComicReadCallback.
 */
package com.zenbedor.ui.comic;

import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.uilib.RoundProgressBar;
import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;
import com.zenbedor.base.utils.BitmapUtils;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;

import java.util.ArrayList;

public class VertPagerAdapter extends android.support.v4.view.PagerAdapter implements ViewPager.OnPageChangeListener, PhotoViewAttacher.OnViewTapListener, ComicPicLoader.PageEventListener {

	public static final String TAG = "VertPagerAdapter";
	/**
	 * Three views cover the selected page plus one neighbour on each side, which is ViewPager's
	 * default off-screen limit.
	 */
	private static final int PRELOAD_COUNT = 3;

	ViewPager pager;
	private ComicPicLoader pageLoader;
	ComicReadCallback listener;
	ArrayList<ComicPicItem> pages = new ArrayList<ComicPicItem>();
	/**
	 * Shown in place of a page that fails to load; it is decoded once per adapter.
	 */
	Bitmap failBitmap = BitmapUtils.decodeResource(MainActivity.getInstance(), R.drawable.failpic);
	ViewGroup[] pageViews = new ViewGroup[PRELOAD_COUNT];

	/**
	 * Builds all three layouts and the 500 ms fade-in up front; inflating needs MainActivity's
	 * instance.
	 */
	public VertPagerAdapter() {
		for (int i = 0; i < PRELOAD_COUNT; i++) {
			RelativeLayout infoView = (RelativeLayout) View.inflate(MainActivity.getInstance(), R.layout.comicpage_h, null);
			pageViews[i] = infoView;
			PhotoView image = (PhotoView) infoView.findViewById(R.id.comicimage);
			image.setOnViewTapListener(this);
			image.setAllowParentInterceptOnEdge(true);
		}
		fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setDuration(500);
	}

	public void release() {
	}

	// item count
	@Override
	public int getCount() {
		return pages.size();
	}

	// whether the view belongs to the object
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}
	
	// instantiates the page view for a position
	@Override
	public Object instantiateItem(View container, int position) {
		// Positions with the same remainder share a layout, e.g. pages 0, 3 and 6 all use slot 0.
		// destroyItem does nothing, so the layout is removed and added again to keep it attached
		// only once.
		ViewGroup pageView = pageViews[position % PRELOAD_COUNT];
		((ViewPager) container).removeView(pageView);
		((ViewPager) container).addView(pageView, 0);
		if (pages.size() <= position) {// 数据still loading
		} else {// real image
			PhotoView imageView = (PhotoView) pageView.findViewById(R.id.comicimage);
			imageView.setOnViewTapListener(this);
			imageView.setAllowParentInterceptOnEdge(true);
			imageView.setMaximumScale(2);
			ComicPicItem item = pages.get(position);
			if (item != null) {
				// The tag links the layout to its item, so onProgress and onLoaded can find it by
				// page.
				pageView.setTag(item);
			}
			TextView pageNumberTx = (TextView) pageView.findViewById(R.id.pagenum);
			pageNumberTx.setText("" + (position + 1));
			RoundProgressBar progress = (RoundProgressBar) container.findViewById(R.id.loading);
			progress.setProgress(0);
			progress.setVisibility(View.VISIBLE);
			bindPage(pageView);
		}
		return pageView;
	}

	// destroys a page view (views are reused)
	@Override
	public void destroyItem(View container, int position, Object object) {

	}

	// page scrolled
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Dragging more than 20 px while the last page is in view opens the end panel.
		if (listener != null && position == listener.getPageCount() - 1 && positionOffsetPixels > 20) {
			listener.setLastPanelVisible(true);
		}
	}

	// page selected
	@Override
	public void onPageSelected(int position) {
		if (pageLoader != null) {
			// A position past the end of the list is pulled back to the last item and is not
			// reported to the fragment.
			if (position >= pages.size()) {
				ViewPager pager = (ViewPager) MainActivity.getInstance().findViewById(R.id.comic_viewpager);
				pager.setCurrentItem(pages.size() - 1);
			} else {
				ComicPicItem item = pages.get(position);
				// The loader is addressed by the item's page field, not by the pager position.
				pageLoader.requestPage(item.page);
				for (int i = 0; i < PRELOAD_COUNT; i++) {
					ViewGroup container = pageViews[i];
					PhotoView photoView = (PhotoView) container.findViewById(R.id.comicimage);
					// Resets zoom on every layout, so a page scrolled back into view starts
					// unzoomed.
					photoView.setScale(1);
					photoView.setAnimation(null);
				}
				if (listener != null) {
					listener.onPageSelected(position);
				}
			}
		}
	}

	// scroll state changed
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	/**
	 * The notify rebuilds every page, because getItemPosition always returns POSITION_NONE.
	 */
	public void setPageLoader(ComicPicLoader pageLoader) {
		this.pageLoader = pageLoader;
		notifyDataSetChanged();
	}

	public void setCallback(ComicReadCallback l) {
		this.listener = l;
	}

	/**
	 * Returns the live list; the fragment clears it on a chapter switch and reads the current item
	 * from it.
	 */
	public ArrayList<ComicPicItem> getPages() {
		return pages;
	}

	@Override
	public void onFailed(int page) {
	}

	@Override
	public void onProgress(int page, float progress) {
		// Progress is a fraction scaled to percent, e.g. 0.42 shows as 42. Only a layout currently
		// tagged with that page is updated, so progress for a page not on screen is dropped.
		for (int i = 0; i < PRELOAD_COUNT; i++) {
			ViewGroup container = pageViews[i];
			if (container.getTag() != null && page == ((ComicPicItem) container.getTag()).page) {
				RoundProgressBar progressbar = (RoundProgressBar) container.findViewById(R.id.loading);
				progressbar.setProgress((int) (progress * 100));
			}
		}
	}

	/**
	 * The cache key is the URL, with "_" and ptype appended when ptype is non-zero; e.g. type 2
	 * gives the URL followed by "_2".
	 */
	public Bitmap loadBitmap(ComicPicItem item) {
		String name = item.url;
		if (item.ptype != 0) {
			name += "_" + item.ptype;
		}
		return ComicBitmapCache.getInstance().getBitmap(name);
	}

	/**
	 * The image view's tag records which bitmap is shown; null means it is still waiting, and
	 * onLoaded checks this before binding.
	 */
	private void bindPage(View container) {
		ImageView imageView = (ImageView) container.findViewById(R.id.comicimage);
		ComicPicItem item = (ComicPicItem) container.getTag();
		Bitmap bitmap = loadBitmap(item);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			imageView.setTag(bitmap);
		} else {
			imageView.setImageBitmap(null);
			imageView.setTag(null);
			loadPicAsync(item);
		}
	}

	AlphaAnimation fadeIn;

	/**
	 * Each cache miss queues a new split task at immediate priority; repeat calls for the same
	 * item are not merged here.
	 */
	synchronized void loadPicAsync(ComicPicItem item) {
		Log.i("ffff", "loadPicFromPathThread" + item.page);
		SplitPageTask task = new SplitPageTask(this, item);
		TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY, task);
	}

	@Override
	public void onLoaded(int page, boolean ok) {
		for (int i = 0; i < PRELOAD_COUNT; i++) {
			ViewGroup container = pageViews[i];
			if (container.getTag() != null && page == ((ComicPicItem) container.getTag()).page) {
				if (ok) {
					ImageView imageView = (ImageView) container.findViewById(R.id.comicimage);
					if (imageView.getTag() == null) {
						bindPage(container);
					}
				} else {
					ImageView imageView = (ImageView) container.findViewById(R.id.comicimage);
					if (imageView.getTag() == null) {
						imageView.setImageBitmap(failBitmap);
						imageView.setTag(failBitmap);
					}
				}
				break;
			}
		}
	}

	/**
	 * Appends clones of the loader's items, so the list must be cleared first to avoid duplicates,
	 * as jumpToPart does.
	 */
	public void loadPages() {
		ArrayList<ComicPicItem> items = pageLoader.getPageItems();
		for (ComicPicItem item : items) {
			ComicPicItem childItem = (ComicPicItem) item.clone();
			pages.add(childItem);
		}
		notifyDataSetChanged();

	}

	@Override
	public void onViewTap(View view, float x, float y) {
		if (listener != null) {
			listener.onTapAt(x, y);
		}
	}

	// item position: always POSITION_NONE so pages are recreated
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}
}
