/*
 * Tests the picture channels page and its sub page on a Robolectric host. openChannels launches
 * the app, shows CPIndicatorFragment and waits until its channel list and hot picture list each
 * hold three items. The tests then load a second page into both lists and check how a recycled row
 * shows a picture's channel. They also tap a channel to open PicSubFragment and return, and open a
 * sub page whose data makes the load fail. Every helper finds an XListView by the type of adapter
 * it wraps and reads items from that wrapped adapter, so headers and footers are not counted.
 */
package com.zenbedor.ui.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zenbedor.base.bean.PicChannelItem;
import com.zenbedor.base.bean.PicItem;
import com.zenbedor.book.MainActivity;
import com.zenbedor.book.R;
import com.zenbedor.book.TestHost;
import com.zenbedor.ui.fragment.FragmentControl;
import com.zenbedor.ui.waterfall.ChannelListAdapter;
import com.zenbedor.ui.waterfall.PicListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import me.maxwin.view.XListView;
import site.StandInSite;

/** The picture channels page (CPIndicatorFragment): hot pictures, channel grid, a channel's pictures. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicChannelsTest {
	/**
	 * Set by openChannels or by the test that launches directly, and used by footer() for its
	 * waits.
	 */
	private MainActivity activity;

	/** Launches the app, opens the picture channels page and waits until both tabs show their first page. */
	private CPIndicatorFragment openChannels() throws Exception {
		activity = TestHost.launch();
		CPIndicatorFragment cp = new CPIndicatorFragment();
		FragmentControl.getInstance().showMainFragment(cp, CPIndicatorFragment.TAG);
		// count() returns -1 while a list does not exist yet, so the wait holds until both lists
		// exist and hold exactly three items.
		assertTrue(TestHost.runUntil(activity, () -> cp.getView() != null
				&& count(cp.getView(), ChannelListAdapter.class) == 3 && count(cp.getView(), PicListAdapter.class) == 3, 30000));
		return cp;
	}

	@Test
	public void gridsListTheServedItemsAndLoadMoreAppendsTheNextPage() throws Exception {
		CPIndicatorFragment cp = openChannels();
		XListView channels = list(cp.getView(), ChannelListAdapter.class);
		// names() reads the adapter data while texts() reads the drawn labels, so the first three
		// channels are checked both in the data and on screen.
		assertEquals(List.of("风景", "人物", "动物"), names(channels));
		assertTrue(texts(channels).containsAll(List.of("风景", "人物", "动物")));
		XListView hot = list(cp.getView(), PicListAdapter.class);
		// Hot picture labels carry a leading # before the channel name.
		assertTrue(texts(hot).containsAll(List.of("#风景", "#人物")));

		clickFooter(channels);
		clickFooter(hot);
		// Load more adds one channel, from 3 to 4, and two hot pictures, from 3 to 5.
		assertTrue(TestHost.runUntil(activity, () -> adapter(channels).getCount() == 4 && adapter(hot).getCount() == 5, 20000));
		assertEquals(List.of("风景", "人物", "动物", "其他"), names(channels));
		// The ids show that the second page was appended after the first, in the order it was
		// served.
		assertEquals(List.of(11, 12, 21, 31, 32), ids(hot));
		// The recorded requests must include the second page of both lists and the image of a
		// channel.
		assertTrue(StandInSite.requests().stream().anyMatch(u -> u.startsWith("http://picdata.example/fupic/v1/fupicmain_2.json")));
		assertTrue(StandInSite.requests().stream().anyMatch(u -> u.startsWith("http://picdata.example/fupic/v1/pics/hot/2.json")));
		assertTrue(StandInSite.requests().stream().anyMatch(u -> u.startsWith("http://picdata.example/img/chan1.png")));

		// A row recycled from a picture with no channel shows the next picture's channel.
		PicItem none = new PicItem();
		PicItem named = new PicItem();
		named.channelname = "风景";
		// A separate adapter is used so row reuse can be tried on two hand-made items without
		// touching the page's lists.
		PicListAdapter pics = new PicListAdapter(activity);
		pics.replaceItems(List.of(none, named));
		View row = pics.getView(0, null, hot);
		// A picture with no channel name gets an invisible label.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.channelname).getVisibility());
		// assertSame shows the adapter reuses the given row, so the label must be turned visible
		// again and set to # plus the name.
		assertSame(row, pics.getView(1, row, hot));
		assertEquals(View.VISIBLE, row.findViewById(R.id.channelname).getVisibility());
		assertEquals("#风景", ((TextView) row.findViewById(R.id.channelname)).getText().toString());
	}

	@Test
	public void channelTapReportsTheClickShowsItsPicturesAndBackReturns() throws Exception {
		CPIndicatorFragment cp = openChannels();
		XListView channels = list(cp.getView(), ChannelListAdapter.class);
		// The XListView has a header row, so adapter index 1 sits at list position 2.
		int position = 2; // 人物: header row + index 1
		// getChildAt takes an index among attached rows, so the list position is offset by the
		// first visible position.
		channels.performItemClick(channels.getChildAt(position - channels.getFirstVisiblePosition()), position, 0);
		assertTrue(TestHost.runUntil(activity, () -> FragmentControl.getInstance().getCurrentFragment() instanceof PicSubFragment, 5000));
		PicSubFragment sub = (PicSubFragment) FragmentControl.getInstance().getCurrentFragment();
		// The sub page loads its own list, so the wait holds until it shows three pictures.
		assertTrue(TestHost.runUntil(activity, () -> sub.getView() != null && count(sub.getView(), PicListAdapter.class) == 3, 20000));
		assertEquals("人物", ((TextView) sub.getView().findViewById(R.id.tv_Title)).getText().toString());
		XListView pics = list(sub.getView(), PicListAdapter.class);
		assertEquals(List.of(21, 22, 23), ids(pics));
		// The channel URL has no page in it (4 pictures, "pages":2): load more is not offered, so page 1 is not appended again.
		assertEquals(View.GONE, footer(pics).getVisibility());
		// The tap must log a click event that names the chosen channel.
		assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("PIC_CHANNEL_CLICK") && l.msg.contains("name:人物")));

		sub.getView().findViewById(R.id.returnbtn).performClick();
		assertTrue(TestHost.runUntil(activity, () -> !sub.isAdded(), 5000));
		// After return the same channels fragment instance must be current again, not a new one.
		assertSame(cp, FragmentControl.getInstance().getCurrentFragment());
	}

	@Test
	public void aPageWhoseResultIsNotAnObjectShowsTheFailureToast() throws Exception {
		activity = TestHost.launch();
		PicChannelItem channel = new PicChannelItem();
		channel.name = "画中城";
		channel.picsurl = "http://picdata.example/book/3001/1.json"; // served with "result" as an array
		PicSubFragment sub = PicSubFragment.newInstance(channel);
		FragmentControl.getInstance().showMainFragment(sub, PicSubFragment.TAG);
		assertTrue(TestHost.runUntil(activity, () -> ShadowToast.getTextOfLatestToast() != null, 20000));
		assertEquals("搜索失败，请稍后再试", ShadowToast.getTextOfLatestToast());
		// A count of 0, not -1, means the list exists but received no items.
		assertEquals(0, count(sub.getView(), PicListAdapter.class));
		// The failure only shows a toast; the activity keeps running.
		assertFalse(activity.isFinishing());
	}

	private void clickFooter(XListView list) throws InterruptedException {
		footer(list).performClick();
	}

	/** The load-more footer, scrolled into view. */
	private TextView footer(XListView list) throws InterruptedException {
		// Selecting the last position scrolls the footer into view so it is attached and can be
		// found among the drawn views.
		list.setSelection(list.getCount() - 1);
		// A one-slot array holds the match because the lambda can only capture effectively final
		// locals; if several views match, the last one found is kept.
		TextView[] found = new TextView[1];
		TestHost.runUntil(activity, () -> {
			for (TextView t : views(list, TextView.class)) {
				if ("加载更多".contentEquals(t.getText())) {
					found[0] = t;
				}
			}
			return found[0] != null;
		}, 5000);
		// runUntil's result is ignored here, so a missing footer is reported by this explicit
		// error after the 5000 ms wait.
		if (found[0] == null) {
			throw new AssertionError("no load-more footer");
		}
		return found[0];
	}

	/**
	 * Casts each wrapped item to PicItem, so it only fits lists with picture adapters.
	 */
	private static List<Integer> ids(XListView list) {
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			out.add(((PicItem) adapter(list).getItem(i)).id);
		}
		return out;
	}

	/**
	 * Assumes the list's adapter is a HeaderViewListAdapter, as XListView's header and footer make
	 * it; otherwise the cast fails.
	 */
	private static ListAdapter adapter(XListView list) {
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Returns the first XListView, depth first, whose wrapped adapter is of the given type, or
	 * null when none is found.
	 */
	private static XListView list(View root, Class<?> adapterType) {
		for (XListView l : views(root, XListView.class)) {
			if (l.getAdapter() != null && adapterType.isInstance(adapter(l))) {
				return l;
			}
		}
		return null;
	}

	/**
	 * Gives -1 for a missing list so callers can tell "not there yet" from "empty".
	 */
	private static int count(View root, Class<?> adapterType) {
		XListView l = list(root, adapterType);
		return l == null ? -1 : adapter(l).getCount();
	}

	/**
	 * Casts each wrapped item to PicChannelItem, so it only fits the channel list.
	 */
	private static List<String> names(XListView list) {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < adapter(list).getCount(); i++) {
			out.add(((PicChannelItem) adapter(list).getItem(i)).name);
		}
		return out;
	}

	/** The texts of the channel labels the list has drawn. */
	private static List<String> texts(View root) {
		List<String> out = new ArrayList<>();
		for (TextView t : views(root, TextView.class)) {
			if (t.getId() == R.id.channelname) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/**
	 * Collects the root and every descendant of the given type depth first, parent before
	 * children.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> out = new ArrayList<>();
		if (type.isInstance(root)) {
			out.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				out.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return out;
	}
}
