/*
 * Holds one comic's metadata and converts it to and from a database row. getComicContentValues
 * flattens the fields into ContentValues, storing booleans as 1/0 and enums as ordinals.
 * getInfoFromDatabase rebuilds them from a Cursor, and the ComicDef valueOf(int) methods map
 * out-of-range ordinals to defaults. The row id lives in DBId and is reached only through
 * getStorageID and setStorageID. clone copies the object with a fresh list of cloned parts and no
 * row id.
 */
package com.zenbedor.base.bean;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.text.TextUtils;

import com.zenbedor.base.bean.ComicDef.COMIC_AREA;
import com.zenbedor.base.bean.ComicDef.COMIC_TYPE;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.StringListUtils;
import com.zenbedor.comiclist.PartList;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Manga info base
 */

public class ComicInfoBase implements Serializable, Cloneable {

    private static final long serialVersionUID = 0;

    /**
     * Starts at 0, and clone resets it to 0, so a copy has no row id until setStorageID or
     * getInfoFromDatabase assigns one.
     */
    private long DBId = 0;

    public ArrayList<ComicPart> arrComicParts;
    public String source;
    public String rid = "";
    public String name = "";
    public String thumbnailImg = "";
    public String cartoonist = "";
    public String updateTime = "";
    public String nextUpdateTime = "";
    public String intro = "";
    public COMIC_AREA area = COMIC_AREA.COMIC_AREA_ALL;
    public COMIC_TYPE type = COMIC_TYPE.COMIC_TYPE_YANQING;
    public boolean bEnd;
    public boolean bRestore;
    public String recentPart;
    public String lastReadPartId;
    public int favoriteNum;
    public int watchNum;
    public int ranking;
    public float score;
    public String thumbImagePath = "";
    public int workVersion;
    public String novelType;
    public PartList localPartList;
    public boolean needUpdate;
    public String partInfoPath;

    @Override
    public int hashCode() {
        // A null or empty rid hashes to 0, so all comics without an id share one bucket.
        return TextUtils.isEmpty(rid) ? 0 : rid.hashCode();
    }

    public ComicInfoBase() {
        arrComicParts = new ArrayList<ComicPart>();
    }

    /**
     * 获取当前漫画的数据库ID
     *
     * @return long
     */
    public long getStorageID() {
        return DBId;
    }

    /**
     * 设置当前漫画的数据库ID
     *
     * @param nid
     */
    public void setStorageID(long nid) {
        DBId = nid;
    }

    /**
     * 生成数据库插入对象
     *
     * @return ContentValues
     */
    public ContentValues getComicContentValues(long nListID) {
        // nListID becomes the row's listid column. arrComicParts and localPartList are not written
        // into this row.
        ContentValues cv = new ContentValues();
        cv.put("comicid", rid);
        cv.put("listid", nListID);
        cv.put("name", StringListUtils.safeString(name));
        cv.put("thumbnail", StringListUtils.safeString(thumbnailImg));
        cv.put("cartoonist", StringListUtils.safeString(cartoonist));
        cv.put("updatetime", StringListUtils.safeString(updateTime));
        cv.put("nextupdatetime", StringListUtils.safeString(nextUpdateTime));

        cv.put("intro", StringListUtils.safeString(intro));
        // Only 1 reads back as true in getInfoFromDatabase, so booleans must stay encoded as 1 or
        // 0.
        cv.put("end", bEnd ? 1 : 0);
        cv.put("restore", bRestore ? 1 : 0);
        // Ordinals tie stored rows to constant order; reordering COMIC_AREA or COMIC_TYPE changes
        // what existing rows mean.
        cv.put("area", area.ordinal());
        cv.put("type", type.ordinal());
        cv.put("favoritenum", favoriteNum);
        cv.put("watchnum", watchNum);
        cv.put("ranking", ranking);
        cv.put("score", score);
        cv.put("source", StringListUtils.safeString(source));
        cv.put("recentpart", StringListUtils.safeString(recentPart));
        cv.put("lastreadpart", StringListUtils.safeString(lastReadPartId));
        cv.put("version", workVersion);
        cv.put("needupdate", needUpdate ? 1 : 0);
        cv.put("partinfo", StringListUtils.safeString(partInfoPath));
        return cv;
    }

    /**
     * 从数据库构建数据对象
     *
     * @param cursor
     * @return boolean
     */
    public boolean getInfoFromDatabase(Cursor cursor) {
        // Only SQLException is caught. On that path the fields assigned so far keep their new
        // values and the method returns false.
        try {
            DBId = cursor.getLong(cursor.getColumnIndex("id"));
            rid = StringListUtils.safeString(cursor.getString(cursor.getColumnIndex("comicid")));
            cursor.getInt(cursor.getColumnIndex("listid"));

            name = StringListUtils.safeString(cursor.getString(cursor
                    .getColumnIndex("name")));
            thumbnailImg = StringListUtils
                    .safeString(cursor.getString(cursor.getColumnIndex("thumbnail")));
            cartoonist = StringListUtils.safeString(cursor.getString(cursor
                    .getColumnIndex("cartoonist")));
            updateTime = StringListUtils.safeString(cursor.getString(cursor
                    .getColumnIndex("updatetime")));
            nextUpdateTime = StringListUtils.safeString(cursor.getString(cursor
                    .getColumnIndex("nextupdatetime")));
            intro = StringListUtils.safeString(cursor.getString(cursor
                    .getColumnIndex("intro")));
            bEnd = cursor.getInt(cursor.getColumnIndex("end")) == 1;
            bRestore = cursor.getInt(cursor.getColumnIndex("restore")) == 1;
            // A stored ordinal outside the enum's range silently becomes COMIC_AREA_ALL, and
            // likewise COMIC_TYPE_YANQING for type.
            area = COMIC_AREA.valueOf(cursor.getInt(cursor
                    .getColumnIndex("area")));
            type = COMIC_TYPE.valueOf(cursor.getInt(cursor
                    .getColumnIndex("type")));
            favoriteNum = cursor.getInt(cursor.getColumnIndex("favoritenum"));
            watchNum = cursor.getInt(cursor.getColumnIndex("watchnum"));
            ranking = cursor.getInt(cursor.getColumnIndex("ranking"));
            score = cursor.getFloat(cursor.getColumnIndex("score"));
            // Unlike the neighbouring strings, source, recentPart and lastReadPartId skip
            // safeString, so a SQL NULL arrives here as null.
            source = cursor.getString(cursor.getColumnIndex("source"));
            recentPart = cursor.getString(cursor.getColumnIndex("recentpart"));
            lastReadPartId = cursor.getString(cursor
                    .getColumnIndex("lastreadpart"));
            workVersion = cursor.getInt(cursor.getColumnIndex("version"));
            needUpdate = cursor.getInt(cursor.getColumnIndex("needupdate")) == 1;
            partInfoPath = StringListUtils.safeString(cursor.getString(cursor
                    .getColumnIndex("partinfo")));
        } catch (SQLException e) {
            e.printStackTrace();
            Assert2.check(false);
            return false;
        }
        return true;
    }

    /**
     * Takes the last path segment of partInfoPath, ignoring one trailing slash. For example,
     * "a/b/123/" becomes "a/b/123" and then "123", which is parsed to 123. It returns -1, the
     * default passed to parseIntOrDefault, when the path is empty.
     */
    public int getNovelID() {
        int nNovelID = -1;
        String url = partInfoPath;
        if (!TextUtils.isEmpty(url)) {
            if (url.endsWith("/")) {
                url = url.substring(0, url.length() - 1);
            }
            int nLast = url.lastIndexOf("/");
            if (nLast != -1) {
                url = url.substring(nLast + 1);
            }
            nNovelID = StringListUtils.parseIntOrDefault(url, nNovelID);
        }
        return nNovelID;
    }

    /**
     * 深复制漫画信息实例
     */
    @Override
    public ComicInfoBase clone() {
        ComicInfoBase cib = null;
        try {
            // Because the class implements Cloneable, super.clone does not throw here, so cib is
            // set.
            cib = (ComicInfoBase) super.clone();
            cib.DBId = 0;
            if (null != this.arrComicParts) {
                cib.arrComicParts = new ArrayList<ComicPart>();
                int nListSize = this.arrComicParts.size();
                for (int nIndex = 0; nIndex < nListSize; ++nIndex) {
                    // Each part is cloned through its own clone, so LocalPartTask elements stay
                    // LocalPartTask in the copy.
                    cib.arrComicParts.add(this.arrComicParts.get(nIndex).clone());
                }
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return cib;
    }
}
