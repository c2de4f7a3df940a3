/*
 * Gives access to an AdInfo's title, text colour, description, background image and background
 * colour through AdTextContent, writing through to the wrapped instance. Its one setter passes the
 * url through StringUtils.normalize first, like AdImageTextContentAdapter, which also has icon
 * accessors.
 */
package com.baidu.ads.core;

import com.baidu.ads.util.StringUtils;

class AdTextContentAdapter implements AdInfo.AdTextContent {
    AdTextContentAdapter(AdInfo item) {
        info = item;
    }

    final AdInfo info;

    @Override
    public String getTitle() {
        return info.title;
    }

    @Override
    public String getTextColor() {
        return info.textColor;
    }

    @Override
    public String getDescription() {
        return info.description;
    }

    @Override
    public String getBgImage() {
        return info.bgImage;
    }

    @Override
    public String getBgColor() {
        return info.bgColor;
    }

    @Override
    public void setBgImage(String url) {
        info.bgImage = StringUtils.normalize(url);
    }
}
