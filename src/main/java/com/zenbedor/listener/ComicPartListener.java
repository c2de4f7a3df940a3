/*
 * Callbacks about one part of a comic, each given the comic and the part: loaded, progress with a
 * percent value, finished with an all-finished flag, error, cancelled and paused.
 */
package com.zenbedor.listener;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.core.message.Listener;

public interface ComicPartListener extends Listener {
    void onPartLoaded(ComicInfoBase info, ComicPart part);

    void onPartProgress(ComicInfoBase info, ComicPart part, double percent);

    void onPartFinished(ComicInfoBase info, ComicPart part, boolean allfinished);

    void onPartError(ComicInfoBase info, ComicPart part);

    void onPartCancelled(ComicInfoBase info, ComicPart part);

    void onPartPaused(ComicInfoBase info, ComicPart part);

}
