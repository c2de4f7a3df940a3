/*
 * Runs on TaskExecutor to write one list's pending changes: it holds the list's lock for the whole
 * save, takes the database lock, and runs deletes, updates and inserts in one transaction.
 */
package com.zenbedor.comiclist;

import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.base.database.ComicDatabase;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;

class ComicListSaveTask implements Runnable {
	final ComicList list;

	ComicListSaveTask(ComicList _list) {
		list = _list;
	}

	@Override
	public void run() {
		list.lock.lock();
		boolean saved = false;
		try {
			// Nothing pending, for example after an earlier save committed; the outer finally
			// still resets saving.
			if (!list.dirty)
				return;
			SQLiteDatabase db = ComicDatabase.getInstance().getWritableDatabase();
			if (!db.isOpen()) {
				Assert2.check(false);
				return;
			}
			ComicDatabase.getInstance().lock("BiqugeList.save");
			db.beginTransaction();
			try {
				list.deleteRemovedComics(db);
				list.updateModifiedComics(db);
				list.insertNewComics(db);
				db.setTransactionSuccessful();
				saved = true;
			} catch (Exception e) {
				e.printStackTrace();
				Logger.logError(ComicList.TAG, "save(error):" + e.getMessage());
				Assert2.check(false, e);
			} finally {
				try {
					// endTransaction commits only if setTransactionSuccessful ran; otherwise the
					// deletes, updates and inserts are rolled back together.
					db.endTransaction();
				} catch (Exception e) {
				}
				ComicDatabase.getInstance().unlock();
			}
		} finally {
			// Pending changes are cleared only once they are committed, so a failed or skipped
			// save leaves them for the next one.
			list.saving = false;
			if (saved) {
				list.dirty = false;
				list.deletedStorageIds.clear();
				list.modifiedComics.clear();
			}
			list.lock.unlock();
		}
	}
}
