package com.zenbedor.ui.waterfall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenbedor.base.bean.VideoItem;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.ui.comic.ViewPagerCompat;
import com.zenbedor.ui.comic2.CachedTextLoader;
import com.zenbedor.ui.comic2.ChapterLoader;
import com.zenbedor.ui.comic2.LoaderFactory;
import com.zenbedor.ui.comic2.LoaderFactory.LoaderType;
import com.zenbedor.ui.comic2.ResponseParser;
import com.zenbedor.ui.gif.GifImageView;
import com.zenbedor.ui.list.ComicInfoList;
import com.zenbedor.ui.list.VideoList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Library parts with no caller in the app, driven the way the README examples call them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = LibraryPartsTest.ShadowMovie.class)
public class LibraryPartsTest {

	/** A 1x1 red GIF. */
	private static final byte[] RED_GIF = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0,
			(byte) 0xFF, 0, 0, 0, 0, 0, 0x2C, 0, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, 0x44, 1, 0, 0x3B};

	/**
	 * Host gap, not app code: Robolectric binds no natives for android.graphics.Movie (decodeByteArray
	 * returns null), so this shadow decodes the GIF's first frame with the native BitmapFactory and draws it.
	 */
	@Implements(Movie.class)
	public static class ShadowMovie {
		/**
		 * Set only by decodeByteArray. A Movie built any other way has no frame, and width(),
		 * height() and draw() would throw.
		 */
		private Bitmap frame;

		@Implementation
		protected static Movie decodeByteArray(byte[] data, int offset, int length) {
			Bitmap frame = BitmapFactory.decodeByteArray(data, offset, length);
			if (frame == null) {
				return null;
			}
			// Movie's constructor is not public API, so it is called through reflection.
			Movie movie = ReflectionHelpers.callConstructor(Movie.class, ReflectionHelpers.ClassParameter.from(long.class, 1L));
			((ShadowMovie) Shadow.extract(movie)).frame = frame;
			return movie;
		}

		@Implementation
		protected int width() {
			return frame.getWidth();
		}

		@Implementation
		protected int height() {
			return frame.getHeight();
		}

		@Implementation
		protected int duration() {
			return 0;
		}

		/**
		 * Every time is accepted and draw always paints the one decoded frame, so any animation
		 * position shows the same pixels.
		 */
		@Implementation
		protected boolean setTime(int time) {
			return true;
		}

		@Implementation
		protected void draw(Canvas canvas, float x, float y) {
			canvas.drawBitmap(frame, x, y, null);
		}
	}

	/**
	 * Idles the main looper on each pass so posted results are delivered. It gives up after 20 s
	 * and then asserts.
	 */
	private static void runUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(done.getAsBoolean());
	}

	/** The caller's part (as the picture waterfalls do it): page 1 replaces, later pages append. */
	private static class VideoPages implements CachedTextLoader.TextCacheCallback {
		final ChapterLoader loader;
		final BaseAdapter adapter;
		int loads;
		boolean more;

		VideoPages(LoaderType type, String arg, BaseAdapter adapter) {
			this.adapter = adapter;
			loader = LoaderFactory.createLoader(type, arg, this);
		}

		@Override
		public void onTextLoaded(String json) {
			VideoList list = ResponseParser.parseVideoList(json);
			// The page limit comes from this response and must be set before isFirstPage() and
			// hasMore() are read.
			loader.setPageLimit(list.page);
			if (adapter instanceof VideoListAdapter) {
				// Only VideoListAdapter appends. The related list always replaces, which is why
				// page 2 of v104 shows only the fourth video.
				if (loader.isFirstPage()) {
					((VideoListAdapter) adapter).replaceItems(list.videos);
				} else {
					((VideoListAdapter) adapter).appendItems(list.videos);
				}
			} else {
				((VideoRelativeListAdapter) adapter).replaceItems(list.videos);
			}
			adapter.notifyDataSetChanged();
			more = loader.hasMore();
			loads++;
		}

		void loadAndWait() throws InterruptedException {
			// Counted before the load starts, so a callback from an earlier load cannot end the
			// wait.
			int before = loads;
			loader.startLoad();
			runUntil(() -> loads > before);
		}
	}

	/** The texts of the rows the list view shows, each row as "name|count". */
	private static List<String> rows(Activity activity, BaseAdapter adapter) {
		ListView list = new ListView(activity);
		// Attached and laid out at 480x800 so rows exist as children. Only rows that fit on screen
		// are read.
		activity.setContentView(list);
		list.setAdapter(adapter);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// Related-video rows have video_hot in place of video_count.
			TextView count = row.findViewById(R.id.video_count) != null ? row.findViewById(R.id.video_count)
					: row.findViewById(R.id.video_hot);
			rows.add(((TextView) row.findViewById(R.id.video_name)).getText() + "|" + count.getText());
		}
		return rows;
	}

	@Test
	public void videoListsShowServedTitlesAndPlayCounts() throws Exception {
		TestHost.startSite();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		// Category list, 3 videos a page on the stand-in site: page 1 replaces, page 2 appends.
		VideoPages pages = new VideoPages(LoaderType.YOUKU_VIDEO, "5", new VideoListAdapter(activity));
		pages.loadAndWait();
		// 4 videos at 3 a page: page 1 leaves one more page, and page 2 is the last.
		assertTrue(pages.more);
		pages.loadAndWait();
		assertFalse(pages.more);
		// Above 10000 plays the count is shown in 万 (12034 -> 1万), otherwise in full.
		assertEquals(List.of("城市夜景|播放:1万", "山间小路|播放:5310", "海边日出|播放:880", "古镇雨巷|播放:2021"),
				rows(activity, pages.adapter));
		// Another category lists its own videos.
		VideoPages other = new VideoPages(LoaderType.YOUKU_VIDEO, "6", new VideoListAdapter(activity));
		other.loadAndWait();
		assertEquals(List.of("草原牧歌|播放:640"), rows(activity, other.adapter));

		// Related videos of v101.
		VideoPages related = new VideoPages(LoaderType.YOUKU_VIDEO_RELATIVE, "v101", new VideoRelativeListAdapter(activity));
		related.loadAndWait();
		assertEquals(List.of("山间小路|播放数：5310", "海边日出|播放数：880"), rows(activity, related.adapter));
		// v104 has 4 related videos, 3 a page: page 2 brings the fourth.
		related = new VideoPages(LoaderType.YOUKU_VIDEO_RELATIVE, "v104", new VideoRelativeListAdapter(activity));
		related.loadAndWait();
		assertTrue(related.more);
		related.loadAndWait();
		assertEquals(List.of("草原牧歌|播放数：640"), rows(activity, related.adapter));

		// A row bound to a video with no play id, name or picture file, recycled for a full video,
		// shows its picture and name, and loads the picture.
		VideoListAdapter list = new VideoListAdapter(activity);
		VideoRelativeListAdapter relatedList = new VideoRelativeListAdapter(activity);
		VideoItem bare = new VideoItem();
		bare.path = "/no/such/picture.png";
		VideoItem full = new VideoItem();
		full.playid = "p102";
		full.name = "山间小路";
		full.thumb = "http://videodata.example/img/video2.png";
		list.replaceItems(List.of(bare, full));
		relatedList.replaceItems(List.of(bare, full));
		assertRecycledRowShowsTheSecond(activity, list, list.imageLoader);
		assertRecycledRowShowsTheSecond(activity, relatedList, relatedList.imageLoader);
	}

	private static void assertRecycledRowShowsTheSecond(Activity activity, BaseAdapter adapter, ImageWorker worker)
			throws InterruptedException {
		ListView parent = new ListView(activity);
		View row = adapter.getView(0, null, parent);
		// The bare item hides picture and name. Reusing the row for the full item must make both
		// visible again.
		assertEquals(View.GONE, row.findViewById(R.id.video_pic).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.video_name).getVisibility());
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals(View.VISIBLE, row.findViewById(R.id.video_pic).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.video_name).getVisibility());
		// The thumb of item 1 must reach the worker's cache, proving the recycled row started the
		// load.
		runUntil(() -> worker.cache.getBitmap(((VideoItem) adapter.getItem(1)).thumb) != null);
	}

	@Test
	public void comicListSectionBaseLoaderStartAndPagerLockArea() throws Exception {
		// a comic list that sends the section URL base once, for all its comics
		ComicInfoList list = ResponseParser.parseComicList("{\"success\":\"OK\",\"result\":{\"sectionlisturlbase\":"
				+ "\"http://picdata.example/book/3001/\",\"list\":[{\"id\":\"3001\",\"sections\":[{\"piclisturl\":\"1.json\"}]}]}}");
		assertEquals("http://picdata.example/book/3001/1.json", list.comics.get(0).arrComicParts.get(0).sectionurl);

		// a second start while the first load runs is refused
		TestHost.startSite();
		ChapterLoader loader = LoaderFactory.createLoader(LoaderType.YOUKU_VIDEO, "5", json -> { });
		assertTrue(loader.startLoad());
		// The test does not wait between the two calls, so the first load is still running when
		// the second is refused.
		assertFalse(loader.startLoad());

		// a lock area on the pager's second page: a drag that starts on it is left to the page
		Activity context = Robolectric.buildActivity(Activity.class).setup().get();
		ViewPagerCompat pager = new ViewPagerCompat(context, null);
		pager.setAdapter(new PagerAdapter() {
			public int getCount() {
				return 2;
			}
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
			public Object instantiateItem(ViewGroup container, int position) {
				View page = new View(context);
				page.setId(position + 1);
				container.addView(page);
				return page;
			}
		});
		pager.addLockArea(2, 1);
		context.setContentView(pager);
		pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		pager.layout(0, 0, 480, 800);
		// false: jump straight to the page without a scroll animation.
		pager.setCurrentItem(1, false); // swiped on to the second page
		pager.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 300, 400, 0));
		// A 150 px drag to the left from x 300, which would normally be taken as a page swipe.
		// false means the pager leaves it to the page.
		assertFalse(pager.onInterceptTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 150, 400, 0)));
	}

	@Test
	public void gifViewDecodesGifAndStillImageClearsIt() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		File dir = Files.createTempDirectory("gif").toFile();
		File gif = new File(dir, "red.gif");
		Files.write(gif.toPath(), RED_GIF);
		File png = new File(dir, "blue.png");
		Bitmap blue = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		blue.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect on the pixels.
			blue.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		GifImageView view = new GifImageView(activity);
		view.setImagePath(gif.getPath());
		assertTrue(view.hasMovie());
		assertEquals(Color.RED, centre(view));

		view.setImagePath(png.getPath());
		// Switching to a still image drops the decoded movie.
		assertFalse(view.hasMovie());
		assertEquals(Color.BLUE, centre(view));
	}

	/** Lays the view out 100 px wide (a GIF fits to the width), draws it and returns the centre pixel. */
	private static int centre(View view) {
		view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		Bitmap bitmap = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		// The centre of the 100x100 bitmap.
		return bitmap.getPixel(50, 50);
	}
}
