package com.zenbedor.service.storage;

import com.zenbedor.service.DownloadTask;

/**
 * 任务存储策略。
 */
public interface TaskFileStrategy
{
    /**
     * 得到带后缀的文件名。
     */
    String getFilePath(DownloadTask task);

    /**
     * 返回文件名
     */
    String getBaseName(DownloadTask task);

    /**
     * 文件是否有效。
     */
    boolean isValid(DownloadTask task);
}
