/*
 * Extends a comic part with local download state and its own database row mapping. The row is
 * keyed by the part id plus the owning comic's rid, which the caller supplies to
 * getPartContentValues. status and type are stored as ordinals and restored with valueOf(int), and
 * out-of-range values fall back to defaults. getDownPercent combines finished pages with the
 * progress of the page in flight.
 */
package com.zenbedor.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.StringListUtils;

/**
 * 一个本地的任务
 */
public class LocalPartTask extends ComicPart {
    private static final long serialVersionUID = 1L;
    public String path;
    public int curTaskId;//当前下载的id
    public double curDownPercent;
    public int downcount;// 已经完成的个数
    public int downserver;

    /**
     * Row id of this task's own table, separate from the row id kept by ComicInfoBase.
     */
    private long DBId = 0;

    /**
     * Stored by ordinal in the status column. Any unknown value reads back as Status_Null, so
     * constants must only be appended.
     */
    public enum LocalStatus {
        Status_Waiting, Status_Downing, Status_Pause, Status_DownFinish, Status_DownFailed, Status_Null;

        public static LocalStatus valueOf(int index) {
            if (index < 0 || index >= LocalStatus.values().length)
                return LocalStatus.Status_Null;
            else
                return LocalStatus.values()[index];
        }
    };

    public LocalPartTask() {
        // status must be non-null before getPartContentValues, which calls status.ordinal().
        status = LocalStatus.Status_Null;
        curDownPercent = 0;
        downcount = 0;
        downserver = 0;
    }

    public LocalStatus status;

    /**
     * ComicPart.clone uses Object.clone, so the runtime type is kept and the cast succeeds.
     */
    @Override
    public LocalPartTask clone() {
        return (LocalPartTask) super.clone();
    }

    /**
     * Returns a fraction, not a percentage. With downcount 3, curDownPercent 0.5 and pageSum 10,
     * the result is 3.5 / 10 = 0.35. With pageSum 0 the double division yields Infinity or NaN
     * rather than throwing.
     */
    public double getDownPercent() {
        return (downcount + curDownPercent) / this.pageSum;
    }

    /**
     * 生成数据库插入对象
     *
     * @return ContentValues
     */
    public ContentValues getPartContentValues(String ridStr) {
        // Precondition: type must be set, because ComicPart leaves it null and type.ordinal()
        // would throw.
        ContentValues cv = new ContentValues();
        cv.put("partid", StringListUtils.safeString(id));
        cv.put("comicid", StringListUtils.safeString(ridStr));
        cv.put("name", StringListUtils.safeString(name));
        cv.put("sectionurl", StringListUtils.safeString(sectionurl));
        cv.put("pagesum", pageSum);
        cv.put("new", bNew ? 1 : 0);
        cv.put("type", type.ordinal());
        cv.put("path", StringListUtils.safeString(path));
        cv.put("status", status.ordinal());
        // The part's index is stored under the pos column and read back from it.
        cv.put("pos", index);
        return cv;
    }

    /**
     * 从数据库构建数据对象
     *
     * @param cursor
     * @return boolean
     */
    public boolean getInfoFromDatabase(Cursor cursor) {
        // The comicid column is not read back, so the owning comic must be tracked by the caller.
        try {
            DBId = cursor.getLong(cursor.getColumnIndex("id"));
            id = StringListUtils.safeString(cursor.getString(cursor.getColumnIndex("partid")));
            name = StringListUtils.safeString(cursor.getString(cursor.getColumnIndex("name")));
            sectionurl = StringListUtils.safeString(cursor.getString(cursor.getColumnIndex("sectionurl")));
            pageSum = cursor.getInt(cursor.getColumnIndex("pagesum"));
            bNew = cursor.getInt(cursor.getColumnIndex("new")) == 1;
            type = ComicPart.COMIC_PART_TYPE.valueOf(cursor.getInt(cursor.getColumnIndex("type")));
            path = StringListUtils.safeString(cursor.getString(cursor.getColumnIndex("path")));
            status = LocalPartTask.LocalStatus.valueOf(cursor.getInt(cursor.getColumnIndex("status")));
            index = cursor.getInt(cursor.getColumnIndex("pos"));
        } catch (SQLException e) {
            e.printStackTrace();
            Assert2.check(false);
            return false;
        }
        return true;
    }

    public long getStorageID() {
        return DBId;
    }

    public void setStorageID(long nid) {
        DBId = nid;
    }

}
