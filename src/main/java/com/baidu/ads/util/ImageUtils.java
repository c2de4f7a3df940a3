package com.baidu.ads.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

public class ImageUtils {
    /**
     * True for a built-in image name or an existing local file; false for "".
     */
    public static boolean isAvailable(String image) {
        if (StringUtils.isEmpty(image)) {
            return false;
        }
        // A file path is checked first, in the same order as AdViewFactory.createView.
        if (new File(image).isFile()) {
            return true;
        }
        // Throws when ContextHolder has no context yet.
        Context context = ContextHolder.get();
        return ImageLoader.getBuiltInId(image, context.getResources(), context.getPackageName()) != 0;
    }

    public static boolean isExternalStorageWritable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * The file path of a file:// URI, or of a content:// URI through its data column; null if
     * unknown.
     */
    public static String resolvePath(Context context, Uri uri) {
        // uri must not be null.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // When the query finds no row, the result is null.
        Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            // Closed whether or not a row was found.
            cursor.close();
        }
        return path;
    }

    /**
     * The SDK's storage root in the app's files directory, or null before the SDK has a context.
     */
    public static String getStorageDir() {
        Context context = ContextHolder.get();
        // Gives only the path; the directory is not created here.
        return context == null ? null : new File(context.getFilesDir(), "baidu_ad").getAbsolutePath();
    }
}
