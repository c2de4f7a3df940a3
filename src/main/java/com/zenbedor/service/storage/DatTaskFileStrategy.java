package com.zenbedor.service.storage;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.service.DownCacheManager;
import com.zenbedor.service.DownloadTask;

public class DatTaskFileStrategy implements TaskFileStrategy
{
    public static final String DAT_EXTENSION = "dat";

    @Override
    public String getFilePath(DownloadTask task)
    {
        return task.filePath;
    }

    /**
     * Example: "abc" becomes "abc.dat"; a null name yields "null.dat".
     */
    public static String appendDatExtension(String fileName)
    {
        return fileName + "." + DAT_EXTENSION;
    }

    @Override
    public String getBaseName(DownloadTask task)
    {
        Assert2.check(task.filePath != null);
        return task.filePath;
    }

    @Override
    public boolean isValid(DownloadTask task)
    {
        // The file counts as valid only if DownCacheManager.replaceCache copies the cache file to
        // the path given to start.
        return DownCacheManager.replaceCache(task.cachePath, task.filePath);
    }

}
