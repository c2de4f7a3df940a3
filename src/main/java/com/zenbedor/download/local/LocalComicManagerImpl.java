/*
 * Downloads one comic part at a time, tracked by currentComic and currentTask. startNextTask picks
 * the first Waiting part and marks it Downing. startTask then makes a ComicPicLoader, whose page
 * list arrives in onListLoaded. Each page goes through downloadPage to DownloadManager, which
 * calls back onStart, onProgress and onFinish with a request id. onFinish moves on to the next
 * page, retries the page on another address, or ends the part and starts the next one. Status
 * changes are recorded with markModified, written through saveAllLists on each timer tick, and
 * reported on the EventBus.
 */
package com.zenbedor.download.local;

import static com.zenbedor.base.bean.LocalPartTask.LocalStatus.Status_DownFailed;
import static com.zenbedor.base.bean.LocalPartTask.LocalStatus.Status_Downing;
import static com.zenbedor.base.bean.LocalPartTask.LocalStatus.Status_Pause;
import static com.zenbedor.base.bean.LocalPartTask.LocalStatus.Status_Waiting;

import android.text.TextUtils;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.uilib.ToastUtil;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.base.utils.Timer;
import com.zenbedor.manager.ModuleRegistry;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;
import com.zenbedor.comiclist.ComicList;
import com.zenbedor.comiclist.ListType;
import com.zenbedor.comiclist.PartList;
import com.zenbedor.service.DownloadListener2;
import com.zenbedor.service.DownloadManager;
import com.zenbedor.service.DownloadTasks;
import com.zenbedor.ui.comic.ComicPicLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;

// 负责管理“下载”列表的异步下载，暂停，删除，插入，开始,等等动作
public class LocalComicManagerImpl implements LocalComicManager, DownloadListener2, ComicPicLoader.PageListListener {


    public static final String TAG = "LocalComicManagerImpl";
    /**
     * Null while nothing is downloading. Callbacks compare its curTaskId with their request id to
     * drop answers to earlier requests.
     */
    LocalPartTask currentTask;
    /**
     * The comic that owns currentTask. startNextTask looks at it first, so a comic keeps
     * downloading its own parts before others start.
     */
    ComicInfoBase currentComic;

    private ComicPicLoader downloader;
    private Timer refreshTimer;


    /**
     * Does nothing while a part is downloading. Otherwise it first takes the next Waiting part of
     * currentComic, if that comic is still in the download list, and then scans the list from the
     * top. For example, if comic A has parts [DownFinish, Waiting], A's second part starts even
     * when comics above A are also waiting.
     */
    private void startNextTask() {

        if (currentTask != null) //正在下载话节点
            return;
        ComicList dlist = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);

        if (currentComic != null && dlist.indexOfRid(currentComic) != -1)
        {
            if (currentComic.localPartList != null) {
                LocalPartTask info = currentComic.localPartList.getFirstWaiting();
                if (info != null) {
                    currentTask = info;
                    currentTask.status = Status_Downing;
                    startTask(currentTask);
                    return;
                }
            }
        }
        for (int i = 0; i < dlist.size(); i++) //自动下载找下一个
        {
            // currentComic is reassigned for each comic visited, so when a part is found it
            // matches that part's owner.
            currentComic = dlist.get(i);
            if (currentComic.localPartList != null) {
                LocalPartTask info = currentComic.localPartList.getFirstWaiting();
                if (info != null) {
                    currentTask = info;
                    currentTask.status = Status_Downing;
                    startTask(currentTask);
                    return;
                }
            }
        }
    }

    private void startTask(LocalPartTask task) {
        // The loader of a paused or deleted part may still answer; only the new loader reports.
        if (downloader != null) downloader.setCompleteListener(null);
        // The new loader reports its page list to onListLoaded.
        downloader = new ComicPicLoader(task);
        downloader.setCompleteListener(this);
        downloader.loadPages();
    }

    private String getPartDir(String part_id) {
        // The part id is appended directly to the downloads directory. getPagePath then adds
        // File.separator and the page number, so page 3 of part "p1" is stored at
        // getDir(DOWNLOADS) + "p1" + separator + "3".
        return PathUtils.getDir(PathUtils.DOWNLOADS) + part_id;
    }

    public String getPagePath(String part_id, int page_num) {
        String partPath = getPartDir(part_id);
        // The directory is created before the page path is handed to DownloadManager. loadParts
        // later counts the files in it to restore progress.
        if (!FileUtils.exists(partPath)) {
            FileUtils.mkdirs(partPath);
        }
        return partPath + File.separator + page_num;
    }


    private void downloadPage(ComicPicItem pic) {

        if (currentTask == null) return;
        String url = "";
        String refer = "";
        // downserver counts the attempts for one page: 0 tries downurl, 1 tries downurl1, and 2
        // tries url. An empty address counts as a failed attempt, so onFinish tries the next one
        // or marks the part failed.
        if (currentTask.downserver == 0)//没有图片
        {

            currentTask.downserver = 1;
            url = pic.downurl;
            refer = pic.referurl;
        } else if (currentTask.downserver == 1)//主站
        {
            currentTask.downserver = 2;
            url = pic.downurl1;
            refer = pic.referurl;
        } else if (currentTask.downserver == 2)//副站
        {
            currentTask.downserver = 3;
            url = pic.url;
        }
        if (!TextUtils.isEmpty(url)) {

            // The request id is stored so that onStart, onProgress and onFinish can tell this
            // request from older ones.
            currentTask.curTaskId = DownloadManager.getInstance().start(url, refer, this.getPagePath(currentTask.id, pic.page), pic.size, DownloadTasks.TaskType.PartPic, this, null);
        } else {
            // curTaskId still holds the previous request's id, so onFinish accepts this call and
            // handles it as a failed attempt.
            onFinish(currentTask.curTaskId, DownloadListener2.ResultCode.DATAERROR, null);
        }
    }

    @Override
    public void onListLoaded(boolean bsuccess) {


        if (downloader == null) return;
        if (currentTask == null) return;
        // A page list from a loader whose part is no longer the current task is ignored.
        if (downloader.getPart() == null || !downloader.getPart().id.equals(currentTask.id))
            return;
        if (bsuccess) {
            ArrayList<ComicPicItem> list = downloader.getPageItems();
            // pageSum is replaced by the real length of the page list.
            currentTask.pageSum = list.size();
            // downcount pages are already on disk, so the download resumes at that index. For
            // example, with 20 pages and downcount 20 the part is finished at once, and with
            // downcount 5 the download starts at list index 5.
            int nextPage = currentTask.downcount;
            if (list == null || list.size() <= nextPage) { //没有下载 列表
                currentTask.status = LocalPartTask.LocalStatus.Status_DownFinish;
                currentComic.localPartList.markModified(currentTask);
                notifyPartChanged(true);
                currentTask = null;
                startNextTask();

                Logger.logDebug(TAG, "no need to down page");
                return;
            } else {
                // Resets the attempt counter so that downloadPage tries downurl first.
                currentTask.downserver = 0;
                downloadPage(list.get(nextPage));//开始下载这一页
            }
        } else {//没有下载成功
            Logger.logDebug(TAG, "down piclist failed");
            currentTask.status = Status_DownFailed;
            currentComic.localPartList.markModified(currentTask);
            notifyPartChanged(false);
            currentTask = null;
            startNextTask();
        }
    }

    /**
     * 开始
     */
    @Override
    public void onStart(int requestId, String url, String cachePath, int rangeStart, int rangeEnd, DownloadListener2.SourceType type, DownloadListener2.HttpInfo info) {
        if (currentTask == null || currentTask.curTaskId != requestId) {
            return;
        }
        currentTask.curDownPercent = 0;
        // Recording the directory lets loadParts count the stored pages after a restart.
        currentTask.path = getPartDir(currentTask.id);
        currentComic.localPartList.markModified(currentTask);
    }

    /**
     * 进度
     */
    @Override
    public void onProgress(int requestId, int totalSize, int currentSize, float avgSpeed) {

        if (currentTask == null || currentTask.curTaskId != requestId) {
            return;
        }
        // The fraction of the current page, from 0 to 1; 512 of 2048 bytes gives 0.25.
        this.currentTask.curDownPercent = 1.0 * currentSize / totalSize;
        // The event copies the comic, task and percent now, so later changes to currentTask do not
        // alter the report.
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LOCALMGR, new DownloadProgressEvent(this));
    }

    /**
     * 完成 (成功，失败 等)
     */
    @Override
    public void onFinish(int requestId, DownloadListener2.ResultCode resultCode, String msg) {

        if (currentTask == null || currentTask.curTaskId != requestId) {
            return;
        }

        if (resultCode == DownloadListener2.ResultCode.SUCCESS) {

            //可能需要检查下这个文件是不是完整(如何检查呐)
            currentTask.downcount++;//当前已下载的图片数 +1
            currentTask.curDownPercent = 0;
            // A new page starts again with downurl.
            currentTask.downserver = 0;//切成没有开始的状态
            // Progress is tracked by page count, so the part finishes when downcount reaches
            // pageSum, or when the page list has no page at that index.
            if (currentTask.downcount == currentTask.pageSum || downloader.getPageItem(currentTask.downcount) == null) {//完成
                currentTask.status = LocalPartTask.LocalStatus.Status_DownFinish;
                currentComic.localPartList.markModified(currentTask);
                notifyPartChanged(true);
                //开始从新的节点下载
                currentTask = null;
                startNextTask();
            } else//继续下载
            {
                if (downloader != null) {
                    ComicPicItem download = downloader.getPageItem(currentTask.downcount);//开始下载这一页
                    if (download != null) {
                        downloadPage(download);
                    } else {
                        Logger.logError(TAG, "down finish,down next error");
                    }
                }
            }
        } else {

            // On failure, the part fails only when every distinct address was tried. If url
            // differs from downurl, the test needs downserver 3, meaning downurl, downurl1 and url
            // were all tried. If url equals downurl, downserver 2 is enough, so url is not fetched
            // again. Otherwise downloadPage tries the next address.
            ComicPicItem download = downloader.getPageItem(currentTask.downcount);//开始下载这一页
            if (download == null) {
                return;
            }

            // 可用的下载地址都已尝试过
            if (((currentTask.downserver == 3) || TextUtils.equals(download.url, download.downurl))
                    &&
                    ((currentTask.downserver == 2) || !TextUtils.equals(download.url, download.downurl))) {

                if (resultCode == DownloadListener2.ResultCode.NOSPACE) {
                    ToastUtil.show("手机没有空间了 ╮(╯▽╰)╭");
                }
                currentTask.status = Status_DownFailed;
                currentComic.localPartList.markModified(currentTask);
                notifyPartChanged(true);
                //开始从新的节点下载
                currentTask = null;
                startNextTask();
            } else
            {
                //重试逻辑
                currentTask.curDownPercent = 0;
                // downloadPage picks the next address from the downserver value that the previous
                // attempt left.
                downloadPage(download);

            }
        }
    }

    private void notifyPartChanged(boolean success) {
        // The event reads currentComic and currentTask when it is built, so callers post it before
        // they clear currentTask.
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LOCALMGR, new DownloadStatusEvent(this, success));
    }


    /**
     * Adds the comic to the download list if needed, then adds one Waiting task for each selected
     * part not already present by name. startNextTask starts a download only if none is running.
     * It returns false only when the comic cannot be added.
     */
    @Override
    public boolean startPartDownload(ComicInfoBase comic, Collection<ComicPart> slist) {

        //检查这个Comic是否存在于下载列表
        ComicList dlist = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);


        int index = dlist.indexOfRid(comic);
        ComicInfoBase download_comic;
        if (index == -1) {
            download_comic = ModuleRegistry.getListManager().addComic(ListType.LIST_DOWNLOAD, comic);
            if (download_comic == null) {
                Assert2.check(false, "(startDownPart)insert local comic error!");//插入漫画信息没有成功
                return false;//没有成功的插入此漫画
            }
        } else {
            download_comic = dlist.get(index);
        }

        for (ComicPart part : slist) {
            LocalPartTask info = new LocalPartTask();
            info.id = part.id;
            info.name = part.name;
            info.type = part.type;
            info.pageSum = part.pageSum;
            info.bNew = part.bNew;
            info.index = part.index;
            info.sectionurl = part.sectionurl;
            info.status = Status_Waiting;
            if (download_comic.localPartList == null) {
                download_comic.localPartList = new PartList();
                // comicId is the column under which the tasks' rows are saved and loaded.
                download_comic.localPartList.comicId = download_comic.rid;
            }
            // A part that is already present is skipped; the remaining selected parts are still
            // added.
            if (download_comic.localPartList.indexOfPart(info) != -1) {
                Logger.logError(TAG, "start down part,exist such part");
                continue;
            }
            download_comic.localPartList.add(info);
        }
        this.startNextTask();
        return true;
    }


    @Override
    public void start() {
        // Each timer tick calls saveAllLists through SaveTimerListener.
        refreshTimer = new Timer(new SaveTimerListener(this));
        refreshTimer.start(1000);
    }

    @Override
    public void stop() {
        // Only queues the saves; the writes run later on the TaskExecutor.
        saveAllLists();
    }


    final void saveAllLists() {
        ComicList dlist = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        for (ComicInfoBase item : dlist) {
            if (item.localPartList != null) {
                // scheduleSave does nothing for lists with no changes or with a save already
                // queued, so calling it on every tick is cheap.
                item.localPartList.scheduleSave();
            }
        }
    }


    @Override
    public boolean pausePart(ComicInfoBase comic, int partIndex) {

        if (comic == null || comic.localPartList == null) return false;

        // The status must be Downing or Waiting. Only pausing the part that is downloading clears
        // currentTask and starts the next one.
        LocalPartTask info = comic.localPartList.get(partIndex);
        if (info == null || (info.status != Status_Downing && info.status != Status_Waiting))//只允许下载中,等待的暂停
            return false;
        info.status = Status_Pause;
        comic.localPartList.markModified(info);
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LOCALMGR, new PartPausedEvent(this, comic, info));
        // Identity comparison: only the task object that is downloading releases the slot.
        if (info == currentTask) {
            currentTask = null;
            startNextTask();
        }

        return true;
    }

    /**
     * Accepts only Pause or DownFailed parts. When nothing is downloading, this part starts at
     * once and skips startNextTask's order. Otherwise it stays Waiting until startNextTask reaches
     * it.
     */
    @Override
    public boolean resumePart(ComicInfoBase comic, int partIndex) {
        if (comic == null || comic.localPartList == null) return false;

        LocalPartTask info = comic.localPartList.get(partIndex);
        if (info == null || (info.status != Status_Pause && info.status != Status_DownFailed))//只允许暂停，下载失败的继续
            return false;
        info.status = Status_Waiting;
        comic.localPartList.markModified(info);
        if (currentTask == null) {
            currentComic = comic;
            currentTask = info;
            info.status = Status_Downing;
            this.startTask(info);
        }//否则处于排队等待状态
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LOCALMGR, new PartResumedEvent(this, comic, info));
        return true;
    }

    @Override
    public boolean deletePart(ComicInfoBase comic, int partIndex) {
        if (comic == null || comic.localPartList == null) return false;
        if (partIndex >= comic.localPartList.size() || partIndex < 0) {
            Assert2.check(false, "(deleteDownPart)part index over boundary! ");
        } else {

            LocalPartTask info = comic.localPartList.get(partIndex);
            if (info == null)
                return false;
            // The files are deleted first, and removeAt then queues the row for deletion if the
            // task was stored.
            FileUtils.deleteDir(getPartDir(info.id));
            comic.localPartList.removeAt(partIndex);
            //检查是否是当前正在下载的任务
            if (info.equals(currentTask)) {
                currentTask = null;
                startNextTask();
            }

            EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_LOCALMGR, new PartDeletedEvent(this, comic, info));
        }
        return false;
    }

    @Override
    public boolean pauseComic(ComicInfoBase comic) {
        if (comic == null || comic.localPartList == null) {
            Assert2.check(false);
            return false;
        }
        // Every Downing or Waiting part becomes Pause, so the startNextTask call below skips this
        // comic.
        for (LocalPartTask pt : comic.localPartList) {
            //暂停所有的下载中以及等待中的
            if (pt.status == LocalPartTask.LocalStatus.Status_Downing || pt.status == LocalPartTask.LocalStatus.Status_Waiting) {
                pt.status = LocalPartTask.LocalStatus.Status_Pause;
                comic.localPartList.markModified(pt);
            }
        }

        if (currentComic != null && currentComic.equals(comic)) {
            if (currentTask != null) {
                currentComic = null;
                currentTask = null;
                startNextTask();
            }
        }
        return true;
    }

    @Override
    public boolean resumeComic(ComicInfoBase comic) {

        if (comic == null || comic.localPartList == null) {
            Assert2.check(false);
            return false;
        }
        // Only Pause parts go back to Waiting; unlike resumePart, DownFailed parts stay failed. A
        // download starts only if none is running.
        for (LocalPartTask pt : comic.localPartList) {
            //重试所有暂停状态
            if (pt.status == LocalPartTask.LocalStatus.Status_Pause) {
                pt.status = LocalPartTask.LocalStatus.Status_Waiting;
                comic.localPartList.markModified(pt);
            }
        }

        startNextTask();

        return true;
    }

    @Override
    public boolean removeComicParts(ComicInfoBase comic) {
        if (comic == null || comic.localPartList == null) {
            Assert2.check(false);
            return false;
        }
        // Deletes each part's directory. clear then queues the stored rows for deletion, and the
        // comic itself stays in the download list.
        for (int index = 0; index < comic.localPartList.size(); index++) {
            LocalPartTask pt = comic.localPartList.get(index);
            FileUtils.deleteDir(getPartDir(pt.id));
        }

        comic.localPartList.clear();

        if (currentComic != null && currentComic.equals(comic)) {
            if (currentTask != null) {
                currentComic = null;
                currentTask = null;
                startNextTask();
            }
        }


        return false;
    }

    @Override
    public boolean deleteComic(int index) {
        ComicList dlist = ModuleRegistry.getListManager().getList(ListType.LIST_DOWNLOAD);
        if (index >= dlist.size()) {
            Assert2.check(false, "delete comic index over boundary! ");
            return false;
        }

        ComicInfoBase comic = dlist.get(index);
        if (comic.localPartList != null) {

            for (int i = 0; i < comic.localPartList.size(); i++) {
                LocalPartTask pt = comic.localPartList.get(i);
                FileUtils.deleteDir(getPartDir(pt.id));
            }
        }

        // The comic leaves the download list before startNextTask runs, so the scan cannot pick
        // its parts.
        ModuleRegistry.getListManager().deleteComic(ListType.LIST_DOWNLOAD, index);
        if (currentComic != null && currentComic.equals(comic)) {
            if (currentTask != null) {
                currentComic = null;
                currentTask = null;
                startNextTask();
            }
        }

        return false;
    }

    @Override
    public boolean isComicDownloading(ComicInfoBase comic) {
        // True only while this comic owns a running part, not merely because it was the last comic
        // looked at.
        return currentComic != null && currentComic.equals(comic) && currentTask != null;
    }


}
