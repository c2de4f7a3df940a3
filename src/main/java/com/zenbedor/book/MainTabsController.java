/*
 * Builds the main screen once the welcome is dismissed. onCreate sets up the TabHost with one tab
 * per TabSpec and a listener for tab changes. It then creates each tab's fragment by reflection
 * and adds all of them in one transaction. Finally it wires the feedback button and the search
 * bar. tabs and tabFragments are parallel arrays indexed by tab position.
 */
package com.zenbedor.book;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.zenbedor.base.uilib.BaseImageView;
import com.zenbedor.ui.fragment.BaseFragment;
import com.zenbedor.ui.fragment.BasePage;
import com.zenbedor.ui.comic.IndicatorTabFragment;
import com.zenbedor.ui.download.SettingFragment;

import java.lang.reflect.Constructor;

public class MainTabsController extends BasePage {

	/**
	 * Order sets the tab index; TabChangeListener matches tags, and setHeaderTitle uses the
	 * titles.
	 */
	final TabSpec[] tabs = new TabSpec[] { 
			new TabSpec("comic", "tab1", R.id.tabview2,IndicatorTabFragment.class, 
					"IndicatorFragment","\u6587\u6e0a\u9601"),
			new TabSpec("fav", "tab4", R.id.tabview5,SettingFragment.class,
					"SettingFragment","\u6211\u7684")
			};
	/**
	 * One slot per TabSpec; a slot is null when createFragment fails.
	 */
	final BaseFragment[] tabFragments = new BaseFragment[tabs.length];
	private TabHost tabHost;
	
	public MainTabsController(Activity activity) {
		super(activity);
	}
	
	private View.OnTouchListener searchTouchListener = new SearchTouchListener(this);
	
	private View createTabView() {
		return View.inflate(activity, R.layout.tabbtn, null);
	}
	
	@Override
	public void onCreate() {

		tabHost = (TabHost) activity.findViewById(R.id.myTabHost);
		// setup() is required before addTab on a TabHost that is looked up with findViewById.
		tabHost.setup();
		
		for (int i = 0; i < tabs.length; i++) {
			View tabview = createTabView();
			((BaseImageView)tabview.findViewById(R.id.tip_image)).loadImage(tabs[i].iconName,activity);
			tabHost.addTab(tabHost.newTabSpec(tabs[i].tag)
					.setIndicator(tabview).setContent(tabs[i].containerId));
		}
		
		tabHost.setOnTabChangedListener(new TabChangeListener(this));
		
		// This runs before the fragments exist, so if the change listener fires here it finds null
		// slots and skips onPageShow.
		selectTab(0);
		
		// tab切换的fragment容器
		FragmentTransaction transaction = ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction();
		
		for (int i = 0; i < tabs.length; i++) {	
			tabFragments[i] = tabs[i].createFragment();
			transaction.add(tabs[i].containerId, tabFragments[i], tabs[i].fragmentTag);
		}
		
		// A transition of 0 means no transition animation.
		transaction.setTransition(0);
		
		// commit is asynchronous, so the fragments attach on a later main-thread pass.
		transaction.commit();
		
		// Field initializers run at construction, so this listener is already set even though it
		// is declared below.
		activity.findViewById(R.id.feedback).setOnClickListener(feedbackClickListener);
		
		EditText searchBar = (EditText) activity.findViewById(R.id.search_bar_et);
		// Not focusable, so a tap does not open the keyboard; the touch listener opens the search
		// fragment instead.
		searchBar.setFocusable(false);
		searchBar.setOnTouchListener(searchTouchListener);
	}
	View.OnClickListener feedbackClickListener = new FeedbackClickListener(this);
	

	public void selectTab(int index) {
		tabHost.setCurrentTab(index);
	}

	/**
	 * index must be within tabs, for example 0 or 1.
	 */
	public void setHeaderTitle(int index) {
		TextView titleView = (TextView) activity.findViewById(R.id.headtitle);
		titleView.setText(tabs[index].title);
	}

	/**
	 * Describes one tab: indicator icon name, TabHost tag, content container id, fragment class,
	 * fragment tag and header title.
	 */
	class TabSpec {
		public TabSpec(String iconName, String tag, int containerId,
					   Class fragmentClass,String fragmentTag,String title) {
			this.iconName = iconName;
			this.tag = tag;
			this.containerId = containerId;
			this.fragmentClass = fragmentClass;
			this.fragmentTag = fragmentTag;
			this.title = title;
		}

		public String title;
		public String iconName;
		public String tag;
		public int containerId;
		public Class fragmentClass;
		public String fragmentTag;

		/**
		 * Needs a public no-argument constructor; on failure it prints the stack trace and returns
		 * null.
		 */
		public BaseFragment createFragment() {
			BaseFragment fragment = null;
			try {
				Constructor c = fragmentClass.getConstructor();
				fragment = (BaseFragment)c.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return fragment;
		}
		
	}

	@Override
	protected void onHide() {
		
	}
	
	/**
	 * Returns the current tab's fragment, which may be null if its creation failed.
	 */
	public Fragment getFragment() {
		return tabFragments[tabHost.getCurrentTab()];
	}
	
}
