/*
 * Writes a PartList's pending changes to the database while holding the list's lock, so the list
 * cannot change during the save. The writes run in one transaction under ComicDatabase's own lock:
 * deletions first, then inserts, then updates. Pending sets are cleared only when the transaction
 * was marked successful.
 */
package com.zenbedor.comiclist;

import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.base.database.ComicDatabase;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;

class PartSaveTask implements Runnable {
    final PartList owner;

    PartSaveTask(PartList owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.lock.lock();
        boolean saved = false;

        try {
            // Nothing to write; the outer finally still resets saveScheduled so a later
            // scheduleSave can queue another save.
            if (!owner.dirty) {
                return;
            }


            SQLiteDatabase db = ComicDatabase.getInstance().getWritableDatabase();
            if (!db.isOpen()) {
                Assert2.check(false);
                return;
            }

            ComicDatabase.getInstance().lock("PartList.save");
            db.beginTransaction();
            try {
                // Inserts run before updates so that a task added and then marked modified has a
                // row id when updateTasks reaches it.
                owner.deleteTasks(db);
                owner.insertTasks(db);
                owner.updateTasks(db);

                db.setTransactionSuccessful();
                saved = true;
            } catch (Exception ex) {
                ex.printStackTrace();
                Logger.logError(PartList.TAG, "save(error):" + ex.getMessage());
                Assert2.check(false, ex);
            } finally {

                try {
                    // endTransaction commits only when setTransactionSuccessful was called and
                    // otherwise rolls the work back.
                    db.endTransaction();
                } catch (Exception ex) {
                }
                ComicDatabase.getInstance().unlock();
            }

        } finally {
            owner.saveScheduled = false;
            // Pending changes are dropped only once they are committed; a failed or skipped
            // save keeps them for the next one.
            if (saved) {
                owner.dirty = false;
                owner.deletedIds.clear();
                owner.modifiedTasks.clear();
            }
            owner.lock.unlock();
        }
    }

}
