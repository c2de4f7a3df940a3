/*
 * Finishes a decode: caches the bitmap under the worker task's url in the owning ImageWorker's
 * cache, then sets it on the target view, with a fade when fade-in is enabled.
 */
package com.zenbedor.ui.waterfall;

import android.graphics.Bitmap;

import com.zenbedor.core.message.EventBus;

class SetBitmapTask extends EventBus.SimpleTask {

    final DecodeBitmapTask decodeTask;

    final Bitmap bitmap;

    SetBitmapTask(DecodeBitmapTask decodeBitmapTask, Bitmap bitmap) {
        this.decodeTask = decodeBitmapTask;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.decodeTask.loader.workerTask.imageWorker.cache.putBitmap(
                decodeTask.loader.workerTask.url, bitmap);
        this.decodeTask.loader.workerTask.imageWorker.setImageBitmapWithFade(
                this.decodeTask.view, this.bitmap);
    }
}
