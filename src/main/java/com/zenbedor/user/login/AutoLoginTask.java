/*
 * Background refresh of a remembered login: it requests the auto-login endpoint with the current
 * auth query string and unwraps the reply as a map whose result field is a JSON list. The first
 * list item is read as a map of user fields, and only pic and name are taken from it. Each
 * replaces the manager's value when non-empty and different, and any change is saved to prefs and
 * announced on the user-manager channel. An empty reply, a success other than ok, or any empty
 * layer ends the task without changing or reporting anything.
 */
package com.zenbedor.user.login;

import android.text.TextUtils;

import com.zenbedor.base.log.AuthParams;
import com.zenbedor.base.net.HttpClient2;
import com.zenbedor.base.utils.JsonParser;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;

import java.util.ArrayList;
import java.util.Map;

class AutoLoginTask implements Runnable {
    final UserManager manager;

    AutoLoginTask(UserManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        String content = HttpClient2.get("http://user.app.example/login?type=auto&" + AuthParams.getQueryString());
        if (!TextUtils.isEmpty(content)) {
            Map<String, String> retMap = JsonParser.parseMap(content);
            if (retMap != null && retMap.size() != 0 && "ok".equals(retMap.get("success"))) {
                String result = retMap.get("result");
                if (!TextUtils.isEmpty(result)) {
                    ArrayList<String> list = JsonParser.parseList(result);
                    if (list != null && list.size() != 0) {
                        Map<String, String> map = JsonParser.parseMap(list.get(0));
                        if (map != null && map.size() != 0) {
                            boolean infoUpdate = false;
                            String userPic = map.get("pic");
                            // An empty or unchanged pic is ignored: with a stored pic of a.png, a
                            // reply pic of a.png leaves infoUpdate false.
                            if (!(TextUtils.isEmpty(userPic) || userPic.equals(this.manager.userPic))) {
                                this.manager.userPic = userPic;
                                infoUpdate = true;
                            }
                            String userName = map.get("name");
                            if (!TextUtils.isEmpty(userName) && !userName.equals(this.manager.userName)) {
                                this.manager.userName = userName;
                                infoUpdate = true;
                            }
                            if (infoUpdate) {
                                this.manager.savePrefs();
                                EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_USERMGR, new NotifyUserUpdateTask(this));
                            }
                        }
                    }
                }
            }
        }
    }
}
