/*
 * Handles ad request responses for AdManager, matching each to a record by the ad id held in the
 * request tag. A JSON body is parsed into that record and image prefetch starts. A null body makes
 * the manager drop the record and report failure.
 */
package com.baidu.ads.core;

import com.baidu.ads.error.RequestError;
import com.baidu.ads.net.JsonResponseHandler;
import com.baidu.ads.request.AdRequest;

import java.util.HashMap;

import org.json.JSONObject;

class AdResponseHandler extends JsonResponseHandler {
    final AdManager manager;

    AdResponseHandler(AdManager adManager) {
        manager = adManager;
    }

    @Override
    public void onResponse(AdRequest request, RequestError error, JSONObject json) {
        final String id = (String) request.tag;
        // A response with no tag cannot be matched to a record, so it is ignored.
        if (id == null) {
            return;
        }

        if (json != null) {
            final AdInfo item = AdInfo.parse(json);
            HashMap<String, Object> candiate = manager.findById(id);

            // The record can be gone, for example after cancel(); the parsed ad is then discarded.
            if (candiate != null) {
                candiate.put("KEY_AD_ITEM", item);
                manager.onAdUpdated(id, candiate);

                manager.prefetchImages(item, candiate);
                // A count of 0 after prefetch means no image is pending, so the record is marked
                // done (-1) and the listeners are called now. Otherwise replaceUrl calls them when
                // the last image settles.
                if (manager.getImagesToLoad(candiate) == 0) {
                    candiate.put("KEY_IMAGE_TO_LOAD", -1);
                    manager.notifyListeners(candiate);
                }
            }
        } else {
            manager.notifyFailure(id);
        }
    }
    
}
