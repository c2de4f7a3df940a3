/*
 * Storage strategy that writes no file: it gives a null path and base name, and reports the file
 * of any task as not valid.
 */
package com.zenbedor.service.storage;

import com.zenbedor.service.DownloadTask;

/**
 * 这里不输出任何文件。
 */
public class EmptyTaskFileStrategy implements TaskFileStrategy
{
    @Override
    public String getFilePath(DownloadTask task)
    {
        return null;
    }

    @Override
    public String getBaseName(DownloadTask task)
    {
        return null;
    }

    @Override
    public boolean isValid(DownloadTask task)
    {
        return false;
    }

}
