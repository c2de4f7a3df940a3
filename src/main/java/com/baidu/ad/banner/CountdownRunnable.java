/*
 * Posted each second by the confirm overlay; every run advances its countdown one step.
 */
package com.baidu.ad.banner;

class CountdownRunnable implements Runnable {
    final AdBannerView.ConfirmOverlay owner;

    CountdownRunnable(AdBannerView.ConfirmOverlay owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.tickCountdown();
    }
}
