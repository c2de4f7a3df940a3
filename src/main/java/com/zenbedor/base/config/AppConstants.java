/*
 * Central table of fixed key strings, a numeric timeout and a few mutable static fields. The key
 * strings are names other code uses to store and read values. The static fields near the end start
 * from BuildConfig or empty values and can be reassigned at runtime, so they are process-wide
 * shared state rather than constants.
 */
package com.zenbedor.base.config;

import com.zenbedor.book.BuildConfig;

public class AppConstants {
    /**
     * Each key's string value, not the constant's name, identifies an entry, so editing a value
     * points readers at a different entry than the one already written.
     */
    public static final String DOWN_COUNT_KEY = "down_count";
    public static final String RECOMMEND_CAT_LAST_ID_KEY = "recommend_cat_last_id";
    public static final String HOT_CAT_LAST_ID_KEY = "hot_cat_last_id";
    public static final String NEWEST_CAT_LAST_ID_KEY = "newest_cat_last_id";
    public static final String SHOW_GUIDE_KEY = "show_guide";
    public static final String FLOAT_SHOW_TITLE_TIP_KEY = "float_show_tilte_tip";
    public static final String SHOW_CLICK_PREVIEW_TIP_KEY = "show_click_preview_tip";
    public static final String SHARE_TOTAL_NUM_KEY = "share_total_num";
    public static final String COMIC_READ_PART_KEY = "comic_read_part";
    public static final String SHARE_APP_KEY = "share_app";
    public static final long DEFAULT_TIMEOUT = 30;
    public static final String JSON_DOMAIN_KEY = "jsondomain";
    public static final String LOG_TAG = "Log";
    /**
     * Equals the category literal WelcomeScreenPolicy passes to ConfigFacade for firstRunDate, so
     * both name the same category.
     */
    public static final String APP_CONFIG_NAME = "appconfig";
    public static final String READ_PART_PREF = "readpart";
    /**
     * If keys like this pass through ConfigFacade with a non-empty category, buildCacheKey
     * lowercases them, so upper- and lower-case spellings reach the same preference entry.
     */
    public static final String LOG_DEBUG_FLAG = "LOG_DBG";
    public static final String ERROR_LOG_COUNT_KEY = "ERROR_LOG_COUNT";
    public static final String ERROR_LOG_NUM_KEY = "error_log_num";
    public static final String ERROR_LOG_TIME_KEY = "error_log_last_time";
    public static final String FIRST_INSTALL_VERSION_KEY = "first_inst_ver";
    public static final String LATEST_INSTALL_VERSION_KEY = "latest_inst_ver";
    public static final String DEVICE_ID_KEY = "device_id";
    public static final String APP_UID_KEY = "appuid";
    public static final String APP_UID_LAST_GET_KEY = "appuid_lastget";
    public static final String USER_ID_KEY = "user_id";
    public static final String LOGIN_TYPE_KEY = "login_type";
    public static final String LOGIN_ID_KEY = "login_id";
    public static final String LOGIN_USER_NAME_KEY = "login_uname";
    public static final String LOGIN_PIC_KEY = "login_pic";
    public static final String HORZ_READ_DOUDOU_KEY = "horz_read_doudou";
    public static final String VERT_READ_NEW_TIP_KEY = "vert_read_new_tip";
    public static final String UPDATE_PIC_ID_KEY = "update_picid";
    public static final String APP_START_TIMES_KEY = "app_start_times";
    public static final String APP_CLICK_AD_TIMES_KEY = "app_click_ad_times";
    public static final String HAS_SHORTCUT_KEY = "has_shortcut";
    public static final String APP_SHARE_TIMES_KEY = "app_share_times";
    public static final String APP_CLAIM_STORE_STAR_TIMES_KEY = "app_claim_store_star_times";
    public static final String APP_USER_CLAIMED_KEY = "app_user_claimed";

    /** Fills the %s of the about text: the version shown to the user. */
    public static final String ABOUT_FORMAT_ARG = BuildConfig.VERSION_NAME;
    /** Shown when the about text is tapped: the distribution channel of this build. */
    public static final String ABOUT_CLICK_TOAST = BuildConfig.CHANNEL;

    /** Values sent with every action log; set while the app runs. */
    public static String source = BuildConfig.CHANNEL;
    public static String version = BuildConfig.VERSION_NAME;
    /**
     * These start as empty strings rather than null, so readers get blank values until something
     * assigns them.
     */
    public static String extraInfo = "";
    public static String clientIp = "";
    public static String userId = "";
    /** When set, the database file is copied to the backup directory each time it opens. */
    public static boolean backupEnabled = false;
}
