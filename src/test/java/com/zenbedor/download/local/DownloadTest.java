/*
 * Drives downloads and reading of picture book 3001 through the app's screens and through
 * LocalComicManagerImpl directly. The methods run in name order, so the two d_ tests run theQueue
 * first and theReader second. Each screen test first puts the book page in select mode through the
 * share route, then picks chapters and starts them. It then waits, drawing frames, while each
 * LocalPartTask.status moves to Status_DownFinish or Status_DownFailed. Downloaded pages are files
 * named 0 to n-1 in the task's path. The reader checks cover the page counter, the seek bar,
 * moving to the next chapter and the saved progress.
 */
package com.zenbedor.download.local;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.bean.LocalPartTask.LocalStatus;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.core.listener.stub.ListenerStub;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.service.DownloadManager;
import com.zenbedor.service.MainService;
import com.zenbedor.ui.comic.ComicBitmapCache;
import com.zenbedor.ui.comic.ComicInfoFragment;
import com.zenbedor.ui.comic.ComicPicLoader;
import com.zenbedor.ui.comic.ComicReadFragment;
import com.zenbedor.ui.comic.ReadProgressStore;
import com.zenbedor.ui.download.DownPartFragment;
import com.zenbedor.ui.download.DownloadFragment;
import com.zenbedor.ui.fragment.FragmentControl;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Downloads of the stand-in site's picture book 画中城 (chapters 1 and 3 have page indexes, chapter
 * 2's index is missing), the download screens and the picture reader, from the launched app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DownloadTest {
	/**
	 * The chapter names as the book page lists them. TestHost.find matches the whole text, so each
	 * must equal the row's text exactly.
	 */
	static final String FIRST = "第一话 城门", SECOND = "第二话 集市", THIRD = "第三话 塔顶";

	/**
	 * Select all picks the chapters, and chapter 1 is then clicked off, so only chapters 2 and 3
	 * are queued.
	 */
	@Test
	public void a_bookPageDownloadsThePickedChaptersAndAMissingIndexFailsWithoutStoppingTheQueue() throws Exception {
		MainActivity activity = TestHost.launch();
		// The launch has bound MainService and created the download manager before anything is
		// queued.
		assertTrue(MainService.isConnected());
		assertNotNull(DownloadManager.getInstance());
		View root = openBookInSelectMode(activity);
		root.findViewById(R.id.btnselectall).performClick();
		TestHost.frame(activity);
		View first = TestHost.find(root, FIRST);
		assertTrue(first.isEnabled() && first.isSelected());
		first.performClick(); // an already selected chapter is unselected again
		TestHost.frame(activity);
		root.findViewById(R.id.btnstartdown).performClick();

		// The download list holds its own entry for the book, found by rid, and a chapter that was
		// not picked gets no task in it.
		ComicInfoBase down = downloads().get(downloads().indexOfRid(book()));
		assertNull(part(down, FIRST));
		LocalPartTask second = part(down, SECOND), third = part(down, THIRD);
		// Chapter 2 has no page index and fails, yet the queue still reaches chapter 3. Chapter 3
		// ends with 3 pages saved as files 0, 1 and 2.
		assertTrue(TestHost.runUntil(activity, () -> third.status == LocalStatus.Status_DownFinish, 20000));
		assertEquals(LocalStatus.Status_DownFailed, second.status);
		assertEquals(3, third.pageSum);
		assertPageFiles(third, "0", "1", "2");

		// a novel chapter (HTML, no page index) ends failed too
		ComicInfoBase novel = new ComicInfoBase();
		novel.rid = "1001";
		ComicPart chapter = new ComicPart();
		chapter.id = "n1";
		chapter.name = "novel chapter";
		chapter.type = ComicPart.COMIC_PART_TYPE.CMPART_ISSUE;
		chapter.sectionurl = "http://www.biquge.la/book/1001/1.html";
		// The manager is called directly, without the book page, so no select mode is needed.
		ModuleRegistry.getDownloadManager().startPartDownload(novel, Collections.singletonList(chapter));
		// The novel gets its own download entry under rid 1001.
		LocalPartTask novelPart = part(downloads().get(downloads().indexOfRid(novel)), "novel chapter");
		assertTrue(TestHost.runUntil(activity, () -> novelPart.status == LocalStatus.Status_DownFailed, 10000));

		// download list: the comic's row deletes it after the confirmation, with its files
		DownloadFragment list = new DownloadFragment();
		FragmentControl.getInstance().showMainFragment(list, "DownloadFragment");
		// The list builds its rows only after the fragment is added, so the test waits until the
		// book's row shows its name.
		assertTrue(TestHost.runUntil(activity, () -> list.isAdded() && TestHost.find(list.getView(), "画中城") != null, 5000));
		ListView rows = (ListView) list.getView().findViewById(R.id.result_list);
		// The row is taken at the book's index in the download list, which is also its child
		// position in the list view here.
		rows.getChildAt(downloads().indexOfRid(book())).findViewById(R.id.delete_comic).performClick();
		TestHost.frame(activity);
		// The row's delete button only opens a dialog. Its 删除 button confirms, and then both the
		// entry and chapter 3's page folder are gone.
		TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").performClick();
		TestHost.frame(activity);
		assertEquals(-1, downloads().indexOfRid(book()));
		assertFalse(new File(third.path).exists());
		// the download screen's clear confirmation empties the download list, not the reading history
		int recent = ModuleRegistry.getListManager().getList(ListType.LIST_RECENT).size();
		// clearListener is a private field, read by reflection and called with BUTTON_POSITIVE as
		// the confirm dialog's button would.
		Field clear = DownloadFragment.class.getDeclaredField("clearListener");
		clear.setAccessible(true);
		((DialogInterface.OnClickListener) clear.get(list)).onClick(null, DialogInterface.BUTTON_POSITIVE);
		TestHost.frame(activity);
		// Clearing empties the download list while the recent list keeps its size.
		assertEquals(0, downloads().size());
		assertEquals(recent, ModuleRegistry.getListManager().getList(ListType.LIST_RECENT).size());
	}

	@Test
	public void b_partScreenPausesResumesAndTheReaderShowsTheFilesThenTheNextChapter() throws Exception {
		MainActivity activity = TestHost.launch();
		View root = openBookInSelectMode(activity);
		TestHost.find(root, FIRST).performClick();
		TestHost.find(root, THIRD).performClick();
		// Chapters 1 and 3 are queued, and the screens open before any frame runs, so chapter 1 is
		// still loading.
		root.findViewById(R.id.btnstartdown).performClick();
		// the screens open at once, while the first chapter still loads its index
		DownloadFragment list = new DownloadFragment();
		FragmentControl.getInstance().showMainFragment(list, "DownloadFragment");
		// executePendingTransactions adds the fragment at once, with no frame that would let the
		// download move on.
		activity.getSupportFragmentManager().executePendingTransactions();
		ListView rows = (ListView) list.getView().findViewById(R.id.result_list);
		// Clicking the book's row opens its part screen, DownPartFragment, on top.
		rows.performItemClick(null, downloads().indexOfRid(book()), 0);
		activity.getSupportFragmentManager().executePendingTransactions();
		DownPartFragment screen = (DownPartFragment) FragmentControl.getInstance().getCurrentFragment();
		ListView partRows = (ListView) screen.getView().findViewById(R.id.downpart_list);
		ComicInfoBase down = downloads().get(downloads().indexOfRid(book()));
		LocalPartTask first = part(down, FIRST), third = part(down, THIRD);
		// row is the task's index in localPartList, which is also the row position the clicks
		// below use.
		int row = down.localPartList.indexOf(first);
		assertEquals(LocalStatus.Status_Downing, first.status);

		// Clicking a downloading row pauses it. Chapter 3 then runs to its end while chapter 1
		// stays paused and its row shows 点击继续下载.
		partRows.performItemClick(null, row, 0); // pause
		assertEquals(LocalStatus.Status_Pause, first.status);
		assertTrue(TestHost.runUntil(activity, () -> third.status == LocalStatus.Status_DownFinish, 20000));
		assertPageFiles(third, "0", "1", "2");
		assertEquals(LocalStatus.Status_Pause, first.status);
		assertNotNull(TestHost.find(partRows, "点击继续下载"));
		partRows.performItemClick(null, row, 0); // resume
		assertTrue(TestHost.runUntil(activity, () -> first.status == LocalStatus.Status_DownFinish, 20000));
		// Clicking the paused row again resumes it, and chapter 1 finishes with two page files.
		assertPageFiles(first, "0", "1");

		// On a finished row a click opens the reader instead of toggling the pause.
		partRows.performItemClick(null, row, 0); // a finished chapter opens the picture reader
		ComicReadFragment reader = (ComicReadFragment) FragmentControl.getInstance().getCurrentFragment();
		assertTrue(TestHost.runUntil(activity, () -> reader.getView() != null && pageCount(reader) == 2
				&& shownImage(reader) != null, 10000));
		ViewPager pager = (ViewPager) reader.getView().findViewById(R.id.comic_viewpager);
		// Item 1 is page 2 of 2, so the counter reads "2 | 2" and the book's saved read count
		// becomes 1.
		pager.setCurrentItem(1); // swipe to the second page: the place in the chapter is kept
		assertTrue(TestHost.runUntil(activity, () -> shownImage(reader) != null, 10000));
		assertEquals("2 | 2", ((TextView) reader.getView().findViewById(R.id.textprogress)).getText().toString());
		SeekBar seek = (SeekBar) reader.getView().findViewById(R.id.readprogress);
		// Progress 100 is the bar's end and must give item 1, the last page, not index 2.
		seek.setProgress(100); // the bar dragged to its end and let go: the last page, not one past it
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		assertEquals("2 | 2", ((TextView) reader.getView().findViewById(R.id.textprogress)).getText().toString());
		assertEquals(1, ReadProgressStore.getInstance().getReadCount(book().rid));

		// Chapter 2 has no page index, so the toast text contains 取图片列表失败 and the pager is left
		// with no pages.
		reader.getView().findViewById(R.id.lastbottomright).performClick(); // next: chapter 2, no index
		assertTrue(TestHost.runUntil(activity, () -> ShadowToast.getTextOfLatestToast() != null
				&& ShadowToast.getTextOfLatestToast().contains("取图片列表失败"), 10000));
		assertEquals(0, pageCount(reader));
		// Next again reaches chapter 3 with its 3 pages. The header shows its name and the book's
		// saved read page becomes 2.
		reader.getView().findViewById(R.id.lastbottomright).performClick(); // next: chapter 3, only its pages
		assertTrue(TestHost.runUntil(activity, () -> pageCount(reader) == 3 && shownImage(reader) != null, 10000));
		assertEquals(THIRD, ((TextView) reader.getView().findViewById(R.id.headTitle)).getText().toString());
		assertEquals(2, ReadProgressStore.getInstance().getReadPage(book().rid));

		reader.getView().findViewById(R.id.btnback).performClick();
		TestHost.runUntil(activity, () -> !reader.isAdded(), 5000);
		// tv_Right is clicked first, then btndeleteall. The part list empties and chapter 1's
		// folder is removed.
		screen.getView().findViewById(R.id.tv_Right).performClick();
		screen.getView().findViewById(R.id.btndeleteall).performClick();
		assertEquals(0, down.localPartList.size());
		assertFalse(new File(first.path).exists());
	}

	@Test
	public void d_theReaderRebindsAnEvictedSpreadHalfAndALateFinishKeepsTheNewPageDownload() throws Exception {
		MainActivity activity = TestHost.launch();
		// a downloaded chapter whose second page is a wide spread, shown as two halves
		File dir = Files.createTempDirectory("spread").toFile();
		// Four page files named 0 to 3. File 1 is 1200 by 900, wider than tall, and shows as two
		// halves, so the pager gets 4 + 1 = 5 items.
		for (int i = 0; i < 4; i++) {
			try (FileOutputStream out = new FileOutputStream(new File(dir, String.valueOf(i)))) {
				Bitmap.createBitmap(i == 1 ? 1200 : 60, i == 1 ? 900 : 80, Bitmap.Config.ARGB_8888)
						.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
		}
		LocalPartTask part = new LocalPartTask();
		part.name = "spread";
		part.path = dir.getPath();
		part.pageSum = 4;
		part.status = LocalStatus.Status_DownFinish;
		ComicInfoBase comic = new ComicInfoBase();
		comic.rid = "3015";
		// The part is already finished, so the reader shows the files from its path without
		// downloading.
		ComicReadFragment reader = ComicReadFragment.newInstance(comic, part);
		FragmentControl.getInstance().showMainFragment(reader, "ReadComicFragment");
		assertTrue(TestHost.runUntil(activity, () -> reader.getView() != null && pageCount(reader) == 5, 10000));
		ViewPager pager = (ViewPager) reader.getView().findViewById(R.id.comic_viewpager);
		// Item 4 is the last page, and moving there lets the pager reuse the halves' views for
		// later pages.
		pager.setCurrentItem(4, false); // the halves' views are reused for the last pages
		TestHost.frame(activity);
		// memory runs short: the cached pictures are dropped; back on the first half it is decoded again
		((LruCache<?, ?>) ReflectionHelpers.getField(ComicBitmapCache.getInstance(), "cache")).evictAll();
		// Item 1 is the spread's first half, whose picture must be decoded again and bound rather
		// than left empty.
		pager.setCurrentItem(1, false);
		assertTrue(TestHost.runUntil(activity, () -> ((BitmapDrawable) shownImage(reader)).getBitmap() != null, 5000));

		// a network chapter: page 0's download ends while a jump to page 2 replaces it, and its late
		// finish leaves page 2's download to report
		ComicPicLoader loader = new ComicPicLoader(new ComicPart());
		// Three pages that all share one picture address, so each request fetches the same file.
		for (int i = 0; i < 3; i++) {
			ComicPicItem item = new ComicPicItem();
			item.id = "late" + i;
			item.page = i;
			item.url = "http://picdata.example/book/3001/1/1.png";
			loader.getPageItems().add(item);
		}
		List<Integer> loaded = new ArrayList<>();
		loader.setListener(new ComicPicLoader.PageEventListener() {
			public void onLoaded(int page, boolean success) {
				loaded.add(page);
			}
			public void onProgress(int page, float percent) {
			}
			public void onFailed(int page) {
			}
		});
		// Polls without running the main looper until page 0's file is cached, for at most 500
		// rounds of 10 ms.
		loader.requestPage(0);
		for (int i = 0; i < 500 && !loader.isPageCached(0); i++) {
			Thread.sleep(10); // the main looper does not run: page 0's finish waits in its queue
		}
		// The extra wait lets page 0's download end before page 2 is requested.
		Thread.sleep(200);
		loader.requestPage(2);
		// The wait succeeds only if onLoaded is called for page 2 once the looper runs both queued
		// finishes.
		assertTrue(TestHost.runUntil(activity, () -> loaded.contains(2), 5000));
	}

	/** Opens 画中城's book page as a grid tap does and unlocks downloading the way the code asks (share). */
	private static View openBookInSelectMode(MainActivity activity) throws Exception {
		// Waits until the chapter list shows chapter 3 before using the page.
		ComicInfoFragment page = ComicInfoFragment.newInstance(book());
		FragmentControl.getInstance().showMainFragment(page, "ComicInfoFragment");
		assertTrue(TestHost.runUntil(activity, () -> page.getView() != null && TestHost.find(page.getView(), THIRD) != null, 10000));
		View root = page.getView();
		// The first tv_Right click opens a dialog whose 去推荐 button opens the share dialog.
		// Clicking its my_rec_wx_tv item unlocks downloading.
		root.findViewById(R.id.tv_Right).performClick();
		TestHost.frame(activity);
		TestHost.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去推荐").performClick();
		TestHost.frame(activity);
		Dialog share = ShadowDialog.getLatestDialog();
		share.findViewById(R.id.my_rec_wx_tv).performClick();
		TestHost.frame(activity);
		// The second tv_Right click, now unlocked, shows down_panel, the select mode's panel.
		root.findViewById(R.id.tv_Right).performClick();
		TestHost.frame(activity);
		assertEquals(View.VISIBLE, root.findViewById(R.id.down_panel).getVisibility());
		return root;
	}

	/**
	 * A new object on each call. The lists find the book by rid through indexOfRid.
	 */
	private static ComicInfoBase book() {
		ComicInfoBase book = new ComicInfoBase();
		book.rid = "3001";
		book.name = "画中城";
		book.partInfoPath = "http://www.biquge.la/book/3001/";
		return book;
	}

	private static ComicList downloads() {
		return ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
	}

	/**
	 * The first task with exactly this name, or null when that chapter was not queued.
	 */
	private static LocalPartTask part(ComicInfoBase comic, String name) {
		for (LocalPartTask t : comic.localPartList) {
			if (t.name.equals(name)) {
				return t;
			}
		}
		return null;
	}

	private static void assertPageFiles(LocalPartTask part, String... names) {
		// list() has no fixed order, so the names are sorted before the compare: a chapter of 3
		// pages gives 0, 1, 2.
		String[] files = new File(part.path).list();
		assertNotNull(files);
		Arrays.sort(files);
		assertArrayEquals(names, files);
	}

	private static int pageCount(ComicReadFragment reader) {
		ViewPager pager = (ViewPager) reader.getView().findViewById(R.id.comic_viewpager);
		return pager.getAdapter().getCount();
	}

	/** The picture of the page the pager shows, or null while none is bound. */
	private static Object shownImage(ComicReadFragment reader) {
		ViewPager pager = (ViewPager) reader.getView().findViewById(R.id.comic_viewpager);
		// A pager child counts as bound when its tag is set. It is the shown page when its pagenum
		// text equals the current item plus one, so item 1 matches "2".
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (page.getTag() != null && ((TextView) page.findViewById(R.id.pagenum)).getText().toString()
					.equals(String.valueOf(pager.getCurrentItem() + 1))) {
				return ((ImageView) page.findViewById(R.id.comicimage)).getDrawable();
			}
		}
		return null;
	}

	@Test
	public void c_theServiceTellsTheAppObserversOfLowMemory() {
		// The listener must be told right away when the service gets onLowMemory, with no looper
		// run.
		final boolean[] told = {false};
		EventBus.getInstance().register(EventChannel.OBSERVER_APP, new ListenerStub() {
			@Override
			public void onLowMemory() {
				told[0] = true;
			}
		});
		// create runs the service's onCreate before onLowMemory is called.
		Robolectric.buildService(MainService.class).create().get().onLowMemory();
		assertTrue(told[0]);
	}

	@Test
	public void d_theQueueGoesOnPastAPresentChapterAPausedWaitingOneADoneOneAndAMissingAddress() throws Exception {
		MainActivity activity = TestHost.launch();
		LocalComicManagerImpl manager = (LocalComicManagerImpl) ModuleRegistry.getDownloadManager();
		// Chapter 1 is queued alone, then again together with chapter 3. The second call still
		// adds chapter 3 although chapter 1 is already present.
		manager.startPartDownload(book(), Collections.singletonList(chapter(FIRST, 1)));
		manager.startPartDownload(book(), Arrays.asList(chapter(FIRST, 1), chapter(THIRD, 3)));
		ComicInfoBase down = downloads().get(downloads().indexOfRid(book()));
		LocalPartTask first = part(down, FIRST), third = part(down, THIRD);
		assertNotNull(third); // added although the first chapter is already on the list
		assertTrue(manager.pausePart(down, down.localPartList.indexOf(third))); // waiting: the first keeps downloading
		assertTrue(TestHost.runUntil(activity, () -> first.status == LocalStatus.Status_DownFinish, 20000));

		third.downcount = 3; // its pages are all on disk: it finishes when its index arrives, and the queue goes on
		manager.resumePart(down, down.localPartList.indexOf(third));
		// Chapter 2 is queued after the resume. The queue must bring chapter 3 to its finish and
		// chapter 2 to failure.
		manager.startPartDownload(book(), Collections.singletonList(chapter(SECOND, 2)));
		LocalPartTask second = part(down, SECOND);
		assertTrue(TestHost.runUntil(activity, () -> third.status == LocalStatus.Status_DownFinish
				&& second.status == LocalStatus.Status_DownFailed, 20000));

		// a page without its first address is fetched from the next one
		ComicPicLoader pages = new ComicPicLoader(second);
		ComicPicItem page = new ComicPicItem();
		page.downurl1 = "http://picdata.example/book/3001/1/1.png";
		pages.getPageItems().add(page);
		// The manager's private downloader is swapped for this one-page loader, and its current
		// comic and task are set by hand. onListLoaded(true) then acts as if chapter 2's index had
		// just arrived with this page.
		Field loader = LocalComicManagerImpl.class.getDeclaredField("downloader");
		loader.setAccessible(true);
		loader.set(manager, pages);
		manager.currentComic = down;
		manager.currentTask = second;
		second.status = LocalStatus.Status_Downing;
		manager.onListLoaded(true);
		// A finish shows the page was fetched through downurl1.
		assertTrue(TestHost.runUntil(activity, () -> second.status == LocalStatus.Status_DownFinish, 10000));
	}

	/**
	 * sectionurl ends in n.json, the chapter's page index. Chapters 1 and 3 have one, and chapter
	 * 2's is missing.
	 */
	private static ComicPart chapter(String name, int n) {
		ComicPart chapter = new ComicPart();
		chapter.id = "3001c" + n;
		chapter.name = name;
		chapter.type = ComicPart.COMIC_PART_TYPE.CMPART_ISSUE;
		chapter.sectionurl = "http://picdata.example/book/3001/" + n + ".json";
		return chapter;
	}
}
