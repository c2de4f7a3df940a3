/*
 * Fetches the given URL and decodes the login reply in layers: a top-level map whose success must
 * be ok, then a result string holding a JSON list, then a map from its first item with uid, pic
 * and name. Every branch ends in exactly one call, either notifyFailure or notifySuccess. As a
 * result, each run that returns normally reports to the callback once.
 */
package com.zenbedor.user.login;

import android.text.TextUtils;

import com.zenbedor.base.net.HttpClient2;
import com.zenbedor.base.utils.JsonParser;

import java.util.ArrayList;
import java.util.Map;

final class ParseLoginTask implements Runnable {
    final LoginCallback callback;
    final int type;
    final String url;

    ParseLoginTask(String url, LoginCallback callback, int type) {
        this.url = url;
        this.callback = callback;
        this.type = type;
    }

    @Override
    public void run() {
        String content = HttpClient2.get(this.url);
        if (TextUtils.isEmpty(content)) {
            LoginCallbacks.notifyFailure(this.callback);
            return;
        }
        Map<String, String> retMap = JsonParser.parseMap(content);
        if (retMap == null || retMap.size() == 0) {
            LoginCallbacks.notifyFailure(this.callback);
        } else if ("ok".equals(retMap.get("success"))) {
            String result = retMap.get("result");
            if (TextUtils.isEmpty(result)) {
                LoginCallbacks.notifyFailure(this.callback);
                return;
            }
            ArrayList<String> list = JsonParser.parseList(result);
            if (list == null || list.size() == 0) {
                LoginCallbacks.notifyFailure(this.callback);
                return;
            }
            Map<String, String> map = JsonParser.parseMap(list.get(0));
            if (map == null || map.size() == 0) {
                LoginCallbacks.notifyFailure(this.callback);
                return;
            }
            String uid = map.get("uid");
            int userId;
            // Integer.valueOf throws NumberFormatException for a missing uid as well as for bad
            // text: uid 42 succeeds with 42, while null or 4x2 reports failure.
            try {
                userId = Integer.valueOf(uid);
            } catch (NumberFormatException e) {
                LoginCallbacks.notifyFailure(this.callback);
                return;
            }
            LoginCallbacks.notifySuccess(this.type, this.callback, userId, map.get("pic"), map.get("name"));
        } else {
            LoginCallbacks.notifyFailure(this.callback);
        }
    }
}
