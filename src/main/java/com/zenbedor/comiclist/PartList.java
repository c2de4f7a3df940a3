/*
 * Keeps the download tasks of one comic in memory and records which rows of the SQLite table
 * v3_part must be deleted, inserted or updated. add, removeAt, clear and markModified change the
 * list and set dirty. scheduleSave queues a PartSaveTask, which takes the same lock and calls
 * deleteTasks, insertTasks and updateTasks in one transaction. loadParts rebuilds the list from
 * the table through addExisting. A storage id of 0 marks a task that has no row yet, and a
 * positive id is its row id. The hashCodes set lets indexOfPart skip the name scan for parts that
 * were never added.
 */
package com.zenbedor.comiclist;

import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.TaskExecutor;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class PartList implements Serializable, Cloneable, Iterable<LocalPartTask> {
    public static final String TAG = "PartList";
    private static final long serialVersionUID = 1L;

    public String comicId;
    /**
     * Set by scheduleSave when a PartSaveTask is queued, and reset by that task when it ends, so a
     * list has at most one save waiting.
     */
    boolean saveScheduled;

    /**
     * Tasks stay in insertion order, and loadParts appends rows in query order, so indexes and
     * getFirstWaiting follow that order.
     */
    protected ArrayList<LocalPartTask> tasks = new ArrayList<LocalPartTask>();

    /**
     * Guards the list and the pending-change sets. PartSaveTask holds it for the whole save, so
     * add, removeAt and clear wait until the save finishes.
     */
    Lock lock = new ReentrantLock();
    /**
     * Marks changes that are not yet written. Only a committed save clears it, and addExisting
     * leaves it alone because a loaded row already matches the task.
     */
    boolean dirty = false;

    /**
     * Holds the hashCodeEx value of every task that was added. Removals leave their values here
     * until rebuildHashes prunes them, so the set can contain stale entries but still covers every
     * task that is present.
     */
    private Collection<Integer> hashCodes = new HashSet<Integer>();

    /**
     * Rows to UPDATE on the next save. The set is cleared by PartSaveTask once the save is
     * committed.
     */
    Collection<LocalPartTask> modifiedTasks = new HashSet<LocalPartTask>();

    /**
     * Row ids of removed tasks that already had a row; deleteTasks issues one DELETE for each, and
     * the set is cleared only after a commit.
     */
    Collection<Long> deletedIds = new HashSet<Long>();

    @Override
    public Iterator<LocalPartTask> iterator() {
        return tasks.iterator();
    }

    public int size() {
        return tasks.size();
    }

    public boolean isEmpty() {
        return tasks.isEmpty();
    }

    public LocalPartTask get(int index) {
        return tasks.get(index);
    }

    public boolean contains(LocalPartTask item) {
        return tasks.contains(item);
    }

    public int indexOf(LocalPartTask item) {
        return tasks.indexOf(item);
    }

    /**
     * Checks the hash first and then scans for a task with the same name, so a stale hash costs
     * only a scan that returns -1.
     */
    public int indexOfPart(ComicPart partitem){

        if(partitem ==null)Assert2.check(false);

        if (hashCodes.contains(partitem.hashCodeEx())) {
            for (int i = 0; i < tasks.size(); i++)
                if (tasks.get(i).name.equals(partitem.name))
                    return i;
        }
        return -1;
    }

    public boolean add(LocalPartTask item) {
        if (item == null) {
            Assert2.check(false);
            return false;
        }

        // A new task must not carry a row id. A non-zero id is reset to 0 so that insertTasks
        // writes a new row for it instead of treating it as stored.
        if (item.getStorageID() != 0) {
            Assert2.check(false);
            item.setStorageID(0);
        }

        lock.lock();
        try {
            tasks.add(item);
            hashCodes.add(item.hashCodeEx());
            dirty = true;
        } finally {
            lock.unlock();
        }
        return true;
    }

    /**
     * Returns the first Waiting task in list order, or null when none is waiting; startNextTask
     * uses it to choose what to download.
     */
    public LocalPartTask getFirstWaiting() { // 取得本列表中第一个等待下载的任务
        LocalPartTask ret = null;
        Iterator<LocalPartTask> it = this.tasks.iterator();
        while(it.hasNext())
        {
            LocalPartTask oi = it.next();
            if (oi.status == LocalPartTask.LocalStatus.Status_Waiting) {
                ret = oi;
                break;
            }
        }
        return ret;
    }

    /**
     * Ignores tasks that are not in this list and tasks that are already queued, and sets dirty
     * only when a task is newly queued.
     */
    public void markModified(LocalPartTask item) {
        if (contains(item) && !this.modifiedTasks.contains(item)) {
            this.modifiedTasks.add(item);
            this.dirty = true;
        }
    }

    public LocalPartTask removeAt(int index) {
        LocalPartTask item;
        // The range is checked before the lock is taken, so a bad index returns null without
        // locking.
        if (index < 0 || index >= size()) {
            Assert2.check(false);
            return null;
        }
        lock.lock();
        try {

            item = tasks.get(index);
            long id = item.getStorageID();
            // A task with id 0 never reached the table, so it is dropped without a DELETE and
            // without setting dirty. A stored task queues its id for deletion and leaves
            // modifiedTasks, so updateTasks does not touch the deleted row.
            if (id > 0) {
                dirty = true;
                this.deletedIds.add(item.getStorageID());
                this.modifiedTasks.remove(item);
            }

            tasks.remove(index);
            rebuildHashes();
            return item;
        } finally {
            lock.unlock();
        }
    }

    public void clear() {
        lock.lock();
        try {
            // Applies the removeAt rule to every task before the whole list is emptied.
            for (LocalPartTask item : tasks) {
                long id = item.getStorageID();
                if (id > 0) {
                    dirty = true;
                    this.deletedIds.add(item.getStorageID());
                    this.modifiedTasks.remove(item);
                }
            }

            tasks.clear();
            rebuildHashes();
        } finally {
            lock.unlock();
        }
    }

    // 哈希集合中过期项过多时按当前列表重建
    private void rebuildHashes() {


        // The set is kept while it is small or while it holds no more than twice as many values as
        // there are tasks. For example, 120 values and 40 tasks give 60 > 40, so the set is
        // rebuilt; 60 values and 30 tasks give 30 <= 30, so it is kept.
        if (this.hashCodes.size() <= 50 || this.hashCodes.size() / 2 <= tasks.size())
            return;

        this.hashCodes.clear();
        for (LocalPartTask item : tasks)
            this.hashCodes.add(item.hashCodeEx());
    }

    public boolean addExisting(LocalPartTask item) {
        // Only tasks that already have a row are accepted, which keeps insertTasks from writing
        // them a second time.
        if (item == null || item.getStorageID() <= 0) {
            Assert2.check(false);
            return false;
        }

        lock.lock();
        try {
            tasks.add(item);
            hashCodes.add(item.hashCodeEx());
        } finally {
            lock.unlock();
        }

        return true;
    }


    /**
     * Runs inside PartSaveTask's transaction and inserts only tasks with id 0. The row id that
     * insert returns becomes the storage id that later updates and deletes use. It always returns
     * true.
     */
    boolean insertTasks(SQLiteDatabase db) {
        if (tasks.size() == 0)
            return true;
        for (LocalPartTask item : tasks) {

            if (item.getStorageID() != 0) {
                continue;
            }

            try {
                // The row is written with this list's comicId, which is the column that loadParts
                // filters on.
                long ret = db.insert("v3_part", null, item.getPartContentValues(this.comicId));
                // On a failed insert, ret is -1 and the id stays 0, so a later save inserts the task
                // again.
                if (ret == -1)
                    Logger.logError(TAG, "savePart(error): insert " + comicId);
                else
                    item.setStorageID(ret);
            } catch (SQLException e) {

                e.printStackTrace();
                Logger.logError(TAG, "savePart(error):" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Deletes each queued id on its own. A count other than 1 is logged, and an exception is
     * logged while the loop goes on to the next id.
     */
    boolean deleteTasks(SQLiteDatabase db) {
        if (deletedIds.size() == 0)
            return true;

        Iterator<Long> iter = deletedIds.iterator();
        while (iter.hasNext()) {
            try {
                String[] wherevalues = {Long.toString(iter.next())};
                int ret = db.delete("v3_part", "id = ?", wherevalues);
                if (ret != 1)
                    Logger.logError(TAG, "deletePart(error):ret = " + ret);
            } catch (SQLException e) {

                e.printStackTrace();
                Logger.logError(TAG, "deletePart(error):" + e.getMessage());
            }

        }
        return true;
    }

    boolean updateTasks(SQLiteDatabase db) {
        if (modifiedTasks.size() == 0)
            return true;

        for (LocalPartTask item : modifiedTasks) {
            // A task without a row id has nothing to update, so it is logged and skipped.
            if (item.getStorageID() == 0) {
                Logger.logError(TAG, "modifyPart(error):no id");
                continue;
            }
            try {
                String wherevalues[] = {Long.toString(item.getStorageID())};
                long ret = db.update("v3_part", item.getPartContentValues(comicId), "id = ?", wherevalues);
                if (ret != 1)
                    Logger.logError(TAG, "modifyPart(error):" + ret);

            } catch (SQLException e) {

                e.printStackTrace();
                Logger.logError(TAG, "modifyPart(error):" + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Does nothing when nothing has changed or a save is already queued; otherwise the save runs
     * on the TaskExecutor. It always returns true.
     */
    public boolean scheduleSave() {
        if (!this.saveScheduled && this.dirty) {
            Runnable proc = new PartSaveTask(this);
            this.saveScheduled = true;
            TaskExecutor.execute(TaskExecutor.Priority.NORMAL, proc);
        }
        return true;
    }

    /**
     * Appends every row of this comicId to the list through addExisting. It returns true even
     * after an SQLException, in which case the rows already read stay in the list.
     */
    boolean loadParts(SQLiteDatabase db) {
        Cursor cur = null;
        try {
            cur = db.query("v3_part", null, "comicid = ?", new String[]{comicId}, null, null, null);

            while (cur != null && cur.moveToNext()) {

                LocalPartTask info = new LocalPartTask();
                //从数据库中获取data
                boolean loaded = info.getInfoFromDatabase(cur);
                //更新数据
                if (loaded) {
                    // An unfinished part counts the files in its directory as pages already
                    // downloaded. For example, 7 files give downcount 7, and a resumed download
                    // then starts at page index 7. A finished part counts as complete at pageSum.
                    if (info.status != LocalPartTask.LocalStatus.Status_DownFinish) {
                        if (TextUtils.isEmpty(info.path))
                            info.downcount = 0;
                        else {
                            File[] list = FileUtils.listFiles(info.path);
                            if (list != null)
                                info.downcount = list.length;
                            else
                                info.downcount = 0;
                        }
                    } else {
                        info.downcount = info.pageSum;
                    }
                    if (info.status == LocalPartTask.LocalStatus.Status_Downing || //将等待,下载中的在重新启动后设置为暂停状态
                            info.status == LocalPartTask.LocalStatus.Status_Waiting) {
                        info.status = LocalPartTask.LocalStatus.Status_Pause;
                    }
                    // addExisting keeps the row id and leaves dirty unset, so the Pause status set
                    // above is written only when the task is next marked modified.
                    addExisting(info);
                }
            }
        } catch (SQLException e) {
            e.printStackTrace();
            Logger.logError(TAG, "loadPart:" + e.getMessage());
            Assert2.check(false);
        } finally {
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }

        return true;
    }

}
