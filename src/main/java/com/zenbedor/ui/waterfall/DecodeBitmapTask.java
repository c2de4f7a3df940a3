/*
 * Decodes a local image file and passes the bitmap, which may be null, to a SetBitmapTask posted
 * on EventBus.
 */
package com.zenbedor.ui.waterfall;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zenbedor.base.utils.BitmapUtils;
import com.zenbedor.core.message.EventBus;

class DecodeBitmapTask extends EventBus.SimpleTask {

    final ImageLoadListener loader;

    final int width;

    final int height;

    final String path;

    final ImageView view;

    DecodeBitmapTask(ImageLoadListener imageLoadListener, int width, int height,
                     String path,
                     ImageView imageView) {
        this.loader = imageLoadListener;
        this.width = width;
        this.height = height;
        this.path = path;
        this.view = imageView;
    }

    @Override
    public void run() {

        Bitmap bmp = null;
        try {
            // The size is chosen in order: the task's own width and height when both are positive,
            // otherwise the ImageWorker's imageWidth and imageHeight, otherwise a full-size
            // decode. The task's pair is passed to decodeFile as height, then width.
            if(width>0 && height>0){
                bmp = BitmapUtils
                        .decodeFile(this.path, this.height, this.width);
            }else if(loader.workerTask.imageWorker.imageWidth>0
                    && loader.workerTask.imageWorker.imageHeight>0){
                bmp = BitmapUtils
                        .decodeFile(this.path, loader.workerTask.imageWorker.imageWidth,
                                loader.workerTask.imageWorker.imageHeight);
            }else{
                bmp = BitmapFactory.decodeFile(this.path);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //返回UI线程
        SetBitmapTask setTask = new SetBitmapTask(this, bmp);
        EventBus.getInstance().post(setTask);
    }

}
