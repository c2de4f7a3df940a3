/*
 * ComicPartListener with empty bodies for all six part events: loaded, progress, finished, error,
 * cancelled and paused. A subclass overrides only the events it handles and gets no reaction for
 * the rest. Progress and finished calls still receive their percent value and all-finished flag.
 */
package com.zenbedor.listener.stub;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.ComicPart;
import com.zenbedor.listener.ComicPartListener;

public class NoOpComicPartListener implements ComicPartListener {

    @Override
    public void onPartLoaded(ComicInfoBase info, ComicPart part) {
    }

    @Override
    public void onPartError(ComicInfoBase info, ComicPart part) {
    }

    @Override
    public void onPartCancelled(ComicInfoBase info, ComicPart part) {
    }

    @Override
    public void onPartPaused(ComicInfoBase info, ComicPart part) {
    }

    @Override
    public void onPartFinished(ComicInfoBase info, ComicPart part, boolean allfinished) {
    }

    @Override
    public void onPartProgress(ComicInfoBase info, ComicPart part, double percent) {
    }

}
