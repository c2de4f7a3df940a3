/*
 * Shows one comic chapter as a pager of pictures, with header and footer panels that hide
 * themselves after three seconds. onCreateView reads the comic and chapter from the arguments,
 * builds a ComicPicLoader, wires the VertPagerAdapter through applyPagedMode and starts loading;
 * onListLoaded then fills the adapter and moves to the saved page. Taps, seek-bar moves and pager
 * changes all end up in onTapAt, onPageSelected and setPanelVisible, which share currentPage,
 * pageCount and panelVisible. Going past the last page shows an end panel whose buttons call
 * jumpToPart to swap in the loader for a neighbouring chapter.
 */
package com.zenbedor.ui.comic;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.base.utils.DeviceInfo;
import com.zenbedor.base.utils.Timer;
import com.zenbedor.book.App;
import com.zenbedor.book.R;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.ui.fragment.SwipeBackFragment;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The fragment is itself the double-tap and touch listener, so raw pager touches pass through one
 * GestureDetector before the end-of-chapter swipe check.
 */
public class ComicReadFragment extends SwipeBackFragment implements GestureDetector.OnDoubleTapListener, View.OnTouchListener, ComicReadCallback, ComicPicLoader.PageListListener {
	/**
	 * Every tap path and onPageShow branch on this flag; false skips pager wiring, makes any tap
	 * toggle the panels and forces landscape.
	 */
	private boolean pagedMode = true;

	/**
	 * Arguments are set only when comic is non-null; a null part is still stored, but onCreateView
	 * then skips setComicData and most of the view stays unwired.
	 */
	public static final ComicReadFragment newInstance(ComicInfoBase comic, ComicPart part) {
		ComicReadFragment fragment = new ComicReadFragment();
		if (comic != null) {
			Bundle args = new Bundle(1);
			args.putSerializable("comicInfo", comic);
			args.putSerializable("comicPart", part);
			fragment.setArguments(args);
		}
		return fragment;
	}

	// creates the reader view
	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			Serializable comic = args.getSerializable("comicInfo");
			Serializable part = args.getSerializable("comicPart");
			// Both values must be present; otherwise comicPart stays null and the whole chapter
			// setup block below is skipped, leaving only the back button wired.
			if (comic != null && part != null) {
				setComicData((ComicInfoBase) comic, (ComicPart) part);
			}
		}
		View allLayout = inflater.inflate(R.layout.read_fragment, container, false);
		rootView = allLayout;
		// The timer must exist before applyPagedMode runs, because setPanelVisible cancels and
		// restarts it.
		hideTimer = new Timer(new HidePanelTimerListener(this));
		View backBtn = allLayout.findViewById(R.id.btnback);
		backBtn.setOnClickListener(clickListener);
		if (comicPart != null) {// 拿到章节对象
			View reportbtn = allLayout.findViewById(R.id.reportbtn);
			reportbtn.setOnClickListener(clickListener);

			if (comicPart instanceof LocalPartTask) {// 如果章节是本地章节
				localPart = true;
				// Local chapters start with the report button hidden, and setPanelVisible leaves
				// the button alone while localPart is set.
				reportbtn.setVisibility(View.INVISIBLE);
			}
			TextView titleTx = (TextView) allLayout.findViewById(R.id.headTitle);
			titleTx.setText(comicPart.name);
			// Records this chapter's index as the comic's read position before any page is shown.
			ReadProgressStore.getInstance().setReadPage(comicInfo.rid, comicPart.index);
			pageLoader = new ComicPicLoader(comicPart);
			pageLoader.setCompleteListener(this);
			SeekBar progressBar = (SeekBar) allLayout.findViewById(R.id.readprogress);
			progressBar.setOnSeekBarChangeListener(seekListener);
			// Must run after pageLoader is assigned, because it hands the loader to the adapter
			// and registers the adapter as the loader's page listener.
			applyPagedMode(pagedMode);
			TextView nightBtn = (TextView) allLayout.findViewById(R.id.nightMode);
			if (App.nightMode) {
				nightBtn.setText("白天");
			} else {
				nightBtn.setText("夜晚");
			}
			nightBtn.setOnClickListener(clickListener);
			// The first-run tip appears once: the flag defaults to true and is cleared straight
			// away. While the tip is up, the control panel is one third of the screen high, e.g.
			// 640 px on a 1920 px screen.
			if (ConfigFacade.getBoolean("appconfig", "vert_read_new_tip", true)) {
				View v = allLayout.findViewById(R.id.newtipPanel);
				v.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DeviceInfo.screenHeight / 3);
				allLayout.findViewById(R.id.controlpanel).setLayoutParams(params);
				ConfigFacade.setBoolean("appconfig", "vert_read_new_tip", false, false);
				v.setOnTouchListener(new PanelTouchHider(this, v));
			}
			// Starts the list fetch; setup continues in onListLoaded.
			pageLoader.loadPages();
			allLayout.findViewById(R.id.lasttop).setOnClickListener(clickListener);
			allLayout.findViewById(R.id.lastbottomleft).setOnClickListener(clickListener);
			allLayout.findViewById(R.id.lastbottomright).setOnClickListener(clickListener);
			// Single taps reach onSingleTapConfirmed through this detector because the fragment
			// registers itself as its double-tap listener.
			gestureDetector = new GestureDetector(allLayout.getContext(), new ReadGestureListener(this));
			gestureDetector.setOnDoubleTapListener(this);
			ViewPager pager = (ViewPager) rootView.findViewById(R.id.comic_viewpager);
			pager.setOnTouchListener(this);
			ComicList list = ModuleRegistry.getListManager().getList(ListType.LIST_RECENT);
			// At most one entry is removed each time a comic is opened, and only when the recent
			// list already holds more than 100 comics.
			if (list.size() > 100) {
				list.remove(0);
			}
			ModuleRegistry.getListManager().addComic(ListType.LIST_RECENT, comicInfo);
		}
		return allLayout;
	}

	/**
	 * One click listener and one seek listener serve every button and the seek bar; both read the
	 * fragment's package-private fields directly.
	 */
	private ReadClickListener clickListener = new ReadClickListener(this);
	private ProgressSeekListener seekListener = new ProgressSeekListener(this);
	/**
	 * Labels the end panel with the neighbouring chapter names, found by using comicPart.index as
	 * a position in arrComicParts; the first and last chapters get the fallback text. E.g. with 5
	 * chapters and index 4, "next" falls back and "previous" shows the chapter at position 3.
	 */
	private void updatePartTitles() {
		TextView prepartname = (TextView) rootView.findViewById(R.id.prepartname);
		TextView nextpartname = (TextView) rootView.findViewById(R.id.nextpartname);
		TextView lasttoptip = (TextView) rootView.findViewById(R.id.lasttoptip);
		lasttoptip.setText(comicPart.name + "阅读完毕,点击此处返回");
		if (comicInfo != null && comicInfo.arrComicParts != null) {
			if (comicPart.index < comicInfo.arrComicParts.size() - 1) {
				ComicPart part = comicInfo.arrComicParts.get(comicPart.index + 1);
				nextpartname.setText(part.name);
			} else {
				nextpartname.setText("没有了");
			}
			if (comicPart.index > 0) {
				ComicPart part = comicInfo.arrComicParts.get(comicPart.index - 1);
				prepartname.setText(part.name);
			} else {
				prepartname.setText("没有了");
			}
		} else {
			nextpartname.setText("没有了");
			prepartname.setText("没有了");
		}
	}

	@Override
	public void onListLoaded(boolean networkok) {
		if (networkok) {
			pageCount = pageLoader.getPageItems().size();
			int page = ReadProgressStore.getInstance().getReadCount(comicInfo.rid);
			adapter.loadPages();
			ViewPager pager = (ViewPager) rootView.findViewById(R.id.comic_viewpager);
			pager.setCurrentItem(page, false);
			pageLoader.requestPage(page);
			updatePartTitles();
		} else {
			// On failure nothing is added to the adapter, so the pager stays empty and pageCount
			// keeps its previous value.
			ToastUtil.show("网络有问题，取图片列表失败，请返回重新进入");
		}
	}

	/**
	 * Set when the chapter is a LocalPartTask; it controls whether the report button is ever
	 * shown.
	 */
	private boolean localPart;

	public static final String TAG = "ReadComicFragment";
	/**
	 * Reuses one adapter across chapters, rebinding it to the current loader and making it that
	 * loader's page listener. It also shows the panels, which restarts the hide timer.
	 */
	private void applyPagedMode(boolean pagedMode) {
		this.pagedMode = pagedMode;
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.comic_viewpager);
		setPanelVisible(true);
		if (this.pagedMode) {
			pager.setVisibility(View.VISIBLE);
			if (adapter == null) {
				adapter = new VertPagerAdapter();
			}
			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(adapter);
			adapter.setPageLoader(pageLoader);
			pageLoader.setListener(adapter);
			pager.setCurrentItem(currentPage, false);
			adapter.setCallback(this);
		}
	}

	
	/**
	 * Saves progress for the comic, releases the old loader, swaps in a new one for the chapter and
	 * resets the display to page 0 before loading.
	 */
	public void jumpToPart(ComicPart part) {
		if (part == null) {
			return;
		}
		// The new chapter's index is saved before anything loads, so the stored progress points at
		// it even if the list fetch fails.
		ReadProgressStore.getInstance().setReadPage(comicInfo.rid, part.index);
		setComicData(comicInfo, part);
		TextView titleTx = (TextView) rootView.findViewById(R.id.headTitle);
		titleTx.setText(comicPart.name);
		pageLoader.release();
		pageLoader = new ComicPicLoader(comicPart);
		pageLoader.setCompleteListener(this);
		// Clearing the shared list empties the pager until onListLoaded refills it. Without this,
		// adapter.loadPages would append the new chapter after the old pages.
		adapter.getPages().clear();
		applyPagedMode(pagedMode);
		// With the list empty, this sets currentPage and pageCount to 0 and shows "1 | 0" with the
		// seek bar at 0.
		onPageSelected(0);
		pageLoader.loadPages();
		updatePartTitles();
	}

	/**
	 * Copies of the adapter's list size and the selected position. onPageSelected refreshes both,
	 * and onTapAt and onTouch compare against them.
	 */
	int pageCount = 0;
	int currentPage = 0;

	@Override
	public void onPageShow() {
		super.onPageShow();
		setSwipeEnabled(false);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if (!pagedMode && getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	@Override
	public void onPageHide() {
		super.onPageHide();
	}

	/**
	 * Package-private so ReadClickListener can check it; a new one is created for each chapter.
	 */
	ComicPicLoader pageLoader;

	// view destroyed: release the loader and the adapter
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (pageLoader != null) {
			pageLoader.release();
		}
		if (adapter != null) {
			adapter.release();
		}
	}

	View rootView;// 总view

	private void setComicData(ComicInfoBase comic, ComicPart part) {
		this.comicInfo = comic;
		this.comicPart = part;
	}

	ComicInfoBase comicInfo;// 漫画基本信息
	ComicPart comicPart;// 漫画章节

	/**
	 * Holds the target panel state. It changes before the hide animation finishes, so a quick
	 * second tap toggles against the new state.
	 */
	private boolean panelVisible = true;

	/**
	 * One animation listener serves both panels, and it hides both whenever either animation ends.
	 */
	Animation.AnimationListener listener = new PanelAnimationListener(this);
	VertPagerAdapter adapter;

	/**
	 * Each call cancels any pending hide, and showing restarts a 3000 ms countdown after which
	 * HidePanelTimerListener calls this with false. Hiding slides the header up and the footer
	 * down by their own heights over 250 ms. Because fillAfter is off, the views would return to
	 * their place afterwards, so PanelAnimationListener makes them invisible at the end.
	 */
	public void setPanelVisible(boolean visible) {
		if (hideTimer.isRunning()) {
			hideTimer.cancel();
		}
		if (visible) {
			hideTimer.start(3000);
		}
		View headlayout = rootView.findViewById(R.id.header);
		View bottomlayout = rootView.findViewById(R.id.bottom);
		panelVisible = visible;
		View reportbtn = rootView.findViewById(R.id.reportbtn);
		if (visible) {
			headlayout.setVisibility(View.VISIBLE);
			bottomlayout.setVisibility(View.VISIBLE);
			if (localPart == false) {
				reportbtn.setVisibility(View.INVISIBLE);
			}
		} else {
			if (localPart == false) {
				reportbtn.setVisibility(View.VISIBLE);
			}
			TranslateAnimation dis = new TranslateAnimation(0, 0, 0, -headlayout.getHeight());
			dis.setDuration(250);
			dis.setFillAfter(false);
			headlayout.startAnimation(dis);
			headlayout.getAnimation().setAnimationListener(listener);

			TranslateAnimation dis2 = new TranslateAnimation(0, 0, 0, bottomlayout.getHeight());
			dis2.setDuration(250);
			dis2.setFillAfter(false);
			bottomlayout.startAnimation(dis2);
			bottomlayout.getAnimation().setAnimationListener(listener);
		}
	}
	
	@Override
	public void onPageSelected(int position) {
		if (pageLoader != null) {
			ArrayList<ComicPicItem> pages = adapter.getPages();
			pageCount = pages.size();
			currentPage = position;
			// Skips the lookup when the list is shorter than the position, as it is during a
			// chapter switch.
			if (pages.size() > position) {
				ComicPicItem item = adapter.getPages().get(position);
				ReadProgressStore.getInstance().setReadCount(comicInfo.rid, item.page);
			}
			TextView progressTx = (TextView) rootView.findViewById(R.id.textprogress);
			progressTx.setText("" + (currentPage + 1) + " | " + pageCount);
			SeekBar progressBar = (SeekBar) rootView.findViewById(R.id.readprogress);
			if (pageCount == 0) {
				progressBar.setProgress(0);
			} else {
				progressBar.setProgress(((currentPage + 1) * 100) / pageCount);
			}
		}
	}

	@Override
	public void goToPage(int page) {
		ViewPager pager = (ViewPager) rootView.findViewById(R.id.comic_viewpager);
		pager.setCurrentItem(page, false);
	}

	@Override
	public void onTapAt(float x, float y) {
		if (pagedMode) {
			ViewPager pager = (ViewPager) rootView.findViewById(R.id.comic_viewpager);
			if (x > DeviceInfo.screenWidth / 4 && x < DeviceInfo.screenWidth * 3 / 4 && y > DeviceInfo.screenHeight / 4 && y < DeviceInfo.screenHeight * 3 / 4) {
				setPanelVisible(!panelVisible);
			} else if (y < DeviceInfo.screenHeight / 3) {
				setPanelVisible(!panelVisible);
			} else if (x < DeviceInfo.screenWidth / 2) {
				if (currentPage > 0) {
					pager.setCurrentItem(currentPage - 1, false);
				}
			} else if (x > DeviceInfo.screenWidth / 2) {
				if (currentPage < pageCount - 1) {
					pager.setCurrentItem(currentPage + 1, false);
				} else {
					setLastPanelVisible(true);
				}
			}
		} else {
			setPanelVisible(!panelVisible);
		}
	}

	@Override
	public int getCurrentPage() {
		return currentPage;
	}

	@Override
	public void setLastPanelVisible(boolean visible) {
		View lastpanel = rootView.findViewById(R.id.lastpanel);
		if (visible) {
			lastpanel.setVisibility(View.VISIBLE);
		} else {
			lastpanel.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public int getPageCount() {
		return pageCount;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		onTapAt(e.getX(), e.getY());
		return false;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	private Timer hideTimer;
	private GestureDetector gestureDetector;

	/**
	 * X of the first move event seen on the last page; 0 means no swipe is being tracked.
	 */
	private float swipeStartX = 0;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean result = false;
		if (gestureDetector != null) {
			result = gestureDetector.onTouchEvent(event);
		}
		Logger.logDebug(TAG, "action:" + event.getAction());
		if (pagedMode) {
			if (currentPage == pageCount - 1) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					if (swipeStartX == 0) {
						swipeStartX = event.getX();
					}
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					if (swipeStartX - event.getX() > 20) {
						setLastPanelVisible(true);
					}
					swipeStartX = 0;
				}
			} else {
				if (pageCount == 0) {
					setPanelVisible(!panelVisible);
				}
			}
		}
		return result;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			View lastpanel = rootView.findViewById(R.id.lastpanel);
			if (lastpanel != null && lastpanel.getVisibility() == View.VISIBLE) {
				setLastPanelVisible(false);
				result = true;
			}
		}
		return result;
	}

}
