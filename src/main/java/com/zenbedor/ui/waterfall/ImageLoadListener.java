/*
 * Receives the image loader's result for one BitmapWorkerTask. When the file exists and both urls
 * are non-empty, it queues a DecodeBitmapTask for the view still bound to that task.
 */
package com.zenbedor.ui.waterfall;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zenbedor.base.image.ImageLoader;
import com.zenbedor.base.utils.FileUtils;
import com.zenbedor.base.utils.TaskExecutor;

class ImageLoadListener implements ImageLoader.LoadListener {

    final ImageWorker.BitmapWorkerTask workerTask;

    ImageLoadListener(ImageWorker.BitmapWorkerTask bitmapWorkerTask) {
        workerTask = bitmapWorkerTask;
    }

    @Override
    public void onLoadFinished(boolean ok, String url,
                         String localPath, Object extra, final Bitmap bitmap) {
        if (ok && FileUtils.exists(localPath) && !TextUtils.isEmpty(workerTask.url) && !TextUtils.isEmpty(url)) {
            // Returns null once the view is bound to another task, so a stale load is dropped
            // without decoding.
            final ImageView imageView = workerTask.getAttachedImageView();
            if (imageView != null ) {

                // The view's height is stored as width and its width as height. DecodeBitmapTask
                // passes them back in the opposite order, so decodeFile receives the view's width,
                // then its height.
                int width = imageView.getHeight();
                int height = imageView.getWidth();
                DecodeBitmapTask task = new DecodeBitmapTask(this, width, height, localPath, imageView);
                TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY,
                        task);
            }
        }

    }
}
