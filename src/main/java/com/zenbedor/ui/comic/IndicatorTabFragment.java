/*
 * Tabbed fragment that pairs a ViewPagerCompat with a TitleIndicator over a list of TabInfo
 * entries. setupViews asks initTabs for the tabs and the first page, then wires the pager, adapter
 * and indicator together. Scroll and selection events from the pager move the indicator and report
 * the selected tab title to StatsReporter. Each TabInfo creates its fragment lazily by reflection
 * and remembers the instance the adapter hands out. While the view exists, an EventBus observer
 * marks tabs as new through the indicator.
 */
package com.zenbedor.ui.comic;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenbedor.book.R;
import com.zenbedor.listener.stub.NoOpPageIndexListener;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.share.StatsReporter;
import com.zenbedor.ui.comic2.NovelSite;
import com.zenbedor.ui.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 选项卡控制器
 */
public class IndicatorTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	public static final String TAG = "IndicatorFragment";

	/**
	 * Index of the shown page; set from initTabs and updated by onPageSelected.
	 */
	protected int currentPage = 0;
	/**
	 * Page that was shown when scrolling last settled; it is -1 until setupViews runs.
	 */
	protected int lastSelected = -1;

	/* 标题索引 */
	protected TitleIndicator indicator;
	/* 选项卡对象索引 */
	protected ArrayList<TabInfo> tabs = new ArrayList<IndicatorTabFragment.TabInfo>();
	/** 页面适配器 */
	protected TabPagerAdapter adapter = null;
	/* 页面管理器 */
	protected ViewPagerCompat pager;

	/**
	 * 返回索引
	 *
	 * @see #indicator
	 */
	public TitleIndicator getIndicator() {
		return indicator;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.titled_fragment_tab, container, false);
		// setupViews needs rootView, so it must come after the inflate; the margin calls below
		// need the pager it finds.
		setupViews();
		/* 设置页边距 */
		pager.setPageMargin(getResources().getDimensionPixelSize(R.dimen.page_margin_width));
		pager.setPageMarginDrawable(R.color.page_viewer_margin_color);

		// Registered here and unregistered in onDestroyView, so each pair must stay matched.
		EventBus.getInstance().register(EventChannel.OBSERVER_NEWTAG, observer);
		return rootView;
	}

	@Override
	public void onDestroyView(){
		super.onDestroyView();
		EventBus.getInstance().unregister(EventChannel.OBSERVER_NEWTAG, observer);
		// tabs becomes null, so addTab, addTabs, selectTab and the pager callbacks must not run
		// after the view is destroyed; only getTabById checks for null.
		tabs.clear();
		tabs = null;
		adapter = null;
		pager = null;
		indicator = null;
	}

	View rootView;

	/**
	 * 初始化控件,设置索引数据,及分页适配器
	 *
	 * @see #indicator
	 * @see #tabs
	 * @see #pager
	 * @see #adapter
	 *
	 */
	private final void setupViews() {
		// initTabs fills tabs and returns the page to show first.
		currentPage = initTabs(tabs);
		// 创建适配器，关联Fragment
		adapter = new TabPagerAdapter(getActivity(), getChildFragmentManager(), tabs);
		// 初始化管理器
		pager = (ViewPagerCompat) rootView.findViewById(R.id.pager);
		pager.setAdapter(adapter);
		pager.setOnPageChangeListener(this);
		// The limit equals the tab count, so all tab pages are created and kept alive instead of
		// being rebuilt when scrolled away.
		pager.setOffscreenPageLimit(tabs.size());
		indicator = (TitleIndicator) rootView.findViewById(R.id.pagerindicator);
		// indicator must be set before setCurrentItem below, because the listener set above calls
		// indicator.onSwitched when the page changes.
		indicator.init(currentPage, tabs, pager);

		// 设置当前显示项
		pager.setCurrentItem(currentPage);
		lastSelected = currentPage;
	}

	/**
	 * 添加选项卡
	 *
	 * @param tab
	 *            选项卡
	 */
	public void addTab(TabInfo tab) {
		tabs.add(tab);
		// Requires setupViews to have run, since adapter is created there.
		adapter.notifyDataSetChanged();
	}

	/**
	 * @brief 添加多个选项卡
	 * @param tabinfos
	 *            选项卡列表
	 *
	 */
	public void addTabs(ArrayList<TabInfo> tabinfos) {
		tabs.addAll(tabinfos);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPageScrolled(int index, float percent, int offset) {
		// Converts the page index plus the pixel offset into an absolute scroll position: width
		// 1080, margin 20, index 2 and offset 300 give 1100 * 2 + 300 = 2500.
		indicator.onScrolled((pager.getWidth() + pager.getPageMargin()) * index + offset);
	}

	// 页面切换
	@Override
	public void onPageSelected(int page) {
		indicator.onSwitched(page);
		currentPage = page;
		// The bounds check keeps an index from an out-of-date pager out of tabs.get.
		if (page>=0 && page<tabs.size()) {
			String s = tabs.get(page).title;
			// 统计选项卡
			StatsReporter.reportIndicator(s);
		}
	}

	// 滚动状态变化
	@Override
	public void onPageScrollStateChanged(int state) {
		// lastSelected is updated only when scrolling stops.
		if (state == ViewPager.SCROLL_STATE_IDLE) {
			lastSelected = currentPage;
		}
	}

	/**
	 * 获取指定参数的选项卡
	 *
	 * @param tabid
	 *            选项卡参数
	 * @return 选项卡
	 *
	 * @see TabInfo
	 */
	public TabInfo getTabById(int tabid) {
		// Returns the first tab with a matching id, or null when none matches or the view has been
		// destroyed.
		if (tabs != null) {
			int size = tabs.size();
			for (int i = 0; i < size; ++i) {
				TabInfo tab = tabs.get(i);
				if (tab.getId() == tabid) {
					return tab;
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * 选中指定参数的选项卡
	 *
	 * @param tabid
	 *            选项卡参数
	 */
	public void selectTab(int tabid, boolean force) {
		// Selects the first tab with the id; with no match the pager stays on its current page.
		int size = tabs.size();
		for (int i = 0; i < size; ++i) {
			TabInfo tab = tabs.get(i);
			if (tab.getId() == tabid) {
				pager.setCurrentItem(i);
				break;
			}
		}
	}

	protected int initTabs(List<TabInfo> list) {
		// Tab 0 holds MyComicFragment with id 0. The site tabs follow with ids 1 to n and argument
		// NovelSite.args[i], so args must be at least as long as titles.
		list.add(new TabInfo(0, "已收藏", "", MyComicFragment.class));
		for(int i=0;i<NovelSite.titles.length;i++){
			list.add(new TabInfo(i+1, NovelSite.titles[i], NovelSite.args[i], RecommendComicFragment.class));
		}
		// Returns 1, so the first site tab is shown first rather than the MyComicFragment tab.
		return 1;
	}

	/**
	 * Marks tabs as new through the indicator when OBSERVER_NEWTAG events arrive.
	 */
	NoOpPageIndexListener observer = new TabPageChangeListener(this);

	public class TabPagerAdapter extends FragmentPagerAdapter
	{
		/** list of tabs */
		ArrayList<TabInfo> tabs = null;
		Context context = null;

		public TabPagerAdapter(Context con, FragmentManager fm, ArrayList<TabInfo> list)
		{
			super(fm);
			// Shares the fragment's own tabs list, so additions show up after
			// notifyDataSetChanged.
			tabs = list;
			context = con;
		}

		@Override
		public Fragment getItem(int position)
		{
			Fragment fragment = null;
			// An out-of-range position or a missing TabInfo gives a null fragment.
			if (null != tabs && position < tabs.size())
			{
				TabInfo tab = tabs.get(position);
				if (tab != null)
				{
					// The TabInfo builds the fragment once and returns the same instance
					// afterwards.
					fragment = tab.getFragment();
				}
			}
			return fragment;
		}

		@Override
		public int getItemPosition(Object object)
		{
			// Every page is rebuilt whenever notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

		@Override
		public int getCount()
		{
			if (null != tabs && tabs.size() > 0)
				return tabs.size();
			return 0;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TabInfo tabinfo = tabs.get(position);
			// FragmentPagerAdapter may return a fragment the FragmentManager already holds instead
			// of calling getItem, so the TabInfo is pointed at the instance that is actually
			// shown.
			Fragment fragment = (Fragment) super.instantiateItem(container, position);
			tabinfo.fragment = fragment;
			return fragment;
		}
	}

	/**
	 * One tab: its id, title, optional argument and the fragment class to instantiate, plus the
	 * fragment once created.
	 */
	public static class TabInfo implements Parcelable
	{
		/** 选项卡标题 */
		private String title = null;
		/** 是否选中 */
		public boolean checked = false;
		/** 选项卡名 */
		private int id;
		public Fragment fragment = null;
		private int extra;
		public boolean pinned = false;
		public String argument = null;

		public Class fragmentClass = null;
		public TabInfo(Parcel in)
		{
			// Reads fields in the order writeToParcel writes them: id, title, extra, then pinned
			// as 1 or 0.
			this.id = in.readInt();
			this.title = in.readString();
			this.extra = in.readInt();
			pinned = in.readInt() == 1;
		}

		public TabInfo(int id, String title, Class fragmentClass)
		{
			this(id, title, 0,fragmentClass);
		}

		public TabInfo(int id, String title, boolean checked,Class fragmentClass)
		{
			// Delegates with resId 0, so extra is 0 and argument stays null.
			this(id, title, 0, fragmentClass);
			this.checked = checked;
		}

		public TabInfo(int id, String title, int resId, Class fragmentClass)
		{
			this.title = title;
			this.id = id;
			this.extra = resId;
			this.fragmentClass = fragmentClass;
		}

		public TabInfo(int id, String title, String arg, Class fragmentClass)
		{
			this.title = title;
			this.id = id;
			this.argument = arg;
			this.fragmentClass = fragmentClass;
		}

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setExtra(int extra)
		{
			this.extra = extra;
		}

		public int getExtra()
		{
			return extra;
		}

		public Fragment getFragment()
		{
			try {
				if (fragment == null) {
					// Needs a public no-arg constructor. On failure the exception is printed and
					// null is returned, and creation is tried again on the next call.
					fragment = (Fragment) fragmentClass.getConstructor().newInstance();
					// Only a RecommendComicFragment receives argument, as its category.
					if(fragment instanceof RecommendComicFragment)
						((RecommendComicFragment)fragment).setCategory(argument);
				}
			} catch (Exception exception) {
				exception.printStackTrace();
			}
			return fragment;
		}

		@Override
		public int describeContents(){
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags){
			// Only id, title, extra and pinned are written; checked, argument and the fragment
			// class are not.
			dest.writeInt(this.id);
			dest.writeString(this.title);
			dest.writeInt(this.extra);
			dest.writeInt(pinned?1:0);
		}

		public static final Parcelable.Creator<TabInfo> CREATOR = new TabInfoCreator();
	}

	class TabHolder {
		int tabId;
		String tabTitle;
		String tabArg;
	}
}
