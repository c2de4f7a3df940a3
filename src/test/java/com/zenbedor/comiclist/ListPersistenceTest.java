package com.zenbedor.comiclist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.database.ComicDatabase;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.ui.comic.ComicInfoFragment;
import com.zenbedor.ui.comic.ComicReadFragment;
import com.zenbedor.ui.comic.MyComicFragment;
import com.zenbedor.ui.comic.ReadProgressStore;
import com.zenbedor.ui.download.HistoryFragment;
import com.zenbedor.ui.fragment.FragmentControl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Favourites (已收藏), reading history, the lists kept in biquge.db, and reading progress.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListPersistenceTest {

	/**
	 * The three jobs share one launch (the lists and the progress store are process-wide): favourites,
	 * reading progress, then the history of the books read on the way.
	 */
	@Test
	public void favouritesProgressAndHistoryAreKeptInTheDatabase() throws Exception {
		MainActivity activity = TestHost.launch();
		// The 已收藏 list must start empty for the checks below.
		ListView mine = (ListView) myComic(activity).getView().findViewById(R.id.waterfall_list);
		assertTrue(names(mine).isEmpty());

		// 收藏 on the book page: the 已收藏 tab shows the book, and a reloaded list manager reads it back
		View page = openBook(activity, "1001", "都市晨光").getView();
		page.findViewById(R.id.info_comic_store).performClick();
		assertTrue(TestHost.runUntil(activity, () -> names(mine).equals(Arrays.asList("都市晨光")), 5000));
		// reloaded() saves the lists and reads them back with a new manager, so this checks the
		// database, not the list in memory.
		assertEquals(Arrays.asList("都市晨光"), reloaded(activity, ListType.LIST_RESTORE));

		// tapping the favourite opens its book page, where 取消收藏 removes it for good
		back(activity);
		// ListView positions count header views first, while getChildAt counts only visible rows.
		// So the first favourite is at the header count, and its view is at that count minus the
		// first visible position.
		int pos = mine.getHeaderViewsCount();
		mine.performItemClick(mine.getChildAt(pos - mine.getFirstVisiblePosition()), pos, 0);
		// The tap opens a new book page. Wait until it is the current fragment and its loading
		// view is no longer visible.
		assertTrue(TestHost.runUntil(activity, () -> bookPage() != null && loaded(bookPage()), 15000));
		TextView store = (TextView) bookPage().getView().findViewById(R.id.info_comic_store);
		assertEquals("取消收藏", store.getText().toString());
		store.performClick();
		assertTrue(TestHost.runUntil(activity, () -> names(mine).isEmpty(), 5000));
		assertTrue(reloaded(activity, ListType.LIST_RESTORE).isEmpty());

		// read a chapter of this book, then of 长安月 (text reader)
		readFirstChapter(bookPage());
		back(activity);
		readFirstChapter(openBook(activity, "2001", "长安月"));
		back(activity);

		// the picture reader, opened on a downloaded first chapter as the download screen does:
		// the page turned to is saved and loaded back
		ComicReadFragment reader = ComicReadFragment.newInstance(picturebook(), downloadedPart(3));
		FragmentControl.getInstance().showMainFragment(reader, "ReadComicFragment");
		// Three page files give three pager pages.
		assertTrue(TestHost.runUntil(activity, () -> reader.getView() != null && pages(reader).getAdapter().getCount() == 3, 5000));
		// Index 2 is the third page. Without smooth scrolling, one frame settles it.
		pages(reader).setCurrentItem(2, false);
		TestHost.frame(activity);
		ReadProgressStore.getInstance().save();
		// A second store loads what save() wrote, as after a restart: chapter index 0, page 2
		// within it.
		ReadProgressStore restarted = newStore();
		restarted.load();
		assertEquals(0, restarted.getReadPage("3001"));
		assertEquals(2, restarted.getReadCount("3001"));
		back(activity);

		// history: newest first, kept in the database; 清空阅读历史 asks (取消 keeps it), 清空 empties it
		HistoryFragment history = new HistoryFragment();
		FragmentControl.getInstance().showMainFragment(history, HistoryFragment.TAG);
		assertTrue(TestHost.runUntil(activity, history::isAdded, 5000));
		ListView rows = (ListView) history.getView().findViewById(R.id.result_list);
		// The screen lists the newest book first, while the stored list comes back oldest first.
		assertEquals(Arrays.asList("画中城", "长安月", "都市晨光"), names(rows));
		assertEquals(Arrays.asList("都市晨光", "长安月", "画中城"), reloaded(activity, ListType.LIST_RECENT));
		history.getView().findViewById(R.id.tv_Right).performClick();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("清空阅读历史"));
		// 取消 must leave all three entries.
		button(ShadowDialog.getLatestDialog(), "取消").performClick();
		TestHost.frame(activity);
		assertEquals(3, names(rows).size());
		history.getView().findViewById(R.id.tv_Right).performClick();
		button(ShadowDialog.getLatestDialog(), "清空").performClick();
		assertTrue(TestHost.runUntil(activity, () -> names(rows).isEmpty(), 5000));
		assertTrue(reloaded(activity, ListType.LIST_RECENT).isEmpty());
	}

	@Test
	public void progressKeepsThePageOfTheOpenChapterForTheTwentyNewestBooks() throws Exception {
		// setReadPage keeps a book's open chapter and setReadCount the page within it. A page is
		// kept only for a book that has a chapter, and a new chapter resets the page to 0.
		ReadProgressStore store = newStore();
		store.setReadCount("9", 4); // no chapter yet for this book: nothing kept
		assertEquals(0, store.getReadCount("9"));
		store.setReadPage("9", 1);
		store.setReadCount("9", 4);
		store.setReadPage("9", 1); // same chapter keeps the page
		assertEquals(4, store.getReadCount("9"));
		store.setReadPage("9", 2); // another chapter starts at its first page
		assertEquals(0, store.getReadCount("9"));
		for (int i = 0; i < 20; i++) {
			store.setReadPage("b" + i, i); // 21 books: the oldest is dropped
		}
		// Book 9 was the oldest of 21, so it is dropped and reads as 0; b19 is the newest and
		// keeps 19.
		assertEquals(0, store.getReadPage("9"));
		assertEquals(19, store.getReadPage("b19"));
	}

	@Test
	public void aComicWhoseInsertFailedIsInsertedByALaterSave() {
		// An in-memory database with no tables yet.
		SQLiteDatabase db = SQLiteDatabase.create(null);
		ComicList list = new ComicList(1, ListType.LIST_RESTORE);
		list.add(picturebook());
		list.insertNewComics(db); // no table yet: the insert fails
		ComicDatabase.getInstance().onCreate(db);
		// The later save must try again the comic whose insert failed: it gets a storage id above
		// 0 and exactly one row.
		list.insertNewComics(db);
		assertTrue(list.get(0).getStorageID() > 0);
		assertEquals(1, DatabaseUtils.queryNumEntries(db, ComicDatabase.COMIC_TABLE));
	}

	// --- helpers ---

	/** Opens a book page as the catalogue grid does, with what its listing gives (id, name, URL). */
	private static ComicInfoFragment openBook(MainActivity activity, String id, String name) throws Exception {
		ComicInfoBase info = new ComicInfoBase();
		info.rid = id;
		info.name = name;
		info.partInfoPath = "http://www.biquge.la/book/" + id + "/";
		ComicInfoFragment page = ComicInfoFragment.newInstance(info);
		FragmentControl.getInstance().showMainFragment(page, "ComicInfoFragment");
		// Up to 15 seconds for the page to load its chapter list from the site.
		assertTrue(TestHost.runUntil(activity, () -> loaded(page), 15000));
		return page;
	}

	private static void back(MainActivity activity) {
		// Back goes through the activity's key handling, as the hardware key does; one frame runs
		// the pop.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		TestHost.frame(activity);
	}

	/** A fresh store, as the next start of the app has. */
	private static ReadProgressStore newStore() throws Exception {
		// Reflection builds an instance apart from getInstance(), so load() reads only what was
		// saved.
		Constructor<ReadProgressStore> c = ReadProgressStore.class.getDeclaredConstructor();
		c.setAccessible(true);
		return c.newInstance();
	}

	private static ComicInfoBase picturebook() {
		ComicInfoBase book = new ComicInfoBase();
		book.rid = "3001";
		book.name = "画中城";
		return book;
	}

	/** The first chapter of the picture book as a finished download leaves it: page files 0..n-1. */
	private static LocalPartTask downloadedPart(int pages) throws Exception {
		LocalPartTask part = new LocalPartTask();
		part.index = 0;
		part.name = "第一话";
		part.pageSum = pages;
		part.status = LocalPartTask.LocalStatus.Status_DownFinish;
		File dir = Files.createTempDirectory("part").toFile();
		for (int i = 0; i < pages; i++) {
			// Page files are named 0 to n-1 with no extension, copied from page1 to pageN of the
			// site's pictures.
			Files.copy(new File("stubs/site/data/img/page" + (i + 1) + ".png").toPath(), new File(dir, "" + i).toPath());
		}
		part.path = dir.getPath();
		return part;
	}

	private static ViewPager pages(ComicReadFragment reader) {
		return (ViewPager) reader.getView().findViewById(R.id.comic_viewpager);
	}

	private static boolean loaded(ComicInfoFragment page) {
		return page.getView() != null && page.getView().findViewById(R.id.loading).getVisibility() != View.VISIBLE;
	}

	private static void readFirstChapter(ComicInfoFragment page) {
		ListView parts = (ListView) page.getView().findViewById(R.id.comicinfo_list);
		// Child 1 is the first chapter row; child 0 is not a chapter.
		parts.getChildAt(1).findViewById(R.id.part_name).performClick();
	}

	private static ComicInfoFragment bookPage() {
		Fragment f = FragmentControl.getInstance().getCurrentFragment();
		// Null unless a book page is the current fragment, so waiting on this also waits for the
		// page to open.
		return f instanceof ComicInfoFragment ? (ComicInfoFragment) f : null;
	}

	private static MyComicFragment myComic(MainActivity activity) {
		Fragment tabs = activity.getSupportFragmentManager().findFragmentByTag("IndicatorFragment");
		// The 已收藏 tab is a child fragment of the tab host and is found by its type.
		for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
			if (f instanceof MyComicFragment) {
				return (MyComicFragment) f;
			}
		}
		throw new AssertionError("no 已收藏 tab");
	}

	/** Saves the app's lists, then reads the list of this type back from biquge.db with a new manager. */
	private static List<String> reloaded(MainActivity activity, ListType type) throws Exception {
		ComicList list = ModuleRegistry.getListManager().getList(type);
		// The save follows stop(); the database is read only after the list's saving flag clears.
		ModuleRegistry.getListManager().stop();
		assertTrue(TestHost.runUntil(activity, () -> !list.saving, 5000));
		ListManagerImpl fresh = new ListManagerImpl();
		fresh.loadLists();
		List<String> out = new ArrayList<>();
		for (ComicInfoBase m : fresh.getList(type)) {
			out.add(m.name);
		}
		return out;
	}

	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		// Only ComicInfoBase items count, so other adapter items are skipped.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof ComicInfoBase) {
				out.add(((ComicInfoBase) item).name);
			}
		}
		return out;
	}

	private static View button(android.app.Dialog dialog, String text) {
		return TestHost.find(dialog.getWindow().getDecorView(), text);
	}


	private static List<String> texts(View v) {
		// Every TextView's text in depth-first order, visible or not.
		List<String> out = new ArrayList<>();
		if (v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) v).getChildAt(i)));
			}
		}
		return out;
	}
}
