/*
 * Keeps the signed-in user's id, login type, name and picture in memory, mirrored to the appconfig
 * prefs through ConfigFacade. start loads the saved values and, if a user is remembered and the
 * network is up, refreshes them with AutoLoginTask; stop saves them. As LoginCallback it takes the
 * result of a login lookup. On success it stores and saves the result, and it broadcasts login or
 * failure events on the user-manager channel.
 */
package com.zenbedor.user.login;

import android.app.Activity;

import com.zenbedor.base.config.ConfigFacade;
import com.zenbedor.base.log.AuthParams;
import com.zenbedor.base.utils.NetUtil;
import com.zenbedor.base.utils.TaskExecutor;
import com.zenbedor.core.message.EventBus;
import com.zenbedor.core.message.EventChannel;

public class UserManager implements LoginCallback, UserState {
    private int loginType;
    private int userId;
    /**
     * Package-private so AutoLoginTask can replace name and picture before calling savePrefs.
     */
    String userName;
    String userPic;

    @Override
    public void start() {
        loadPrefs();
        autoLogin();
    }

    @Override
    public void stop() {
        savePrefs();
    }

    @Override
    public boolean isLoginShown(Activity activity) {
        return false;
    }

    @Override
    public boolean isLogoutShown(Activity activity) {
        return false;
    }

    @Override
    public void logout() {
        // The server request is queued first, then local state is cleared and saved at once
        // without waiting for the reply. Logging out while signed out does nothing.
        if (isLoggedIn()) {
            String request = "http://user.app.example/logout?" + AuthParams.getQueryString();
            TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY, new LogoutTask(this, request));
            clearUser();
            savePrefs();
        }
    }

    @Override
    public boolean isLoggedIn() {
        // Any positive id counts as signed in; the default 0 from loadPrefs or clearUser means
        // signed out.
        return this.userId > 0;
    }

    @Override
    public int getLoginType() {
        return this.loginType;
    }

    @Override
    public int getUserId() {
        return this.userId;
    }

    @Override
    public String getUserPic() {
        return this.userPic;
    }

    @Override
    public String getUserName() {
        return this.userName;
    }

    @Override
    public void onSuccess(int type, int userId, String userPic, String userName) {
        this.userId = userId;
        this.userPic = userPic;
        this.userName = userName;
        this.loginType = type;
        savePrefs();
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_USERMGR, new NotifyLoginTask(this));
    }

    @Override
    public void onFailure() {
        // Failure leaves any stored user untouched; it only notifies observers.
        EventBus.getInstance().asyncNotify(EventChannel.OBSERVER_USERMGR, new NotifyLogoutTask(this));
    }

    private void loadPrefs() {
        this.userId = ConfigFacade.getInt("appconfig", "login_id", 0);
        this.userPic = ConfigFacade.getString("appconfig", "login_pic", "");
        this.userName = ConfigFacade.getString("appconfig", "login_uname", "");
        this.loginType = ConfigFacade.getInt("appconfig", "login_type", 0);
    }

    final void savePrefs() {
        ConfigFacade.setInt("appconfig", "login_id", this.userId, false);
        ConfigFacade.setString("appconfig", "login_pic", this.userPic, false);
        ConfigFacade.setString("appconfig", "login_uname", this.userName, false);
        ConfigFacade.setInt("appconfig", "login_type", this.loginType, false);
    }

    /**
     * Resets to the same values loadPrefs uses as defaults, so a later start sees a signed-out
     * user.
     */
    private void clearUser() {
        this.loginType = 0;
        this.userId = 0;
        this.userName = "";
        this.userPic = "";
    }

    private void autoLogin() {
        if (isLoggedIn() && NetUtil.isAvailable()) {
            TaskExecutor.execute(TaskExecutor.Priority.IMMEDIATELY, new AutoLoginTask(this));
        }
    }
}
