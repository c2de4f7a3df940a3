/*
 * Holds one list's comics in memory and records what the v3_comic table still needs. New items
 * carry storage ID 0, removed saved items leave their IDs in deletedStorageIds, and edited saved
 * items wait in modifiedComics. Any such change sets dirty, and scheduleSave then hands the list
 * to a ComicListSaveTask on TaskExecutor. That task holds the same lock as the mutators and
 * applies the pending changes in one transaction.
 */
package com.zenbedor.comiclist;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.TaskExecutor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ComicList implements Cloneable, Iterable<ComicInfoBase> {
    public static final String TAG = "ComicList";

    protected final ListType type;

    /**
     * Value of the listid column for this list's rows; loadComics queries by it and
     * insertNewComics passes it to getComicContentValues for each new row.
     */
    protected int listId;

    @Override
	public Object clone() throws CloneNotSupportedException {
        return copy();
    }

    protected ArrayList<ComicInfoBase> comics;

    /**
     * Taken by add, remove, addLoaded, markModified and the save task; read methods such as size,
     * get, indexOf and indexOfRid do not take it.
     */
    Lock lock = new ReentrantLock();
    boolean dirty;

    Collection<Long> deletedStorageIds = new HashSet<Long>();
    Collection<ComicInfoBase> modifiedComics = new HashSet<ComicInfoBase>();

    /**
     * Hash codes added on each add and addLoaded but not removed one by one on remove, so the set
     * can hold codes of items no longer present until rebuildHashes replaces it.
     */
    private Collection<Integer> comicHashes = new HashSet<Integer>();

    /**
     * Set by scheduleSave and reset in the save task's finally block; while it is true,
     * scheduleSave queues no further task.
     */
    boolean saving;

    public ComicList(int id, ListType plt) {
        listId = id;
        type = plt;
        comics = new ArrayList<ComicInfoBase>();
    }
 
	@Override
	public Iterator<ComicInfoBase> iterator() {
        return comics.iterator();
    }

	public ComicList copy() {
        ComicList ml = null;
        try {
            // Object.clone copies fields shallowly, so the copy shares the lock, the
            // pending-change sets and comicHashes with this list; only comics is replaced by a
            // list of cloned items.
            ml = (ComicList) super.clone();
            ml.comics = new ArrayList<ComicInfoBase>();
            for (ComicInfoBase m : comics)
                ml.comics.add(m.clone());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            ml = null;
        }
        return ml;
    }

    public ListType getType() {
        return type;
    }

    public int size() {
        return comics.size();
    }

    public boolean isEmpty() {
        return comics.isEmpty();
    }

    public ComicInfoBase get(int index) {
        return comics.get(index);
    }

    public boolean contains(ComicInfoBase m) {
        return comics.contains(m);
    }

    public int indexOf(ComicInfoBase m) {
        return comics.indexOf(m);
    }

    public int indexOfRid(ComicInfoBase m) {
        if (m == null)
            Assert2.check(false);
        // The scan runs only if comicHashes holds the hash of m.rid, otherwise -1 comes back at
        // once; a match compares rid with equals and yields the first such index.
        if (comicHashes.contains(m.rid.hashCode()))
            for (int i = 0; i < comics.size(); i++)
                if (comics.get(i).rid.equals(m.rid))
                    return i;
        return -1;
    }

    /**
     * 添加尚未存入数据库的新项，已有的存储ID会被清零
     */
	public boolean add(ComicInfoBase m) {
        if (m == null)
            Assert2.check(false);
        else {
            // A nonzero ID would make insertNewComics skip the item, so it is reset to 0 to force
            // an insert on the next save.
            if (m.getStorageID() != 0) {
                Assert2.check(false);
                m.setStorageID(0);
            }
            lock.lock();
            try {
                comics.add(m);
                comicHashes.add(m.hashCode());
                dirty = true;
            } finally {
                lock.unlock();
            }
            return true;
        }
        return false;
    }

	/**
	 * Saves only items with ID 0. A failed insert returns -1 and leaves the ID at 0, so a later
	 * save inserts it again.
	 */
	boolean insertNewComics(SQLiteDatabase db) {
        if (comics.size() == 0)
            return true;
        for (ComicInfoBase m : comics) {
            if (m.getStorageID() != 0)
                continue;
            try {
                long retId = db.insert("v3_comic", null, m
                        .getComicContentValues(getListId()));
                if (retId == -1)
                    Logger.logError(TAG, "saveMusic(error): insert " + type.getListName());
                else
                    m.setStorageID(retId);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.logError(TAG, "saveMusic(error):" + e.getMessage());
            }
        }
        return true;
    }

    boolean deleteRemovedComics(SQLiteDatabase db) {
        if (deletedStorageIds.size() == 0)
            return true;
        // Each ID is deleted on its own and errors are only logged, so one failed row does not
        // stop the rest; the result is always true.
        for (long removedId : deletedStorageIds) {
            try {
                int ret = db.delete("v3_comic", "id = ?", new String[] {
                    Long.toString(removedId)
                });
                if (ret != 1)
                    Logger.logError(TAG, "deleteMusic(error):ret = " + ret);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.logError(TAG, "deleteMusic(error):" + e.getMessage());
            }
        }
        return true;
    }

    boolean updateModifiedComics(SQLiteDatabase db) {
        if (modifiedComics.size() == 0)
            return true;
        for (ComicInfoBase m : modifiedComics) {
            if (m.getStorageID() == 0) {
                Logger.logError(TAG, "modifyComic(error):no id");
                continue;
            }
            try {
                String[] whereArgs = new String[] {
                    Long.toString(m.getStorageID())
                };
                long retId = db.update("v3_comic", m.getComicContentValues(getListId()), "id = ?", whereArgs);
                if (retId != 1)
                    Logger.logError(TAG, "modifyComic(error):" + retId);
            } catch (SQLException e) {
                e.printStackTrace();
                Logger.logError(TAG, "modifyComic(error):" + e.getMessage());
            }
        }
        return true;
    }

    public ComicInfoBase remove(int index) {
        ComicInfoBase r = null;
        if (index < 0 || index >= size()) {
            Assert2.check(false);
        } else {
            lock.lock();
            try {
                r = comics.get(index);
                // Only stored rows need a delete; an unsaved item is just dropped, and a stored
                // one also leaves modifiedComics so no update targets its deleted row.
                if (r.getStorageID() > 0) {
                    dirty = true;
                    deletedStorageIds.add(r.getStorageID());
                    modifiedComics.remove(r);
                }
                comics.remove(index);
                rebuildHashes();
            } finally {
                lock.unlock();
            }
        }
        return r;
    }

    // shrink the hash index once it holds far more entries than the list
    private void rebuildHashes() {
        // Example: with 60 stored hashes and 20 items, 60 / 2 = 30 > 20, so the set is rebuilt
        // from the current items; at 50 hashes or fewer, or with 30 or more items, it is kept.
        if (comicHashes.size() <= 50 || comicHashes.size() / 2 <= comics.size())
            return;
        comicHashes.clear();
        for (ComicInfoBase m : comics)
            comicHashes.add(m.hashCode());
    }

    public boolean addLoaded(ComicInfoBase comic) {
        // Accepts only rows read from the database, with storage ID above 0; dirty is left
        // unchanged because these rows already exist.
        if (comic == null || comic.getStorageID() <= 0)
            Assert2.check(false);
        else {
            lock.lock();
            try {
                comics.add(comic);
                comicHashes.add(comic.hashCode());
            } finally {
                lock.unlock();
            }
            return true;
        }
        return false;
    }

    /**
     * 表中某项被修改后调用，保存时会更新该项
     */
    public void markModified(ComicInfoBase m) {
        if (m.getStorageID() <= 0)
            return;
        lock.lock();
        try {
            if (indexOf(m) != -1) {
                if (!modifiedComics.contains(m)) {
                    dirty = true;
                    modifiedComics.add(m);
                }
            } else {
                Logger.logError(TAG, "MusicInfoBeModify: no music");
                Assert2.check(false);
            }
        } finally {
            lock.unlock();
        }
    }

    public long getListId() {
        return listId;
    }

	/**
	 * Returns false only when a save is already running; a clean list returns true without queuing
	 * a task, and saving is set before execute so a second call is refused meanwhile.
	 */
	public boolean scheduleSave() {
        boolean result = true;
        if (saving == true) {
            result = false;
        } else if (dirty) {
            ComicListSaveTask save = new ComicListSaveTask(this);
            saving = true;
            TaskExecutor.execute(TaskExecutor.Priority.NORMAL, save);
        }
        return result;
    }
}
