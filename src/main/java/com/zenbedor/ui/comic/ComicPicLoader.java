/*
 * Loads the page list of one comic chapter, then its page images: from local files for a finished
 * local download, otherwise from the network. loadPages fills pageItems through task objects,
 * which then call completeListener. requestPage and the prefetch methods drive DownloadManager
 * with at most one download in flight, tracked in prefetchState, and each matching onFinish starts
 * the next queued prefetch. loadPage decodes a page from disk into the shared ComicBitmapCache and
 * splits landscape spreads into halves. Page events go to listener, keyed by the item's page
 * number.
 */
package com.zenbedor.ui.comic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.base.bean.ComicPicItem;
import com.zenbedor.base.bean.LocalPartTask;
import com.zenbedor.base.log.AuthParams;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.service.DownloadListener2;
import com.zenbedor.service.DownloadManager;
import com.zenbedor.service.DownloadTasks;

import java.util.ArrayList;

/**
 * 漫画图片加载器
 *
 */
public class ComicPicLoader implements DownloadListener2 {
	//类名
	public static final String TAG = "ComicPicRequest";
	
	//图片文件后缀
	private static final String PIC_SUFFIX = ".pic";
	
	//最大预加载页数
	private static final int PREFETCH_COUNT = 2;
	
	//预加载状态
	public class PrefetchState {
		//子项id
		String itemId;
		
		//子项页码
		int requestPage;
		
		//请求id
		int requestId;
		
		/**
		 * -1 in requestId means no download is in flight; -1 in requestPage means no page is being
		 * fetched.
		 */
		PrefetchState() {
			requestId = -1;
			requestPage = -1;
		}
	}
	
	//页面图片
	public class PageImage {
		//索引index
		public int index;
		//图片对象
		public Bitmap image;
	}
	
	//页面位图
	public class PageBitmap {
		public Bitmap bitmap;
		/**
		 * True only when this call split the decoded image; a later cache hit on a split half
		 * reports false.
		 */
		public boolean fromSplit;
	}
	
	public interface PageEventListener {
		void onLoaded(int page, boolean success);
		void onProgress(int page, float percent);
		void onFailed(int page);
	}
	
	public interface PageListListener {
		void onListLoaded(boolean success);
	}
	
	/**
	 * @brief MEMB_pageItems 页面列表
	 * 
	 */
	ArrayList<ComicPicItem> pageItems = new ArrayList<ComicPicItem>();
	
	//预加载状态
	private PrefetchState prefetchState = new PrefetchState();
	
	//预加载队列
	private ArrayList<ComicPicItem> prefetchQueue = new ArrayList<ComicPicItem>();
	
	//由于连续请求导致的多次刷新,只刷新不同的页面
	private int lastPage = -1;
	
	//是否本地漫画
	private boolean isLocal = false;
	
	/* 事件监听器 */
	PageEventListener listener;
	/* 下载漫画状态完成监听器*/
	PageListListener completeListener;
	//载入节
	ComicPart part;
	
	/**
	 * 构造函数,生成本地或网络的预加载
	 * @param part		载入章节
	 */
	public ComicPicLoader(ComicPart part) {
		this.part = part;
		// Only a LocalPartTask whose download has finished counts as local; any other part,
		// including an unfinished local one, is loaded over the network.
		if ((part instanceof LocalPartTask) && (((LocalPartTask) this.part).status == LocalPartTask.LocalStatus.Status_DownFinish)) {
			isLocal = true;
		} else {
			isLocal = false;
		}
	}
	
	/**
	 * 删除硬盘缓存
	 */
	public static void clearDiskCache(){
		// Removes the PAGES directory, where getPicPath places every item that has an id.
		FileUtils.deleteDir(PathUtils.getDir(PathUtils.PAGES));
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(PageEventListener listener) {
		this.listener = listener;
	}

	/**
	 * @param listener the completeListener to set
	 */
	public void setCompleteListener(PageListListener listener) {
		this.completeListener = listener;
	}
	
	/**
	 * @return the part
	 */
	public ComicPart getPart() {
		return part;
	}

	/**
	 * @return the pageItems
	 */
	public ArrayList<ComicPicItem> getPageItems() {
		return pageItems;
	}

	public ComicPicItem getPageItem(int index){
		// Returns null for any index outside pageItems, including before the list has loaded.
		if(index<pageItems.size()&&index>=0){
			return pageItems.get(index);
		}
		return null;
	}
	
	public void release(){
		// After release part is null, so loadPages and the page-list tasks must not run again.
		listener = null;
		part = null;
	}
	
	/**
	 * 查找图片在硬盘上的路径
	 * @param item	图片项
	 * @return 硬盘路径
	 */
	public static String getPicPath(ComicPicItem item) {
		// Items whose id is null or empty use their url as the file path; LocalPageLoadTask sets
		// url to a file path and does not set id. Other items are stored under the PAGES directory
		// as id plus .pic.
		if (TextUtils.isEmpty(item.id)) {
			return item.url;
		}
		return PathUtils.getDir(PathUtils.PAGES) + item.id + PIC_SUFFIX;
	}
	
	/**
	 * @brief 判断一页是否已经缓存
	 * @return		该页是否已经缓存完成,如果是则可直接打开
	 */
	public boolean isPageCached(int page) {
		if (page >= pageItems.size() || page < 0) {
			return false;
		}
		return FileUtils.exists(getPicPath(pageItems.get(page)));
	}
	
	/**
	 * load page bitmap
	 */
	public synchronized PageBitmap loadPage(int page)
	{
		PageBitmap pageBitmap = null;
		if(page<pageItems.size()&&page>=0)
		{
			pageBitmap = new PageBitmap();
			String path;
			// The cache key depends on item.ptype, so a page that was split earlier returns its
			// stored right half here.
			Bitmap bitmap = getCachedBitmap(page);
			if(bitmap!=null)
			{
				pageBitmap.fromSplit = false;
				pageBitmap.bitmap = bitmap;
			}
			else
			{
				ComicPicItem item = pageItems.get(page);
				path = getPicPath(item);
				// Decode failures, including running out of memory, give null, and the whole
				// result then becomes null.
				bitmap = decodeBitmap(path);
				if(bitmap==null)
				{
					pageBitmap = null;
				}
				else
				{
					int bWidth = bitmap.getWidth();
					int bHeight = bitmap.getHeight();
					//page = 0 不作处理
					if(bWidth>bHeight && bWidth<(bHeight*2) && page!=0)
					{
						// Setting ptype to 1 makes getCachedBitmap look up url_1, the right half,
						// for this page from now on; the uncut bitmap is not cached.
						item.ptype = 1;
						Bitmap b1 = Bitmap.createBitmap(bitmap, 0, 0, bWidth/2, bHeight);
						Bitmap b2 = Bitmap.createBitmap(bitmap, bWidth/2, 0, bWidth/2, bHeight);
						// The right half is stored as _1 and returned; the left half goes under
						// _2.
						ComicBitmapCache.getInstance().putBitmap(item.url + "_1", b2);
						ComicBitmapCache.getInstance().putBitmap(item.url + "_2", b1);
						pageBitmap.bitmap = b2;
						pageBitmap.fromSplit = true;
					}
					else
					{
						ComicBitmapCache.getInstance().putBitmap(item.url,bitmap);
						pageBitmap.bitmap = bitmap;
					}
				}
			}
		}
		return pageBitmap;
	}
	
	/**
	 * 从缓存中取漫画
	 * 1. 判断该图片是否已经在内存中
	 * 2. 如果在内存中,则直接返回
	 * @param page	页码
	 * @return	内存bitmap
	 */
	public Bitmap getCachedBitmap(int page) {
		if (page >= pageItems.size() || page < 0) {
			return null;
		}
		
		/* 查询缓存 */
		ComicPicItem item = pageItems.get(page);
		String key = item.url;
		int ptype = item.ptype;
		// ptype 0 means an unsplit page cached under its bare url; ptype 1 gives url_1.
		if(ptype!=0)
		{
			key = key + "_" + ptype;
		}
		return ComicBitmapCache.getInstance().getBitmap(key);
	}
	
	/**
	 * 解码漫画
	 * @param path	漫画路径
	 * @return	bitmap对象
	 */
	private Bitmap decodeBitmap(String path) {
		Bitmap decode = null;
		try {
			// Catches Throwable so that an OutOfMemoryError while decoding becomes a null result.
			decode = BitmapFactory.decodeFile(path);
		} catch (Throwable t) {
		}
		return decode;
	}
	
	public void requestPage(int page) {
		// Local chapters are read straight from disk, so no downloads or prefetches are scheduled
		// for them.
		if (isLocal || page >= pageItems.size() || page < 0) {
			return ;
		}
		ComicPicItem item = pageItems.get(page);
		// A request for the page number requested last time is ignored.
		if (item.page == lastPage) {
			return ;
		}
		// From here page is the item's own page number, which the listeners and prefetchState use.
		page = item.page;
		lastPage = item.page;
		
		String path = getPicPath(item);
		if (FileUtils.exists(path)) {
			/* 判断文件是否已经存在缓存 */
			if (listener != null) {
				listener.onLoaded(page, true);
			}
			// Even when this page is already on disk, the following pages are still queued for
			// prefetch.
			prefetchAfter(page);
		} else if (prefetchState.requestId != -1 && prefetchState.requestPage == page) {
			// This page is already downloading, so it is not restarted; only the prefetch queue is
			// rebuilt.
			prefetchAfter(page);
		} else {
			/* 如果预加载正在运行, 停止预加载任务,并启动本次请求 */
			if (prefetchState.requestId != -1) {
				// Cancelling frees the single download slot for the page the reader wants now.
				DownloadManager.cancel(prefetchState.requestId);
				prefetchState.requestId = -1;
			}
			Logger.logDebug(TAG, "requestpic page:" + page + " url:" + item.url);
			prefetchState.itemId = item.id;
			prefetchState.requestPage = item.page;
			//提交本次任务
			prefetchState.requestId = DownloadManager.getInstance().start(item.url, item.referurl, path, 0, DownloadTasks.TaskType.Picture, this,
					null);
			// prefetchAfter only queues here because requestId is now set; the queue starts moving
			// in onFinish.
			prefetchAfter(page);
		}
	}
	
	/**
	 * @brief page之后开始预加载
	 * @param page	页面
	 */
	private void prefetchAfter(int page) {
		if (isLocal) {
			return ;
		}
		// Clearing drops prefetches queued for an earlier page, so only the pages after the
		// current one are fetched.
		prefetchQueue.clear();
		
		//进行预加载操作
		for (int i = 1; i <= PREFETCH_COUNT; i++) {
			// Example: with 7 items and page 5, only item 6 is checked, since 5 + 2 = 7 is past
			// the end.
			if (page + i < pageItems.size()) {
				ComicPicItem item = pageItems.get(page + i);
				String path = getPicPath(item);
				if (!FileUtils.exists(path)) {
					prefetchQueue.add(item);
				}
			}
		}
		schedulePrefetch();
	}
	
	/**
	 * @brief 调度预加载
	 */
	private void schedulePrefetch() {
		if (isLocal) {
			return ;
		}
		// Only one download runs at a time; onFinish calls this again when the current one ends.
		if (prefetchState.requestId != -1) {
			return ;
		}
		if (prefetchQueue.size() <= 0) {
			return ;
		}
		ComicPicItem item = prefetchQueue.get(0);
		Logger.logDebug(TAG, "(schedulePrefetch)Prefetch page" + item.page + " url:" + item.url);
		prefetchState.itemId = item.id;
		prefetchState.requestPage = item.page;
		prefetchState.requestId = DownloadManager.getInstance().start(item.url, item.referurl, getPicPath(item), 0,
				DownloadTasks.TaskType.Picture, this, null);
		// The item leaves the queue once started, so each call starts at most one prefetch.
		prefetchQueue.remove(0);
	}

	/**
	 * @brief URL追加认证参数
	 * 
	 * @param url	URL字符串
	 * @return		追加后的URL字符串
	 */
	String appendQuery(String url) {
		StringBuilder sb = new StringBuilder();
		// A url u becomes u?<auth query>; the separator is always '?'.
		sb.append(url).append("?").append(AuthParams.getQueryString());
		return sb.toString();
	}
	
	/**
	 * @brief 请求书本子页索引 
	 * 
	 * 1.请求到书本图片索引，才能请求图片
	 * 2.分继续网络和本地请求
	 */
	public void loadPages() {
		// The local list is built in a task posted to the EventBus; the network list is fetched
		// through TaskExecutor and then parsed in a task posted to the EventBus.
		if (isLocal) {
			/* 本地加载 */
			LocalPageLoadTask t = new LocalPageLoadTask(this);
			EventBus.getInstance().post(t);
		} else {
			/* 网络加载 */
			NetPageListTask t = new NetPageListTask(this);
			TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY, t);
		}
	}
	
	/**
	 * @brief 提交加载失败消息
	 */
	final void notifyLoadFailed() {
		// Failure is posted to the EventBus, the same route the parsed list takes, instead of
		// being reported on the calling thread.
		ComicLoadFailTask t = new ComicLoadFailTask(this);
		EventBus.getInstance().post(t);
	}

	@Override
	public void onStart(int requestId, String url, String localPath, int totalSize, int progress,
			SourceType type, HttpInfo headerInfo) {
		if (prefetchState.requestId == requestId) {
			if (listener != null) {
				listener.onFailed(prefetchState.requestPage);
			}
		}
	}

	@Override
	public void onProgress(int requestId, int totalSize, int progress, float speed) {
		if (prefetchState.requestId == requestId) {
			if (listener != null) {
				// Computed in double so that 512 of 2048 gives 0.25 instead of integer 0.
				float percent = (float) (progress * 1.0 / totalSize);
				listener.onProgress(prefetchState.requestPage, percent);
			}
		}
	}

	@Override
	public void onFinish(int requestId, ResultCode resultCode, String localpath) {
		// Callbacks for cancelled or unknown ids are ignored, so they leave the current download's
		// state alone.
		if (prefetchState.requestId == requestId) {
			if (null != listener) {
				listener.onLoaded(prefetchState.requestPage, resultCode == ResultCode.SUCCESS);
			}
			// State is cleared before schedulePrefetch, which starts a queued item only when
			// requestId is -1.
			prefetchState.requestPage = -1;
			prefetchState.requestId = -1;
			prefetchState.itemId = "";
			schedulePrefetch();
		}
	}
}
