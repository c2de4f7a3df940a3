/*
 * Keeps one shared current novel and answers chapter lookups by position against its part list,
 * returning null or a default when no novel is set or the position is out of range. When a
 * position is read, it starts asynchronous loads for the next two chapters by section URL. It also
 * stores a force-jump flag for callers to read.
 */
package org.dalvalor.wenku8.reader.data;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.ui.comic2.CachedTextLoader;

public class CurNovelMgr {
    /**
     * Created lazily on the first getInstance call.
     */
    private static CurNovelMgr g_instance = null;

    private ComicInfoBase m_info;
    private boolean m_bForceJump;

    public static CurNovelMgr getInstance() {
        if (g_instance == null) {
            g_instance = new CurNovelMgr();
        }
        return g_instance;
    }

    public void setCurNovel(ComicInfoBase info) {
        m_info = info;
    }

    public ComicInfoBase getCurNovel() {
        return m_info;
    }

    public int getNovelID() {
        // -1 signals that no current novel is set.
        return m_info==null ? -1 : m_info.getNovelID();
    }

    public void setForceJump(boolean bForce) {
        m_bForceJump = bForce;
    }

    public boolean isForceJump() {
        return m_bForceJump;
    }

    public int getCurVolumnID() {
        return 0;
    }

    private ComicPart getPart(int pos) {
        // Every chapter lookup goes through this check, so it returns null instead of throwing.
        // With 5 parts, both pos 5 and pos -1 yield null.
        if (m_info == null || pos < 0 || pos >= m_info.arrComicParts.size())
            return null;
        return m_info.arrComicParts.get(pos);
    }

    public String getChapterName(int pos) {
        ComicPart part = getPart(pos);
        return part == null ? null : part.name;

    }

    public String getChapterURL(int pos) {
        ComicPart part = getPart(pos);
        return part == null ? null : part.sectionurl;
    }

    public int getChapterSize() {
        // Zero when no novel is set, which matches getPart returning null for every position.
        return m_info == null ? 0 : m_info.arrComicParts.size();
    }

    public void onReading(int pos) {

        // prefetch the text of the next two chapters
        asyncGetContent(pos + 1);
        // Positions past the last part are skipped by getPart. With 10 parts, reading position 8
        // prefetches only position 9.
        asyncGetContent(pos + 2);
    }

    private void asyncGetContent(int pos) {
        ComicPart part = getPart(pos);
        if (part != null) {
            new CachedTextLoader().loadAsync(part.sectionurl,null);
        }
    }



    /**
     *  Returns the locally cached text of the chapter, or null if there is no such chapter.
     */
    public String syncGetContentFromLocal(int pos) {
        ComicPart part = getPart(pos);
        return part==null ? null : new CachedTextLoader().getValidCache(part.sectionurl);
    }

    public String syncGetContentFromNet(String sid) {
        // Takes a section id rather than a position, so it works without a current novel.
        return new CachedTextLoader().getText(sid);
    }
}
