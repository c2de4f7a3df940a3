/*
 * Keeps a stack of tag and fragment pairs that mirrors the activity's fragment back stack, one
 * pair for each page shown over the main frame. showFragment commits a back stack entry and pushes
 * a pair. navigateTo, closeFragment and closeFragmentInclude pop back stack entries, then remove
 * the matching number of pairs through popFragment, which resumes the new top or shows the tabs
 * again. Pop counts come from back stack indices, so both stacks must grow and shrink together. An
 * empty stack stands for the main page, under MAIN_FRAGMENT_TAG.
 */
package com.zenbedor.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.PageStats;
import com.zenbedor.base.log.Logger;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;

import java.util.Stack;

public class FragmentControl {
	private static FragmentControl instance = new FragmentControl();

	enum FragmentType {
		Type_Sub_Flag, Type_Main_Flag, Type_Content_Flag
	};

	/**
	 * The top pair is the page showing. Index i lines up with back stack entry i because
	 * showFragment adds one of each.
	 */
	Stack<Pair<String, Fragment>> fragmentStack = new Stack<Pair<String, Fragment>>();
	static final String TAG = "FragmentControl";
	public static final String MAIN_FRAGMENT_TAG = "MainFragment";
	
	
	private Bitmap loadingBitmap = null;
	

	public static FragmentControl getInstance() {
		Assert2.check();
		return instance;
	}

	/**
	 * Clears only the tracked pairs; the FragmentManager back stack is left as it is.
	 */
	public void init() {
		Logger.logDebug(TAG, "init");
		this.fragmentStack.clear();
	}

	public void release() {
		Logger.logDebug(TAG, "realese");
		this.fragmentStack.clear();
	}

	// view 显示fraemnt
	public boolean showMainFragment(Fragment fragment, String ftag,int anim) {
		
		// Any Throwable raised while showing is logged and turned into a false result.
		boolean result = false;
		try {
			result = showFragment(fragment, ftag, FragmentType.Type_Main_Flag,anim);
		} catch (Throwable t) {
			Logger.logError(TAG, "show main fragement error");
		}
		return result;
	}
	
	public boolean showMainFragment(Fragment fragment, String ftag) {
		boolean result = false;
		try {
			result = showFragment(fragment, ftag, FragmentType.Type_Main_Flag,0);
		} catch (Throwable t) {
			Logger.logError(TAG, "show main fragement error");
		}
		return result;
	}

	/**
	 * Returns false without changing anything when ftag matches the current tag; otherwise it
	 * commits and returns true.
	 */
	boolean showFragment(Fragment fragment, String ftag, FragmentType type,int anim) {
		Assert2.check(fragment instanceof SwipeBackFragment,"FragmentControl 没有继承basefragment");
		
		FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
		
		String currentTag = this.getCurrentTag();
		// A tag equal in text to the current one counts as already showing.
		if (TextUtils.equals(currentTag, ftag)) {
			return false;
		}
		FragmentTransaction transaction = manager.beginTransaction();
		
		// An anim of 0 means no custom enter animation; the exit animation is always 0.
		if(anim != 0)
			transaction.setCustomAnimations( anim, 0);
		
		transaction.add(R.id.main_frame, fragment, ftag);

		// Hides the pair just below the current top, so the current top stays visible beneath the
		// new fragment and only the top two remain shown.
		if (fragmentStack.size() > 1) {
			Fragment previousFragment = fragmentStack.get(fragmentStack.size() - 2).second;
			transaction.hide(previousFragment);
		}
			


		// TRANSIT_NONE means no animation beyond the one set above.
		transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// The entry is named ftag, which popToTag and closeFragmentInclude match by substring.
		transaction.addToBackStack(ftag);

		// The pair is pushed before commit, so when the new fragment resumes, getCurrentFragment
		// already returns it and its onPageShow can fire.
		pushFragment(fragment, ftag);

		transaction.commit();
		
		
		return true;

	}

	void pushFragment(Fragment fragment, String ftag) {

		// On the main page the tab bar is hidden. Otherwise the covered fragment's onPause is
		// called directly, so a BaseFragment or SwipeBackFragment runs onPageHide.
		if (isMainFragment()) {
			MainActivity.getInstance().getTabsController().hide();
		} else {
			Fragment lastfragment = this.getCurrentFragment();
			if (lastfragment != null)
				lastfragment.onPause();
		}
		
		Pair<String, Fragment> p = new Pair(ftag, fragment);
		fragmentStack.push(p);

		PageStats.currentPage = fragment.getClass().getName();
		PageStats.pageStartTime = System.currentTimeMillis();

		Logger.logDebug(TAG, "show fragment:" + fragment.getClass().getName());
	}

	/**
	 * Searches from the bottom and returns the first pair whose tag equals tag, or null if none
	 * does.
	 */
	public Fragment findFragment(String tag) {
		for (int i = 0; i < fragmentStack.size(); i++) {
			Pair<String, Fragment> p = fragmentStack.get(i);

			if (p.first.equals(tag) == true) {
				return p.second;

			}

		}
		return null;
	}

	// key fragment tag name
	public boolean navigateTo(String tag) {
		
		Logger.logDebug(TAG, "naviMainFragment to: " + tag);
		boolean result = false;
		try {
			// The main tag clears everything yet leaves result false. Any other tag gives true
			// only when popToTag finds it, and an Exception also gives false.
			if (MAIN_FRAGMENT_TAG.equals(tag) ) {
				clearBackStack();
			} else {
				result = popToTag(tag);
			}
		} catch (Exception e) {
			Logger.logError(TAG, "naviMainFragment to:" + tag + "error!");
		}
		return result;
	}

	private void clearBackStack() {
		FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
		int count = manager.getBackStackEntryCount();
		Logger.logDebug(TAG, "clearBackStack count:" + count);
		if (count > 0) {
			// Popping the oldest entry inclusive removes every entry; all pairs are then dropped
			// to match.
			FragmentManager.BackStackEntry oldEntry = manager.getBackStackEntryAt(0);
			// pop inclusive
			manager.popBackStack(oldEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
			popAllFragment();

		}

	}

	private boolean popToTag(String ftag) {
		FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();

		int count = manager.getBackStackEntryCount();
		Logger.logDebug(TAG, "naviMainFragment count:" + count + " ftag:" + ftag);

		// The first entry whose name contains ftag wins. Example: entries A, B, C with three pairs
		// and ftag B gives i = 1, so entry 2 (C) is popped and popFragment gets (3 - 1) - 1 = 1,
		// leaving B on top. A match on the last entry pops nothing but still returns true, and an
		// empty ftag never matches.
		for (int i = 0; i < count; i++) {
			FragmentManager.BackStackEntry oldEntry = manager.getBackStackEntryAt(i);
			if (oldEntry != null && !TextUtils.isEmpty(ftag)
					&& oldEntry.getName().contains(ftag)) {
				if (i < count - 1) {
					FragmentManager.BackStackEntry newEntry = manager.getBackStackEntryAt(i + 1);
					manager.popBackStack(newEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
					popFragment((fragmentStack.size() - 1) - i);
				}
				return true;

			}
		}
		return false;
	}

	/**
	 * Pops up to count pairs, logging an error for each missing one. It then shows the tab bar for
	 * the main page, or calls onResume directly on the new top so it can run onPageShow, and
	 * restarts page timing.
	 */
	void popFragment(int count) {
		Logger.logDebug(TAG, "popFragment count:" + count);
		for (int i = 0; i < count; i++) {
			if (fragmentStack.size() > 0) {
				Pair<String, Fragment> p = fragmentStack.pop();

				Logger.logDebug(TAG, "pop fragment:" + p.first);
			}else {
				Logger.logError(TAG, "pop fragment error");
			}

		}
		if (isMainFragment()) {
			MainActivity.getInstance().getTabsController().show();
			PageStats.currentPage = MAIN_FRAGMENT_TAG;

		} else {
			Fragment fragment = getCurrentFragment();
			if (fragment != null) {
				fragment.onResume();
				PageStats.currentPage = fragment.getClass().getName();
				
				PageStats.pageStartTime = System.currentTimeMillis();

			}
		}
	}

	void popAllFragment() {
		Logger.logDebug(TAG, "popAllFragment");
		this.fragmentStack.clear();
		PageStats.currentPage = MAIN_FRAGMENT_TAG;
	}

	/**
	 * Removes only the newest back stack entry and its pair. Returns false when the back stack is
	 * empty or an Exception occurs.
	 */
	public boolean closeFragment() {
		Logger.logDebug(TAG, "closeFragment in");
		try {
			FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();

			int count = manager.getBackStackEntryCount();

			Logger.logDebug(TAG, "closeFragment count:" + count);

			if (count > 0) {
				FragmentManager.BackStackEntry oldEntry = manager.getBackStackEntryAt(count - 1);
				manager.popBackStack(oldEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
				popFragment(1);
				return true;
			}

		} catch (Exception e) {
			Logger.logError(TAG, "closeFragment error!");
		}
		return false;
	}

	public boolean closeFragmentInclude(String name) {
		Logger.logDebug(TAG, "closefragmentinclude to: " + name);
		try {
			FragmentManager manager = MainActivity.getInstance().getSupportFragmentManager();
			int count = manager.getBackStackEntryCount();
			// Example: entries A, B, C with three pairs and name B gives i = 1, so B and C are
			// popped and popFragment gets 3 - 1 = 2, leaving A on top. An Exception is logged at
			// info level and gives false.
			for (int i = 0; i < count; i++) {
				FragmentManager.BackStackEntry oldEntry = manager.getBackStackEntryAt(i);
				if (oldEntry != null && !TextUtils.isEmpty(name)
						&& oldEntry.getName().contains(name)) {
					// Pops entry i and every entry above it, the last entry included.
					if (i < count) {
						oldEntry = manager.getBackStackEntryAt(i);
						manager.popBackStack(oldEntry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
						popFragment((fragmentStack.size())  - i);
					}
					return true;
				}
			}

		} catch (Exception e) {
			Logger.logInfo(TAG, "closefragmentinclude to: " + name + "error!");
		}

		return false;
	}

	

	/**
	 * True when the stack is empty, because getCurrentTag then returns MAIN_FRAGMENT_TAG, or when
	 * the top pair carries that tag.
	 */
	public boolean isMainFragment() {
		if(this.getCurrentTag().equals(MAIN_FRAGMENT_TAG))
			return true;
		return false;
	}

	/**
	 * With an empty stack it falls back to the tab controller's fragment; any exception is printed
	 * and null is returned.
	 */
	public Fragment getCurrentFragment() {

		Fragment fragment = null;
		try {
			if (fragmentStack.size() > 0) {
				fragment = fragmentStack.get(fragmentStack
						.size() - 1).second;
			} else if (MainActivity.getInstance() != null && MainActivity.getInstance().getTabsController() != null){
				fragment = MainActivity.getInstance().getTabsController().getFragment();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return fragment;
	}

	public String getCurrentTag() {
		if (fragmentStack.size() > 0) {
			return fragmentStack.get(fragmentStack.size() - 1).first;

		}
		return MAIN_FRAGMENT_TAG;
	}

	/**
	 * Only a SwipeBackFragment on top receives the key; any other fragment, or none, gives false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment frag = getCurrentFragment();
		if(frag != null && frag instanceof SwipeBackFragment){
			SwipeBackFragment baseFrag = (SwipeBackFragment)frag;
			return baseFrag.onKeyDown(keyCode,event);
		}
		
		return false;
	}
	
	// decoded once and cached
	public Bitmap getLoadingBitmap(){
		// The first call needs MainActivity's resources, so the activity must exist by then.
		if (loadingBitmap == null) {
			loadingBitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(),R.drawable.imageloading);
		}
		Assert2.check(loadingBitmap != null);
		return loadingBitmap;
	}

	

}
