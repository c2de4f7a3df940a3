/*
 * Holds one download's state as public fields with no methods, so any code holding the task reads
 * and changes them directly.
 */
package com.zenbedor.service;

import android.os.Handler;

import com.zenbedor.service.storage.TaskFileStrategy;

/**
 * <p/>
 * 下载任务结构
 */
public final class DownloadTask {
    public int id;
    public int priority;
    public DownloadListener2 listener;
    public DownloadTasks.TaskType type;
    public String url;
    public String referer;
    public String cachePath;
    public String filePath;
    public Handler handler;
    public String directory;
    public boolean running;
    /**
     * 是否暂停
     */
    public boolean paused;
    /**
     * 文件总大小
     */
    public int totalSize;
    /**
     * 当前已下载的进度
     */
    public int progress;
    public int retryCount;

    /**
     * TaskStorageFactory.createStorage builds one from a task type, giving a DatTaskFileStrategy
     * for Picture and PartPic.
     */
    public TaskFileStrategy storage;
}
