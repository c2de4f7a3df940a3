/*
 * Read-only view of an AdInfo's markup string, parsed from the adm key.
 */
package com.baidu.ads.core;

class AdMarkupContentAdapter implements AdInfo.AdMarkupContent {
    AdMarkupContentAdapter(AdInfo item) {
        info = item;
    }

    final AdInfo info;

    @Override
    public String getMarkup() {
        return info.markup;
    }
}
