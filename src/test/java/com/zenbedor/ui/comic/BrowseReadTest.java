/*
 * Drives the book catalogue end to end on a Robolectric host. It launches the main activity,
 * switches to the third tab and finds a book in its waterfall list. It then opens that book's info
 * page and checks its fields, favourite toggle and chapter list. Finally it reads two chapters in
 * the reader, resumes reading, goes back and opens the author search. A second test opens an info
 * page for a book that cannot be loaded and checks that the failure toast appears and the
 * favourite list stays untouched.
 */
package com.zenbedor.ui.comic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.fragment.FragmentControl;

import org.dalvalor.wenku8.reader.activity.Wenku8ReaderActivityV1;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;

/**
 * Browse the 文渊阁 catalogue, open a book page, read a chapter, through the stand-in site.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowseReadTest {

	@Test
	public void browseBookAndRead() throws Exception {
		MainActivity activity = TestHost.launch();
		// The tab host is looked up by its fragment tag, and its indicator children map one to one
		// onto pager pages, so clicking child 2 must move the pager to item 2.
		IndicatorTabFragment tabs = (IndicatorTabFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("IndicatorFragment");
		// 已收藏 + 首页 + 都市 + 历史; tap the title 都市
		assertEquals(4, tabs.getIndicator().getChildCount());
		tabs.getIndicator().getChildAt(2).performClick();
		// TestHost.frame lets the click's page change settle before the pager position is read.
		TestHost.frame(activity);
		assertEquals(2, tabs.pager.getCurrentItem());

		// The list is taken from the third tab's fragment view, so that fragment's view must
		// already exist after the tab switch.
		XListView list = (XListView) tabs.tabs.get(2).fragment.getView().findViewById(R.id.waterfall_list);
		// The wait succeeds only once the loaded page has been drawn, because texts() reads the
		// attached rows rather than the adapter; the assertion fails if that takes longer than
		// 30000 ms.
		assertTrue(TestHost.runUntil(activity, () -> texts(list).contains("城南旧事录"), 30000));
		List<String> names = texts(list);
		// One title outside this tab must be absent, which shows that the list holds only this
		// tab's books.
		assertTrue(names.contains("都市晨光") && names.contains("画中城") && !names.contains("长安月"));

		// pull-to-refresh: the header shows when the list was last loaded, not the placeholder
		list.c(false);
		// One drawn text must match two digits, dash, two digits, space, two digits, colon, two
		// digits, which is a time stamp rather than fixed text.
		assertTrue(texts(list).stream().anyMatch(s -> s.matches("\\d\\d-\\d\\d \\d\\d:\\d\\d")));
		// The result is not asserted, so the test goes on even if the refreshing text is still
		// showing after the wait.
		TestHost.runUntil(activity, () -> !texts(list).contains("正在刷新..."), 30000);

		// tap the book 都市晨光
		int pos = positionOf(list, "都市晨光");
		// getChildAt counts only attached rows, so the adapter position is offset by the first
		// visible one; for example position 5 with first visible 2 clicks child 3.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		// find() is called twice because the fragment may not exist yet, and loaded is read only
		// once it does.
		assertTrue(TestHost.runUntil(activity, () -> find(activity) != null && find(activity).loaded, 30000));
		ComicInfoFragment info = find(activity);
		View root = info.getView();
		assertEquals("林晓", text(root, R.id.info_cartoonist));
		assertEquals("2024-05-12 08:30", text(root, R.id.info_comic_update));
		TextView intro = (TextView) root.findViewById(R.id.info_comic_intro);
		assertTrue(intro.getText().toString().startsWith("一个普通青年"));
		intro.performClick();
		// Each tap on the intro switches its line limit, so two taps must take it from 999 back to
		// 3.
		assertEquals(999, intro.getMaxLines());
		intro.performClick();
		assertEquals(3, intro.getMaxLines());
		ListView parts = (ListView) root.findViewById(R.id.comicinfo_list);
		// A frame is run so the chapter list is laid out before its adapter count is read.
		TestHost.frame(activity);
		// The adapter holds one row besides the chapters, so a count of 4 means 3 chapters.
		assertEquals(3, parts.getAdapter().getCount() - 1);

		// 收藏 adds the book to LIST_RESTORE and a second tap takes it out
		TextView store = (TextView) root.findViewById(R.id.info_comic_store);
		store.performClick();
		// The favourite list is searched by the rid of the page's own comicInfo; -1 means it is
		// absent.
		assertNotEquals(-1, ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE).indexOfRid(info.comicInfo));
		assertEquals("取消收藏", store.getText().toString());
		// The second tap must both remove the entry and restore the button label, so the toggle is
		// checked in both directions.
		store.performClick();
		assertEquals(-1, ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE).indexOfRid(info.comicInfo));
		assertEquals("收藏", store.getText().toString());

		// tap chapter 第二章: the reader shows its text; next shows 第三章
		View row = parts.getChildAt(2);
		row.findViewById(R.id.part_name).performClick();
		// The click only records a start request, so the intent is taken from the shadow
		// application and the reader is built from it to receive the same extras.
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Wenku8ReaderActivityV1 reader = Robolectric.buildActivity(Wenku8ReaderActivityV1.class, started).setup().get();
		TextView body = reader.findViewById(R.id.reader_text);
		// The reader's text is filled asynchronously, so the test waits on its start rather than
		// reading it right away.
		assertTrue(TestHost.runUntil(activity, () -> body.getText().toString().startsWith("面试比想象中顺利"), 30000));
		assertEquals("第二章 第一份工作", ((TextView) reader.findViewById(R.id.reader_title)).getText().toString());
		// Next must load the following chapter into the same text view, so the wait watches the
		// body captured before the click.
		reader.findViewById(R.id.reader_next).performClick();
		assertTrue(TestHost.runUntil(activity, () -> body.getText().toString().startsWith("下班时下起了大雨"), 30000));
		// The reader is finished so that resume builds a fresh reader from a new intent.
		reader.finish();

		// 继续阅读 opens the chapter read last
		root.findViewById(R.id.info_comic_resume).performClick();
		// Resume must point at the last chapter read, which is the one reached by next rather than
		// the one first tapped.
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		reader = Robolectric.buildActivity(Wenku8ReaderActivityV1.class, started).setup().get();
		assertEquals("第三章 夜雨", ((TextView) reader.findViewById(R.id.reader_title)).getText().toString());

		// back returns to the grid; the book opened again still lists its 3 chapters
		root.findViewById(R.id.returnbtn).performClick();
		// Back removes the info fragment, so find() returning null marks the return to the grid.
		assertTrue(TestHost.runUntil(activity, () -> find(activity) == null, 30000));
		// The earlier pos is reused, which assumes the list order did not change while the info
		// page was open.
		list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
		assertTrue(TestHost.runUntil(activity, () -> find(activity) != null && find(activity).loaded, 30000));
		// Reopening must load the chapters again without duplicating them, so the count stays 3.
		assertEquals(3, find(activity).comicInfo.arrComicParts.size());

		// the author opens the search for that name
		find(activity).getView().findViewById(R.id.info_cartoonist).performClick();
		TestHost.frame(activity);
		// The author tap must have added a fragment under the search tag by the next frame.
		assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("SearchOtherFragment"));
	}

	@Test
	public void pageThatFailsToLoadShowsFailure() throws Exception {
		MainActivity activity = TestHost.launch();
		// The book is built by hand with an rid and path that the test expects not to load, so the
		// page must take its failure path.
		ComicInfoBase missing = new ComicInfoBase();
		missing.name = "不存在";
		missing.rid = "9999";
		missing.partInfoPath = "http://www.biquge.la/book/9999/";
		// The info fragment is shown directly through FragmentControl, skipping the list.
		FragmentControl.getInstance().showMainFragment(ComicInfoFragment.newInstance(missing), "ComicInfoFragment");
		// The failure toast is the only sign of the failed load, so the test waits on the latest
		// toast text.
		assertTrue(TestHost.runUntil(activity, () -> "(~_~;)".equals(ShadowToast.getTextOfLatestToast()), 30000));
		ComicInfoFragment info = find(activity);
		assertNotNull(info);
		// nothing was loaded, so 收藏 does nothing
		info.getView().findViewById(R.id.info_comic_store).performClick();
		// After a failed load the favourite tap must leave no entry for this rid.
		assertEquals(-1, ModuleRegistry.getListManager().getList(ListType.LIST_RESTORE).indexOfRid(missing));
	}

	/**
	 * Returns null when no fragment with the info tag is attached, which the waits above use to
	 * tell open from closed.
	 */
	private static ComicInfoFragment find(MainActivity activity) {
		return (ComicInfoFragment) activity.getSupportFragmentManager().findFragmentByTag("ComicInfoFragment");
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Scans adapter positions with getItemAtPosition, which counts header rows, so the index fits
	 * performItemClick directly; items that are not books are skipped and -1 means not found.
	 */
	private static int positionOf(ListView list, String name) {
		for (int i = 0; i < list.getCount(); i++) {
			Object item = list.getItemAtPosition(i);
			if (item instanceof ComicInfoBase && name.equals(((ComicInfoBase) item).name)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Collects the text of a view and all its descendants depth first, parent before children, so
	 * any drawn label can be matched.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view instanceof TextView) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}
}
