package com.zenbedor.service.storage;

import com.zenbedor.base.util.Assert2;
import com.zenbedor.service.DownCacheManager;
import com.zenbedor.service.DownloadTask;

public class DatTaskFileStrategy implements TaskFileStrategy
{
    public static final String DAT_EXTENSION = "dat";

    @Override
    public String getFilePath(DownloadTask task)
    {
        return appendDatExtension(task.fileName);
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
        Assert2.assertTrue(task.fileName != null);
        return task.fileName;
    }

    @Override
    public boolean isValid(DownloadTask task)
    {
        // The file counts as valid only if DownCacheManager.replaceCache returns true for this URL
        // and name.
        return DownCacheManager.replaceCache(task.url, task.fileName);
    }

}
