/*
 * Downloads run on a fixed pool of three threads. load builds a Download, start records it under
 * its group key and queues it, and Download.run either reuses a non-empty cache file or fetches a
 * new one. Download.run then posts finish to the main thread, which unregisters the download and
 * calls its listener unless cancel marked it first. The groups map is the shared state and is
 * touched only inside synchronized(groups). ContextHolder must hold a context before any download
 * runs, because the cache directory comes from it.
 */
package com.baidu.ads.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Built-in images by name (drawables "appx_*"), and downloads of ad images to cache files in the
 * background, reported on the main thread with the local path (error null = success).
 */
public class ImageLoader {
    /**
     * Used for grouped loads; on success error is null and localFile is the cache path, and on
     * failure error holds the cause and localFile is null.
     */
    public interface LoadListener {
        void onLoadFinished(Error error, String url, String localFile);
    }

    /**
     * Takes the same arguments as LoadListener, for loads made without a group.
     */
    public interface ImageLoadListener {
        void onImageLoaded(Error error, String url, String path);
    }

    /**
     * There is one instance, so all callers share the three-thread pool and the group map.
     */
    private static final ImageLoader instance = new ImageLoader();

    public static ImageLoader getInstance() {
        return instance;
    }

    private final ExecutorService executor = Executors.newFixedThreadPool(3);
    /**
     * Maps each group key to its downloads still in flight; finish removes lists that become
     * empty.
     */
    private final HashMap<String, ArrayList<Download>> groups = new HashMap<String, ArrayList<Download>>();

    private ImageLoader() {
    }

    /**
     * Decodes a built-in image; a name ending in ".9" is the nine-patch drawable of that name.
     * Null when there is no such image.
     */
    public static Bitmap loadImage(String name, View owner, Resources res) {
        // owner must not be null; only its package name is used to look up the drawable.
        int id = getBuiltInId(name, res, owner.getContext().getPackageName());
        return id == 0 ? null : BitmapFactory.decodeResource(res, id);
    }

    static int getBuiltInId(String name, Resources res, String packageName) {
        if (StringUtils.isEmpty(name)) {
            return 0;
        }
        // For example, "appx_bg.9" becomes "appx_bg"; getIdentifier gives 0 when no such drawable
        // exists, and callers treat 0 as no image.
        String resName = name.endsWith(".9") ? name.substring(0, name.length() - 2) : name;
        return res.getIdentifier(resName, "drawable", packageName);
    }

    /**
     * Downloads the image; the load belongs to the group, so cancel(groupKey) drops its callback.
     */
    public void load(String url, String groupKey, LoadListener listener) {
        start(new Download(url, groupKey, listener, null));
    }

    public void load(String url, ImageLoadListener listener) {
        // There is no group key, so cancel cannot reach this load and its listener is called once
        // it ends.
        start(new Download(url, null, null, listener));
    }

    public void cancel(String groupKey) {
        synchronized (groups) {
            // Downloads already running are not stopped and still fill the cache; the flag only
            // makes finish skip their callback.
            ArrayList<Download> list = groups.remove(groupKey);
            if (list != null) {
                for (Download one : list) {
                    one.cancelled = true;
                }
            }
        }
    }

    private void start(Download download) {
        if (download.groupKey != null) {
            synchronized (groups) {
                ArrayList<Download> list = groups.get(download.groupKey);
                if (list == null) {
                    list = new ArrayList<Download>();
                    groups.put(download.groupKey, list);
                }
                // The download is registered before execute, so a cancel issued right after load
                // already finds it.
                list.add(download);
            }
        }
        executor.execute(download);
    }

    private void finish(Download download, Error error, String path) {
        if (download.groupKey != null) {
            synchronized (groups) {
                ArrayList<Download> list = groups.get(download.groupKey);
                if (list != null) {
                    list.remove(download);
                    if (list.isEmpty()) {
                        groups.remove(download.groupKey);
                    }
                }
            }
        }
        if (download.cancelled) {
            return;
        }
        // Each load overload sets only one of the two listeners.
        if (download.listener != null) {
            download.listener.onLoadFinished(error, download.url, path);
        }
        if (download.imageListener != null) {
            download.imageListener.onImageLoaded(error, download.url, path);
        }
    }

    /**
     * The cache file of a URL: the MD5 of the URL in the SDK's cache directory.
     */
    private static File getCacheFile(String url) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        StringBuilder name = new StringBuilder();
        // The 16 MD5 bytes become 32 hex characters, so one URL always maps to the same file name;
        // b & 0xff prints a negative byte such as -1 as "ff" instead of "ffffffff".
        for (byte b : digest.digest(url.getBytes("UTF-8"))) {
            name.append(String.format("%02x", b & 0xff));
        }
        File dir = new File(ContextHolder.get().getCacheDir(), "baidu_ad_images");
        dir.mkdirs();
        return new File(dir, name.toString());
    }

    private class Download implements Runnable {
        final String url;
        final String groupKey;
        final LoadListener listener;
        final ImageLoadListener imageListener;
        /**
         * Set by cancel on the caller's thread and read by finish on the main thread, hence
         * volatile.
         */
        volatile boolean cancelled = false;

        Download(String url, String groupKey, LoadListener listener, ImageLoadListener imageListener) {
            this.url = url;
            this.groupKey = groupKey;
            this.listener = listener;
            this.imageListener = imageListener;
        }

        @Override
        public void run() {
            Error error = null;
            String path = null;
            try {
                File file = getCacheFile(url);
                // A zero-length file is treated as missing and fetched again; any other existing
                // file skips the network.
                if (!file.isFile() || file.length() == 0) {
                    download(file);
                }
                path = file.getAbsolutePath();
            } catch (Exception e) {
                Logger.log("image download failed: " + url + " " + e);
                error = new Error("image download failed: " + url, e);
            }
            final Error result = error;
            final String localPath = path;
            // finish is posted for success and failure alike, so listeners are always called on
            // the main thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    finish(Download.this, result, localPath);
                }
            });
        }

        /**
         * Writes the body to a temporary file next to the cache file and renames it when complete.
         */
        private void download(File file) throws Exception {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try {
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK) {
                    throw new Exception("HTTP " + code);
                }
                // The body goes to "<hash>.part" first, and the rename gives it the final name
                // only once it is fully written, so an interrupted transfer is not taken as a
                // cached image.
                File temp = new File(file.getPath() + ".part");
                InputStream input = connection.getInputStream();
                OutputStream output = new FileOutputStream(temp);
                try {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = input.read(buffer)) != -1) {
                        output.write(buffer, 0, length);
                    }
                } finally {
                    output.close();
                    input.close();
                }
                if (!temp.renameTo(file)) {
                    throw new Exception("cannot write " + file);
                }
            } finally {
                connection.disconnect();
            }
        }
    }
}
