package com.zenbedor.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.uilib.LoadingDialog;
import com.zenbedor.base.uilib.MultipleTextView;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.search.SearchHistory;
import com.zenbedor.ui.comic.ComicInfoFragment;
import com.zenbedor.ui.fragment.FragmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import site.StandInSite;

/**
 * Search from the main screen's search bar and from the search home, and the search history.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchTest {
	/**
	 * Each search fetches this exact URL, so countList() is the number of searches sent.
	 */
	private static final String LIST = "http://www.biquge.la/xiaoshuodaquan/";

	@Test
	public void searchBarSearchShowsMatchesRecordsKeywordAndOpensBook() throws Exception {
		MainActivity activity = TestHost.launch();
		// a tap (down + up) on the main screen's search bar opens one search page
		SearchOtherFragment search = tapSearchBar(activity, activity.findViewById(R.id.search_bar_et));
		EditText box = (EditText) search.getView().findViewById(R.id.searchbar);
		// Requests accumulate on the site across the test, so counts are compared against this
		// baseline.
		int before = countList();

		// an empty keyword is refused: the search button prompts, Enter does nothing
		search.getView().findViewById(R.id.search_bar_btn_search).performClick();
		assertEquals("请输入搜索词", ShadowToast.getTextOfLatestToast());
		enter(box);
		TestHost.frame(activity);
		assertEquals(before, countList());
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());

		// keyword + Enter (down and up): one request, progress dialog while loading, matching books only
		box.setText("城");
		enter(box);
		// Read right after Enter, before the looper runs, while the request is still pending.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof LoadingDialog && progress.isShowing());
		ListView list = (ListView) search.getView().findViewById(R.id.searchresult_list);
		assertTrue(TestHost.runUntil(activity, () -> list.getAdapter().getCount() > 0, 15000));
		assertFalse(progress.isShowing());
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(Arrays.asList("城南旧事录", "画中城"), names(list));
		// Enter sends both down and up, yet only one request goes out.
		assertEquals(before + 1, countList());
		assertEquals("城", SearchHistory.getInstance().getHistory().get(0));

		// scrolling to the end: the search list is one page (no more pages), so nothing is fetched or doubled
		SearchResultAdapter adapter = (SearchResultAdapter) list.getAdapter();
		// First visible 0, 2 visible, 2 in total: the last row is on screen. The idle state that
		// follows is when a next page would be asked for.
		adapter.onScroll(list, 0, 2, 2);
		adapter.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// The condition is always false, so this just runs the main looper for 500 ms. Its result
		// is ignored.
		TestHost.runUntil(activity, () -> false, 500);
		assertEquals(before + 1, countList());
		assertEquals(2, adapter.getCount());

		// tapping a result opens its book page
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestHost.frame(activity);
		ComicInfoFragment info = (ComicInfoFragment) FragmentControl.getInstance().getCurrentFragment();
		ComicInfoBase book = (ComicInfoBase) info.getArguments().getSerializable("comicInfo");
		assertEquals("城南旧事录", book.name);
		assertEquals("周默", book.cartoonist);
		assertTrue(TestHost.runUntil(activity, () -> StandInSite.requests().contains(book.partInfoPath), 10000));
	}

	@Test
	public void hotWordOnSearchHomeStartsSearch() throws Exception {
		MainActivity activity = TestHost.launch();
		SearchFragment home = new SearchFragment();
		FragmentControl.getInstance().showMainFragment(home, SearchFragment.TAG);
		TestHost.frame(activity);
		// a tap on the search home's own bar opens one search page with an empty box; Back returns
		SearchOtherFragment empty = tapSearchBar(activity, home.getView().findViewById(R.id.searchbar));
		assertEquals("", ((EditText) empty.getView().findViewById(R.id.searchbar)).getText().toString());
		// Back goes through the activity's onKeyDown, not the fragment.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(TestHost.runUntil(activity, () -> !empty.isAdded(), 5000));
		MultipleTextView hot = (MultipleTextView) home.getView().findViewById(R.id.search_hot_words_tv);
		hot.getChildAt(4).performClick(); // 林晓, an author
		TestHost.frame(activity);
		SearchOtherFragment search = (SearchOtherFragment) FragmentControl.getInstance().getCurrentFragment();
		assertEquals("林晓", ((EditText) search.getView().findViewById(R.id.searchbar)).getText().toString());
		ListView list = (ListView) search.getView().findViewById(R.id.searchresult_list);
		assertTrue(TestHost.runUntil(activity, () -> list.getAdapter().getCount() > 0, 15000));
		assertEquals(Arrays.asList("都市晨光"), names(list));
	}

	@Test
	public void historyIsNewestFirstWithoutDuplicatesCappedAt12AndKeptInTheCache() {
		SearchHistory history = new SearchHistory();
		history.clearHistory();
		for (int i = 1; i <= 13; i++) {
			history.addHistory("w" + i);
		}
		// 13 distinct words exceed the cap of 12 by one, so w1, the oldest, is dropped. Re-adding
		// w5 moves it to the front without growing the list, and the empty word is not stored.
		history.addHistory("w5");
		history.addHistory("");
		List<String> expected = Arrays.asList("w5", "w13", "w12", "w11", "w10", "w9", "w8", "w7", "w6", "w4", "w3", "w2");
		assertEquals(expected, history.getHistory());
		// a fresh instance (as after a restart) reads the same list back from the cache
		assertEquals(expected, new SearchHistory().getHistory());
		history.clearHistory();
		assertTrue(new SearchHistory().getHistory().isEmpty());
	}

	/** Taps (down + up) the bar where it is drawn and returns the one search page that opens. */
	private static SearchOtherFragment tapSearchBar(MainActivity activity, View bar) {
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// MotionEvent.obtain takes down time, event time, action, x, y and meta state. The
			// point is 5 px inside the bar's top-left corner, so it lands on the bar and not on
			// its edge.
			activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + 5, at[1] + 5, 0));
			TestHost.frame(activity);
		}
		// A down followed by an up must open exactly one search page, not one per event.
		assertEquals(1, activity.getSupportFragmentManager().getFragments().stream()
				.filter(f -> f instanceof SearchOtherFragment).count());
		return (SearchOtherFragment) FragmentControl.getInstance().getCurrentFragment();
	}

	private static void enter(View box) {
		long t = SystemClock.uptimeMillis();
		// Both events carry the same time, as one key press.
		box.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER, 0));
		box.dispatchKeyEvent(new KeyEvent(t, t, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER, 0));
	}

	private static int countList() {
		int n = 0;
		for (String url : StandInSite.requests()) {
			if (url.equals(LIST)) {
				n++;
			}
		}
		return n;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((ComicInfoBase) list.getAdapter().getItem(i)).name);
		}
		return names;
	}
}
