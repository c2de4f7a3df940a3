/*
 * Declares the download-list operations: adding selected parts for download, pausing, resuming and
 * deleting one part or a whole comic, removing a comic's parts, and asking whether a comic is
 * downloading. It extends Lifecycle.
 */
package com.zenbedor.download.local;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.manager.Lifecycle;

import java.util.Collection;

/**
 *
 * 理顺下载的关系
 * 当有新的下载任务时
 *      如果此漫画之前不在下载列表中,则加入下载列表
 *      开始下载该话节点
 *      如果此时已经有了漫画和任务
 *         如果漫画不同，加入下载队列
 *         如果是同话下载，不理会
 *         否则，则设置当前下载漫画和任务并开始下载
 *      否则，则设置当前下载漫画和任务并开始下载
 * 当下载成功或失败，
 *     如果还有正在下载的,则继续下载此任务
 *     查找下一个，成功则下载，不成功清除标识
 * 删除正在下载单个话节点
 *     查找下一个，成功则下载，不成功清除标识
 * 删除漫画
 *     如果正在下载的是这个漫画,则清除标识,查找下一个，成功则下载，不成功清除标识
 * 清除下载话节点
 *     如果正在下载的是这个漫画，则清除标识,查找下一个，成功则下载，不成功清除标识
 * 暂停此漫画
 *     如果正在下载此漫画，则清除正在下载的漫画，并查找下一个下载，成功则下载，不成功清除标识
 * 恢复此漫画下载
 *     如果当前没有下载任务
 *         则查找第一个且可以下载的任务,如果找到，设置为下载中，下载之，否则什么都不做
 *     否则,什么都不做
 */


public interface LocalComicManager extends Lifecycle {

    /**
     * The index refers to the download list, while the partIndex arguments below refer to the
     * comic's localPartList.
     */
    boolean deleteComic(int index);

    boolean pauseComic(ComicInfoBase comic);


    boolean pausePart(ComicInfoBase comic, int partIndex);

    boolean startPartDownload(ComicInfoBase comic, Collection<ComicPart> selected);

    boolean resumeComic(ComicInfoBase comic);

    boolean resumePart(ComicInfoBase comic, int partIndex);


    boolean removeComicParts(ComicInfoBase comic);

    boolean deletePart(ComicInfoBase comic, int partIndex);


    boolean isComicDownloading(ComicInfoBase comic);
}
