package com.zenbedor.ui.comic;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zenbedor.core.message.EventBus;

/**
 * Decodes one page file, splits wide spreads into halves, caches the result, then posts a
 * ShowPageTask with the bitmap to display.
 */
class SplitPageTask extends EventBus.SimpleTask {
    final VertPagerAdapter owner;

    final com.zenbedor.base.bean.ComicPicItem item;

    SplitPageTask(VertPagerAdapter adapter, com.zenbedor.base.bean.ComicPicItem picItem) {
        owner = adapter;
        item = picItem;
    }

    @Override
    public void run() {
        String picPath = ComicPicLoader.getPicPath(item);
        Bitmap image = null;
        try {
            // Any Throwable, including OutOfMemoryError, is swallowed here; with no image nothing
            // is cached or posted.
            image = BitmapFactory.decodeFile(picPath);
        } catch (Throwable throwable) {
            // a failed decode leaves image null
        }
        Bitmap pageImage = null;
        if (image != null) {
            int width = image.getWidth();
            int height = image.getHeight();
            boolean isSplit = false;
            // Wide double-page images (except the first page) are cut into two halves
            if (width > height && width < height * 2 && item.page != 0 && height > 800) {
                isSplit = true;
                int halfWidth = width / 2;
                // The left half of the source is stored as the right bitmap and cached under "_2";
                // a half already in the list (ptype 1 or 2) gets its own half.
                Bitmap rightBitmap = Bitmap.createBitmap(image, 0, 0, halfWidth, height);
                Bitmap leftBitmap = Bitmap.createBitmap(image, halfWidth, 0, halfWidth, height);
                
                ComicBitmapCache.getInstance().putBitmap(item.url + "_1", leftBitmap);
                ComicBitmapCache.getInstance().putBitmap(item.url + "_2", rightBitmap);
                
                pageImage = item.ptype == 1 ? leftBitmap : rightBitmap;
            } else {
                ComicBitmapCache.getInstance().putBitmap(item.url, image);
                pageImage = image;
            }
            // Posted for both split and unsplit pages so the view update runs as a separate task; a
            // half decoded again (after its bitmap was evicted) is shown like an unsplit page.
            EventBus.getInstance().post(new ShowPageTask(this, isSplit && item.ptype == 0, pageImage));
        }
    }
}
