/*
 * A context wrapper that redirects database file paths and opens to an SD-card directory while a
 * static flag is set. The flag is shared by all instances: the constructor sets it from the card's
 * mount state and from whether the named file already exists there, and enableSdcard can turn it
 * on later. When the flag is off, every call goes to the wrapped context.
 */
package com.zenbedor.base.database;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.PathUtils;
import com.zenbedor.base.utils.SdcardUtils;
import com.zenbedor.base.utils.StorageConfig;

import java.io.File;

/**
 * 用于控制本地存储和SD卡存储<br>
 */
public final class SdcardDatabaseContext extends ContextWrapper {
    private static boolean useSdcard = false; // 默认不使用sdcard, 假如存在xxx.db, 则使用sdcard
    /**
     * The file path is this string followed directly by the name, with no separator added, so the
     * directory string has to end with one.
     */
    private static String sdcardDir = PathUtils.getDir(PathUtils.SDCARD) + StorageConfig.APP_DIR;

    public SdcardDatabaseContext(Context base, String dbFileName) {
        super(base);
        // 假如没有挂载成功, 不能使用sdcard
        if (!SdcardUtils.isMounted()) {
            useSdcard = false;
        }
        // 假如db文件在sdcard存在,则使用sdcard
        else if (FileUtils.exists(sdcardDir + dbFileName)) {
            useSdcard = true;
        }

    }

    public static void enableSdcard () {
        if (SdcardUtils.isMounted()) {
            useSdcard = true;
        }
    }

    @Override
    public File getDatabasePath(String name) {
        return useSdcard ? new File(sdcardDir + name) : super.getDatabasePath(name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // On the SD card, the mode and the error handler are ignored, and the file is opened
        // directly by its full path.
        return useSdcard ? SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory)
                : super.openOrCreateDatabase(name, mode, factory);
    }

    @SuppressLint("NewApi")
    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return useSdcard ? SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory)
                : super.openOrCreateDatabase(name, mode, factory, errorHandler);
    }
}
