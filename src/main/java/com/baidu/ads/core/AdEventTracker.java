/*
 * Reports ad events by id through AdRequester, passing null as the third argument. Each AdEvent
 * carries a fixed integer code, from 2 to 9, read with getValue().
 */
package com.baidu.ads.core;

import com.baidu.ads.net.AdRequester;

/**
 * 广告事件跟踪
 *
 */
public class AdEventTracker {
    /**
     * 触发广告事件跟踪
     * 
     * @param id             广告ID
     * @param event          广告事件
     */
    public static void track(String id, AdEvent event) {
        AdRequester.reportEvent(id, event, null);
    }

    /**
     * 广告事件
     * 
     */
    public enum AdEvent {
        /**
         * getValue() returns the number given here, not the ordinal. AdShowSuccessful reports 2
         * even though its ordinal is 0.
         */
        AdShowSuccessful(2),
        AdClick(3),
        AdDialogClose(4),
        DownloadApp(5),
        DownloadFinish(6),
        InstallApp(7),
        OpenApp(8),
        OpenWebView(9);
        
        private final int value;
        
        private AdEvent(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
        
    }
}
