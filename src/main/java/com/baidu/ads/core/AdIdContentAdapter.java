/*
 * Live view of an AdInfo's id: reads return the field as it is, and writes pass through
 * StringUtils.normalize first, changing the wrapped AdInfo itself.
 */
package com.baidu.ads.core;

import com.baidu.ads.util.StringUtils;

class AdIdContentAdapter implements AdInfo.AdIdContent {
    AdIdContentAdapter(AdInfo item) {
        info = item;
    }

    final AdInfo info;

    @Override
    public String getId() {
        return info.id;
    }

    @Override
    public void setId(String id) {
        info.id = StringUtils.normalize(id);
    }
}
