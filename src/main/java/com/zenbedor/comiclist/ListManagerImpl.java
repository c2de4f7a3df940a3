/*
 * Owns the comic lists, filled from v3_comic by loadLists in the order restore, recent, download.
 * Lookups walk lists by type; addComic and deleteComic change a list through its own methods and
 * then queue an asynchronous EventBus notification on OBSERVER_LIST. Writes go through each list's
 * scheduleSave, called from saveAll.
 */
package com.zenbedor.comiclist;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.database.ComicDatabase;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.Timer;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Loads lists at start, saves dirty lists every timer tick until stop, and at stop.
 */
public class ListManagerImpl implements ListManager {

	protected ArrayList<ComicList> lists = new ArrayList<ComicList>();

	private static final String TAG = "ListMgrImpl";

	@Override
	public void start() {
		loadLists();
		// The timer is created here and stop cancels it without a check, so stop must follow
		// start.
		reloadTimer = new Timer(new ReloadTimerCallback(this));
		reloadTimer.start(5000);
	}

	@Override
	public void stop() {
		reloadTimer.cancel();
		saveAll();
	}

	protected void loadLists() {
		SQLiteDatabase db = ComicDatabase.getInstance().getReadableDatabase();
		if (db == null || !db.isOpen()) {
			Logger.logError(TAG, "load:db open error");
			Assert2.check(false);
			return;
		}
		ComicDatabase.getInstance().lock("Listcomic.load");
		// List IDs come from ListType ordinals and must match the listid stored in existing rows,
		// so reordering ListType would make each list load other rows.
		try {
			// restore list
			ComicList rl = new ComicList(ListType.LIST_RESTORE.ordinal() + 1, ListType.LIST_RESTORE);
			lists.add(rl);
			loadComics(db, rl);

			// recent list
			rl = new ComicList(ListType.LIST_RECENT.ordinal() + 1, ListType.LIST_RECENT);
			lists.add(rl);
			loadComics(db, rl);

			// download list
			rl = new ComicList(ListType.LIST_DOWNLOAD.ordinal() + 2, ListType.LIST_DOWNLOAD);
			lists.add(rl);
			loadComics(db, rl);
		} catch (Exception e) {
			e.printStackTrace();
			Assert2.check(false, e);
		} finally {
			ComicDatabase.getInstance().unlock();
		}

		// Sent after the loads even if one threw, but skipped when the database could not be
		// opened, in which case no list is created.
		EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LIST, new ListObserver(this));
	}

	/**
	 * 加载记录列表中的记录。
	 */
	boolean loadComics(SQLiteDatabase db, ComicList list) {
		Cursor c = null;
		boolean result = false;
		// The result is false only for a null list or list ID 0; a caught SQLException still
		// yields true, with the rows read so far kept.
		if (list == null || 0 == list.getListId()) {
			Assert2.check(false);
			Logger.logError(TAG, "loadMusic: check error");
		} else {
			try {
				c = db.query("v3_comic", null, "listid = ?", new String[] { Long.toString(list.getListId()) }, null, null, null);
				while (null != c && c.moveToNext()) {
					ComicInfoBase m = new ComicInfoBase();
					if (m.getInfoFromDatabase(c)) {
						// Download entries also get their stored parts, looked up by the comic's
						// rid; if loadParts fails, localPartList stays unset.
						if (list.getType() == ListType.LIST_DOWNLOAD) {
							PartList p = new PartList();
							p.comicId = m.rid;
							if (p.loadParts(db)) {
								m.localPartList = p;
							}
						}
						list.addLoaded(m);
					}
				}
			} catch (@SuppressWarnings("hiding") SQLException e) {
				e.printStackTrace();
				Logger.logError(TAG, "loadComic:" + e.getMessage());
				Assert2.check(false);
			} finally {
				if (c != null && !c.isClosed()) {
					c.close();
				}
			}
			result = true;
		}
		return result;
	}

	/**
	 * 寻找一个列表
	 */
	private ComicList findList(ListType type) {
		ComicList list = null;
		for (Iterator<ComicList> it = lists.iterator(); it.hasNext();) {
			ComicList l = it.next();
			if (l.getType() == type) {
				list = l;
				break;
			}
		}
		return list;
	}

	/**
	 * 向列表中添加一项。
	 */
	@Override
	public ComicInfoBase addComic(ListType type, ComicInfoBase com) {
		ComicInfoBase tempCom = null;
		ComicList list = findList(type);
		// An unknown type or a comic whose rid is already in the list returns null and sends no
		// notification.
		if (list == null) {
			Logger.logError(TAG, "add comic error,not exist type:" + type.getTypeName());
		} else if (list.indexOfRid(com) != -1) {
			Logger.logError(TAG, "add comic error,exist same comic:" + com.name);
		} else {
			// The list stores this clone and it is what the caller gets back; later markModified
			// calls must pass it, because markModified finds items with indexOf.
			tempCom = com.clone();
			list.add(tempCom);
			// 通知修改
			EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LIST, new AddComicNotifier(this, list));
		}
		return tempCom;
	}

	/**
	 * 从列表中移除该记录。
	 */
	@Override
	public boolean deleteComic(ListType type, int index) {
		boolean result = false;
		ComicList list = findList(type);
		if (list == null) {
			Logger.logError(TAG, "delete comic error,not exist type:" + type.getTypeName());
		} else {
			// result is true whenever the list exists, even if remove rejected the index, and the
			// notification is sent either way.
			list.remove(index);
			result = true;
			// 通知修改
			EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LIST, new DeleteComicNotifier(this, list));
		}
		return result;
	}

	@Override
	public boolean deleteComics(ListType type, Collection<Integer> indexs) {
		return false;
	}

	/**
	 * scheduleSave refuses a list whose save is still running, so a later tick has to catch it.
	 */
	public void saveAll() {
		for (ComicList list : lists) {
			list.scheduleSave();
		}
	}

	private Timer reloadTimer;

	@Override
	public ComicList getList(ListType id) {
		if (id == null) {
			Assert2.check(false);
			return null;
		}
		for (ComicList list : lists) {
			if (list.getType() == id) {
				return list;
			}
		}
		return null;
	}
}
