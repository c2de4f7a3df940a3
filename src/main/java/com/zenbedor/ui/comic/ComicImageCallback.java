/*
 * Shows a ComicInfoFragment's cover once the image loader finishes. It decodes the file at the url
 * argument, keeps the bitmap in owner.coverBitmap and puts it in the cover ImageView.
 */
package com.zenbedor.ui.comic;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.zenbedor.base.image.ImageLoader;
import com.zenbedor.book.R;

class ComicImageCallback implements ImageLoader.LoadListener {
    final ComicInfoFragment owner;

    ComicImageCallback(ComicInfoFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onLoadFinished(boolean flag, String key, String url, Object obj, android.graphics.Bitmap bm) {
        // A late result is dropped if the fragment is inactive or has no root view, so
        // findViewById never runs on a null root.
        if (owner.isActive() && owner.rootView != null) {
            owner.coverBitmap = BitmapFactory.decodeFile(url);
            ImageView imageview = (ImageView)owner.rootView.findViewById(R.id.info_comic_pic);
            imageview.setImageBitmap(owner.coverBitmap);
        }
    }
}
