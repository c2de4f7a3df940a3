/*
 * Runs on the event bus after a SplitPageTask has decoded a page image for a VertPagerAdapter. If
 * the page turned out to be double width, it splits the list entry into two halves. Otherwise it
 * puts the bitmap into whichever recycled page view is bound to that item.
 */
package com.zenbedor.ui.comic;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenbedor.book.R;
import com.zenbedor.core.message.EventBus;

class ShowPageTask extends EventBus.SimpleTask {
    final SplitPageTask task;

    final boolean hasSplit;

    final android.graphics.Bitmap bitmap;

    ShowPageTask(SplitPageTask splittask, boolean bsplit, android.graphics.Bitmap bmp) {
        task = splittask;
        hasSplit = bsplit;
        bitmap = bmp;
    }

    @Override
    public void run() {
        VertPagerAdapter vertpager = task.owner;
        if (hasSplit) {
            // ptype 0 marks a page that is not yet split. The original becomes half 1 and a clone
            // marked as half 2 goes right after it, so a second run adds no third entry.
            if (task.item.ptype == 0) {
                task.item.ptype = 1;
                com.zenbedor.base.bean.ComicPicItem sub_item = (com.zenbedor.base.bean.ComicPicItem) task.item.clone();
                sub_item.ptype = 2;
                int visiblePage = vertpager.listener.getCurrentPage();
                int pos = vertpager.pages.indexOf(task.item);
                vertpager.pages.add(pos + 1, sub_item);
                vertpager.notifyDataSetChanged();
                // An insert before the visible page moves that page one place. With the item at 2
                // and page 5 visible, the clone goes to 3 and the pager jumps to 6, so the same
                // image stays on screen.
                if (pos < visiblePage) {
                    vertpager.listener.goToPage(visiblePage + 1);
                }
            }
        } else {
            // Only the three recycled page views are checked. A view whose tag is not this exact
            // item, compared by reference, is left alone.
            for (int j = 0; j < 3; j++) {
                ViewGroup pageView = vertpager.pageViews[j];
                if (pageView.getTag() != null) {
                    com.zenbedor.base.bean.ComicPicItem item = (com.zenbedor.base.bean.ComicPicItem) pageView.getTag();
                    ImageView imageView = (ImageView) pageView.findViewById(R.id.comicimage);
                    if (item == task.item) {
                        // A non-null image tag means the view already shows a bitmap, so it is
                        // kept. Setting the tag here marks the view as filled.
                        if (imageView.getTag() == null) {
                            int page = vertpager.pages.indexOf(task.item);
                            int visiblePage = vertpager.listener.getCurrentPage();
                            imageView.setImageBitmap(bitmap);
                            imageView.setTag(bitmap);
                            // Only the page on screen fades in; the neighbouring views get their
                            // bitmap without animation.
                            if (page == visiblePage) {
                                imageView.setAnimation(vertpager.fadeIn);
                                vertpager.fadeIn.startNow();
                            }
                        }
                    }
                }
            }
        }
    }
}
