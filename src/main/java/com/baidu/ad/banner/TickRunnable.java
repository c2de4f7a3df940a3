/*
 * Posted runnable that advances the carousel one tick, but only while its view is running.
 */
package com.baidu.ad.banner;

class TickRunnable implements Runnable {
    final TextCarouselView host;

    TickRunnable(TextCarouselView host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.running) {
            host.tick();
        }
    }
}
