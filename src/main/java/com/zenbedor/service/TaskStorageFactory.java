/*
 * Chooses a file-storage strategy for a download from its task type.
 */
package com.zenbedor.service;

import com.zenbedor.base.utils.Assert2;
import com.zenbedor.service.storage.DatTaskFileStrategy;
import com.zenbedor.service.storage.TaskFileStrategy;

public class TaskStorageFactory
{
    public static final TaskFileStrategy createStorage(DownloadTasks.TaskType type)
    {
        TaskFileStrategy storage = null;

        // Only Picture and PartPic map to a strategy. Any other type fails Assert2.check, and if
        // that check returns, the method returns null, so callers must handle a null strategy.
        switch (type)
        {
        case Picture:
        case PartPic:
            // 图片使用dat文件存储
            storage = new DatTaskFileStrategy();
            break;

        default:
            Assert2.check(false);
            break;
        }

        return storage;
    }
}
