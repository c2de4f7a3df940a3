/*
 * Uses the build's distribution channel to decide whether the welcome screen and its ad show and
 * how long to delay, supplies two fixed images, and keeps a first-run timestamp. The channel
 * choice is made once in the constructor and the getters only report it. The timestamp is read
 * lazily through ConfigFacade.
 */
package com.zenbedor.base.config;

import com.zenbedor.book.BuildConfig;
import com.zenbedor.book.R;

import java.util.Date;

public class WelcomeScreenPolicy {
    /**
     * Twenty minutes: 20 * 60 * 1000 = 1,200,000 ms.
     */
    private static final long SESSION_TIMEOUT_MS = 20 * 60 * 1000L;
    private static WelcomeScreenPolicy instance = null;

    private long firstRunTime = 0L;
    private boolean welcomeEnabled = true;
    private boolean adEnabled = true;
    private int delayMs = 0;
    private int bottomImageRes = R.drawable.welcome_bottom;
    private int topImageRes = R.drawable.welcome;

    public static WelcomeScreenPolicy getInstance() {
        if (instance == null) {
            instance = new WelcomeScreenPolicy();
        }
        return instance;
    }

    /**
     * Channel names compare case-insensitively. The first branch keeps both on and sets a 2000 ms
     * delay, and the next five turn off both welcome and ad. The three empty branches keep the
     * defaults: both on, no delay. Any other channel keeps the welcome screen but turns the ad
     * off.
     */
    public WelcomeScreenPolicy() {
        String channel = BuildConfig.CHANNEL;
        if (channel.equalsIgnoreCase("baidu")) {
            delayMs = 2000;
        } else if (channel.equalsIgnoreCase("anzhi")) {
            welcomeEnabled  = false;
            adEnabled = false;
        } else if (channel.equalsIgnoreCase("gfan")) {
            welcomeEnabled = false;
            adEnabled = false;
        } else if (channel.equalsIgnoreCase("oppo")) {
            welcomeEnabled = false;
            adEnabled = false;
        } else if (channel.equalsIgnoreCase("jinli")) {
            welcomeEnabled = false;
            adEnabled = false;
        } else if (channel.equalsIgnoreCase("huawei")) {
            welcomeEnabled = false;
            adEnabled = false;
        } else if (channel.equalsIgnoreCase("qq")) {
        } else if (channel.equalsIgnoreCase("lenovo")) {
        } else if (channel.equalsIgnoreCase("m360")) {
        } else {
            adEnabled = false;
        }
    }
    public boolean isWelcomeEnabled() {
        return welcomeEnabled;
    }
    public boolean isAdEnabled() {
        return adEnabled;
    }
    public int getDelay() {
        return delayMs;
    }
    public int getBottomImage() {
        return bottomImageRes;
    }
    public int getTopImage() {
        return topImageRes;
    }
    /**
     * Measured from the stored first-run time, not from process start. A first run at T gives
     * false at T + 1,200,000 ms and true one ms later.
     */
    private boolean isSessionExpired() {
        long firstRunTime = getFirstRunTime();
        return new Date().getTime() - firstRunTime > SESSION_TIMEOUT_MS;
    }
    /**
     * Zero marks "not loaded yet" both in the field and in storage. Because
     * ConfigManagerImpl.getLong checks the server config first, a server-supplied firstRunDate
     * overrides the saved one.
     */
    private long getFirstRunTime() {
        if (firstRunTime == 0L) {
            long value = ConfigFacade.getLong("appconfig", "firstRunDate", 0L);
            if (value == 0L) {
                firstRunTime = new Date().getTime();
                ConfigFacade.setLong("appconfig", "firstRunDate", firstRunTime, false);
                return firstRunTime;
            }
            firstRunTime = value;
        }
        return firstRunTime;
    }
}
