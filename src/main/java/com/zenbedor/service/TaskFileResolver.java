/*
 * Contract that maps a download task to its output file path and base name, and checks whether
 * that file is valid.
 */
package com.zenbedor.service;

public interface TaskFileResolver
{
    /**
     * 获取文件名。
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
