/*
 * Receives the outcome of a login lookup: either failure, or the parsed user fields.
 */
package com.zenbedor.user.login;

public interface LoginCallback {
    void onFailure();

    void onSuccess(int type, int userId, String pic, String name);
}
