/*
 * Static helpers that turn app events into string maps and send them to the Umeng analytics agent,
 * using the current MainActivity instance as the context. Most methods also pass the same map to
 * Logger.logAction under a matching LogAction. reportComicDownload and the market, mine, DouDou,
 * indicator and banner reports send only to analytics. No state is kept between calls, and each
 * call builds a new map.
 */
package com.zenbedor.share;

import android.text.TextUtils;

import com.zenbedor.base.bean.ComicInfoBase;
import com.zenbedor.base.bean.PicChannelItem;
import com.zenbedor.base.bean.PicItem;
import com.zenbedor.base.bean.VideoItem;
import com.zenbedor.base.log.LogConstants.LogAction;
import com.zenbedor.base.log.Logger;
import com.zenbedor.base.utils.Assert2;
import com.zenbedor.book.MainActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 记录统计项.
 */
public class StatsReporter {

    /**
     * 记录书城图书信息.
     */
    public static void reportComicStore(ComicInfoBase bi, String source) {
        // Reads rid and name from the bean directly, so bi must be non-null; source is stored as
        // given.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", bi.rid);
        map.put("name", bi.name);
        
        map.put("source", source);

        Logger.logAction(LogAction.COMIC_STORE, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "comicstore", map);
    }

    /**
     * from is stored under the source key, the same key reportComicStore uses, so both events can
     * be compared by source.
     */
    public static void reportComicOpen(ComicInfoBase comicInfo, String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", comicInfo.rid);
        map.put("name", comicInfo.name);
        map.put("source", from);

        Logger.logAction(LogAction.COMIC_OPEN, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "comicopen", map);
    }

    /**
     * reportUserSearch sends the same single-key map; only the LogAction and the event id differ.
     */
    public static void reportComicSearch(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key", key);

        Logger.logAction(LogAction.COMIC_SEARCH, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "searchcomic", map);
    }

    public static void reportUserSearch(String key) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("key", key);

        Logger.logAction(LogAction.USER_SEARCH, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "usersearch", map);
    }

    /**
     * The video id is sent under the rid key, the same key the comic events use for their ids.
     */
    public static void reportVideoPlay(VideoItem video, String from) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", video.id);
        map.put("name", video.name);
        map.put("source", from);

        Logger.logAction(LogAction.VIDEO_PLAY, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "videoplay", map);
    }

    /**
     * All three values are passed as given; null values go into the map unchanged.
     */
    public static void reportPicReport(String picId, String url, String sectionId) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("picid", picId);
        map.put("picurl", url);
        map.put("sectionid", sectionId);

        Logger.logAction(LogAction.PIC_REPORT, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "picreport", map);
    }

    public static void reportComicReport(String reasonTag, String text) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("comicid", reasonTag);
        map.put("comicname", text);

        Logger.logAction(LogAction.COMIC_REPORT, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "comicreport", map);
    }

    /**
     * Uses the comicid and comicname keys rather than rid and name, and writes no local log entry.
     */
    public static void reportComicDownload(ComicInfoBase bookInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("comicid", bookInfo.rid);
        map.put("comicname", bookInfo.name);
        MobclickAgent.onEvent(MainActivity.getInstance(), "comicdownload", map);
    }

    public static void reportComicClear(ComicInfoBase bookInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", bookInfo.rid);
        map.put("name", bookInfo.name);
        Logger.logAction(LogAction.COMIC_CLEAR, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "comicclear", map);
    }

    public static void reportPicPreview(PicItem picInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Concatenating with an empty string converts the id to its string form, so a value of 42
        // is sent as "42".
        map.put("rid", "" + picInfo.id);
        map.put("name", picInfo.channelname);
        Logger.logAction(LogAction.PIC_PREVIEW, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "picpreview", map);
    }
    
    public static void reportPicChannelClick(PicChannelItem picChannel) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", ""+picChannel.id);
        map.put("name", picChannel.name);
        Logger.logAction(LogAction.PIC_CHANNEL_CLICK, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "picchannelclick", map);
    } 
    
    public static void reportPicSave(PicItem picInfo) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("rid", ""+ picInfo.id);
        map.put("name", picInfo.channelname);
        
        Logger.logAction(LogAction.PIC_SAVE, map);
        MobclickAgent.onEvent(MainActivity.getInstance(), "picsave", map);
    }
    
    /**
     * goMarket carries the rating choice made in RatingDialogListener: "0" for later, "1" for
     * good, "2" for bad.
     */
    public static void reportMarketRec(String goMarket) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("goMarket", goMarket);
        MobclickAgent.onEvent(MainActivity.getInstance(), "marketRec", map);
    }
    
    public static void reportMineRec(String source) {

        // An empty or null source fails the Assert2 check and sends nothing; only non-empty values
        // reach analytics.
        if (TextUtils.isEmpty(source)) {
            Assert2.check(false);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("source", TextUtils.isEmpty(source)?"":source);
            MobclickAgent.onEvent(MainActivity.getInstance(), "MineRec", map);
        }

    }
    
    /**
     * ShareBase calls this after a successful share launch with the target's enum name, for
     * example SP_QQ, which is never empty.
     */
    public static void reportRecDouDou(String platform) {

        if (TextUtils.isEmpty(platform)) {
            Assert2.check(false);
        } else {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("platform", TextUtils.isEmpty(platform)?"":platform);

            MobclickAgent.onEvent(MainActivity.getInstance(), "recDouDou", map);
        }
    }
    
    public static void reportIndicator(String tag) {

        // Unlike the two methods above, this one drops an empty tag silently, without any
        // assertion.
        if (!TextUtils.isEmpty(tag)) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("name", tag);
            MobclickAgent.onEvent(MainActivity.getInstance(), "indicator", map);
        }
    }
    
    /**
     * The banner mark itself becomes the parameter key, with the constant value "1", so each
     * banner shows up as its own parameter of the bannerClick event.
     */
    public static void reportBannerClick(String bannerMark) {
        HashMap<String, String> map = new HashMap<String, String>();
        map.put(bannerMark, "1");
        MobclickAgent.onEvent(MainActivity.getInstance(), "bannerClick", map);
    }
}
