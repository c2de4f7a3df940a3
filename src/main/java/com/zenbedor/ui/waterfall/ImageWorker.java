package com.zenbedor.ui.waterfall;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbedor.base.image.ImageUtils;
import com.zenbedor.base.image.ImageLoader;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.book.BitmapCache;

import java.lang.ref.WeakReference;

/**
 * This class wraps up completing some arbitrary long running work when loading a bitmap to an
 * ImageView. It handles things like using a memory cache, decoding in a background
 * thread and setting a placeholder image.
 */
public class ImageWorker {
    /**
     * 日志调试标志位
     */
    private static final String TAG = "ImageWorker";
    /**
     * 渐变时长（毫秒）
     */
    private static final int FADE_DURATION = 200;

    /**
     * Placeholder shown inside each AsyncDrawable while its load is running; if it was never set,
     * the placeholder is null.
     */
    private Bitmap loadingBitmap;

    private boolean fadeIn = false;

    protected int imageWidth;

    protected int imageHeight;

    /**
     * Memory cache keyed by image URL; a bitmap loaded from a local path is stored under the URL
     * that went with it.
     */
    BitmapCache cache = new BitmapCache();
    protected Context context;
    protected ImageWorkerAdapter adapter;

    public ImageWorker(Context context, int imageWidth, int imageHeight) {
        this.context = context;
        setImageSize(imageWidth, imageHeight);
    }

    /**
     * 设置图片大小
     *
     * @param width 宽
     * @param height 高
     */
    public void setImageSize(int width, int height) {
        this.imageWidth = width;
        this.imageHeight = height;
    }


    /**
     * 加载图像
     *
     * @param path 本地路径
     * @param imageUrl 图片地址
     * @param imageView 目标控件
     */
    public void loadImage(String path, String imageUrl,
                          ImageView imageView) {
        // Work starts only when a path or a URL is given; if both are empty the view keeps
        // whatever it already shows.
        if (!TextUtils.isEmpty(path) || !TextUtils.isEmpty(imageUrl)) {
            // The cache is looked up by URL only, so a call that gives only a path always misses
            // the cache.
            Bitmap bitmap = cache.getBitmap(imageUrl);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            } else {
                // If a task for this same URL is already attached to the view, nothing new is
                // started, so repeated binds during scrolling do not reload the image.
                if (cancelPotentialWork(imageUrl, imageView)) {
                    BitmapWorkerTask bitmapWorkerTask = new BitmapWorkerTask(imageView);
                    AsyncDrawable asyncDrawable = new AsyncDrawable(context.getResources(),
                            loadingBitmap, bitmapWorkerTask);
                    // The placeholder drawable also ties the task to the view;
                    // getAttachedImageView checks this link later, so a view that has been
                    // recycled drops stale results.
                    imageView.setImageDrawable(asyncDrawable);
                    bitmapWorkerTask.load(path, imageUrl);
                }
            }
        }

    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param bitmap
     */
    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    /**
     * Set placeholder bitmap that shows when the the background thread is running.
     *
     * @param resId
     */
    public void setLoadingResource(int resId) {
        // A failed decode is ignored, and the placeholder stays as it was.
        try {
            loadingBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        } catch (Exception e) {
        }
    }

    /**
     * If set to true, the image will fade-in once it has been loaded by the background thread.
     */
    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    /**
     * Cancels any pending work attached to the provided ImageView.
     *
     * @param imageView
     */
    public static void cancelWork(ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
        if (bitmapWorkerTask != null && !bitmapWorkerTask.isCancelled()) {
            // Cancelling marks the task and removes its listener from the image loader by URL.
            bitmapWorkerTask.cancel();
            Logger.logDebug(TAG, "cancelWork - cancelled work for "+bitmapWorkerTask.url);
        }
    }

    /**
     * Returns true if the current download has been canceled or if there was no download in
     * progress on this image view.
     * Returns false if the download in progress deals with the same url. The download is not
     * stopped in that case.
     */
    public static boolean cancelPotentialWork(String url, ImageView imageView) {
        final BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

        if (bitmapWorkerTask != null) {
            final String currentUrl = bitmapWorkerTask.url;
            // A task that is already cancelled does not count, so a new task is started for this
            // view in that case.
            if (TextUtils.equals(currentUrl, url) && !bitmapWorkerTask.isCancelled()) {
                // The same work is already in progress.
                return false;
            } else {
                // Cancel previous task
                bitmapWorkerTask.cancel();
                Logger.logDebug(TAG, "cancelPotentialWork - cancelled work for "+url);
            }
        }
        // No task associated with the ImageView, or an existing task was
        // cancelled
        return true;
    }

    /**
     * @param imageView Any imageView
     * @return Retrieve the currently active work task (if any) associated with this imageView. null
     * if there is no such task.
     */
    private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
        if (imageView != null) {
            final Drawable drawable = imageView.getDrawable();
            // Only an AsyncDrawable carries a task; any other drawable, or a null view, means
            // there is no work in progress.
            if (drawable instanceof AsyncDrawable) {
                final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
                return asyncDrawable.getBitmapWorkerTask();
            }
        }
        return null;
    }

    /**
     * The work that loads the image for one ImageView.
     */
    class BitmapWorkerTask {
        /**
         * A weak reference lets a recycled or destroyed view be collected while its load is still
         * running.
         */
        private final WeakReference<ImageView> imageViewRef;
        String url;

        /**
         * One listener per task; the loader cancels by this listener together with the URL.
         */
        ImageLoadListener listener = new ImageLoadListener(this);

        boolean cancelled;

        // 所属的ImageWorker，供回调任务访问
        final ImageWorker imageWorker = ImageWorker.this;

        public boolean isCancelled() {
            return cancelled;
        }

        public BitmapWorkerTask(ImageView imageView) {
            imageViewRef = new WeakReference<ImageView>(imageView);
            cancelled = false;
        }

        public void load(String path, String url) {
            // A local file that exists wins over the URL, and it is handed straight to the
            // listener as a successful load.
            if (FileUtils.exists(path)) {
                this.url = url;
                this.listener.onLoadFinished(true, url, path,
                        null, null);
            } else {
                if (!TextUtils.isEmpty(url)) {
                    this.url = url;
                    ImageLoader.loadImage(url, this.listener,
                            null, false, null);
                } else {
                    // With no file and no URL there is nothing to load, so the task is marked
                    // cancelled at once.
                    this.cancelled = true;
                }
            }
        }

        final ImageView getAttachedImageView() {
            ImageView imageView = imageViewRef.get();
            // Returns the view only if it still shows this task's drawable; once a newer task has
            // replaced it, the result is dropped.
            if (this == getBitmapWorkerTask(imageView)) {
                return imageView;
            }
            return null;
        }

        public void cancel() {
            this.cancelled = true;
            ImageLoader.cancel(this.url, this.listener);
        }
    }

    /**
     * A custom Drawable that will be attached to the imageView while the work is in progress.
     * Contains a reference to the actual worker task, so that it can be stopped if a new binding is
     * required, and makes sure that only the last started worker task can bind its result.
     */
    private static class AsyncDrawable extends BitmapDrawable {
        /**
         * A weak reference, so the drawable does not keep a finished task alive.
         */
        private final WeakReference<BitmapWorkerTask> workerRef;

        public AsyncDrawable(Resources resources, Bitmap loadingBitmap,
                             BitmapWorkerTask bitmapWorkerTask) {
            super(resources, loadingBitmap);
            workerRef = new WeakReference<BitmapWorkerTask>(bitmapWorkerTask);
        }

        public BitmapWorkerTask getBitmapWorkerTask() {
            return workerRef.get();
        }
    }

    /**
     * Called when the processing is complete and the final bitmap should be set on the ImageView.
     */

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    void setImageBitmapWithFade(ImageView imageView, Bitmap bitmap) {
        // The image layer fades from transparent to the bitmap over FADE_DURATION, which is 200
        // ms, while the background layer holds the bitmap.
        if (this.fadeIn) {
            // Transition drawable with a transparent drwabale and the
            // final bitmap
            final TransitionDrawable mTransitionDrawable =
                    new TransitionDrawable(
                            new Drawable[]{new ColorDrawable(Color.TRANSPARENT),
                                    new BitmapDrawable(context.getResources(), bitmap)});

            //            从原图到空白
            final TransitionDrawable mTransitionDrawable2 =
                    new TransitionDrawable(
                            new Drawable[]{
                                    new BitmapDrawable(context.getResources(), bitmap),
                                    new ColorDrawable(Color.WHITE)
                            }
                    );
            // setBackground exists only from Jelly Bean; older versions use the deprecated
            // setBackgroundDrawable.
            if (ImageUtils.supportsJellyBean())
                imageView.setBackground(mTransitionDrawable2);
            else
                imageView.setBackgroundDrawable(mTransitionDrawable2);
            imageView.setImageDrawable(mTransitionDrawable);
            mTransitionDrawable.startTransition(FADE_DURATION);

        } else {
            imageView.setImageBitmap(bitmap);
        }
    }

    public void setAdapter(ImageWorkerAdapter adapter) {
        this.adapter = adapter;
    }

    public ImageWorkerAdapter getAdapter() {
        return this.adapter;
    }

    /**
     * Item source for the worker; subclasses give the count and the item at each position.
     */
    public static abstract class ImageWorkerAdapter {
        public abstract int getCount();

        public abstract Object getItem(int position);
    }
}
