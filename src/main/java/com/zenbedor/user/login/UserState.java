/*
 * Read side and logout contract for the current user, extending Lifecycle; UserManager implements
 * it.
 */
package com.zenbedor.user.login;

import android.app.Activity;

import com.zenbedor.manager.Lifecycle;

public interface UserState extends Lifecycle {
    /**
     * Login type codes. A cleared or never-saved user holds 0, which matches neither.
     */
    public static final int TYPE_DEFAULT = 1;
    public static final int TYPE_OTHER = 2;

    int getLoginType();

    int getUserId();

    String getUserName();

    String getUserPic();

    boolean isLoggedIn();

    boolean isLoginShown(Activity activity);

    boolean isLogoutShown(Activity activity);

    void logout();
}
