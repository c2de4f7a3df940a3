/*
 * Gives access to an AdInfo's text, colour, background image and icon fields through
 * AdImageTextContent, reading and writing the wrapped instance's package-private fields. Only the
 * two setters change state, and both pass the url through StringUtils.normalize first. AdManager
 * uses this adapter to replace icon and background urls with the image loader's local file paths.
 */
package com.baidu.ads.core;

import com.baidu.ads.util.StringUtils;

class AdImageTextContentAdapter implements AdInfo.AdImageTextContent {
    AdImageTextContentAdapter(AdInfo item) {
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

    @Override
    public void setIconUrl(String url) {
        info.iconUrl = StringUtils.normalize(url);
    }

    @Override
    public String getIconUrl() {
        return info.iconUrl;
    }
}
