/*
 * Lazily created holder that caches the logged-in user in memory and persists it as Gson JSON in
 * AppConfig under a single key, so the user survives process restarts.
 */
package com.cybeno.greatwall.shared;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.shared.base.app.core.AppConfig;

public class LoginedUserHolder {
    private static LoginedUserHolder instance;

    public static LoginedUserHolder getInstance() {
        if (instance == null) {
            synchronized (LoginedUserHolder.class) {
                if (instance == null) {
                    instance = new LoginedUserHolder();
                }
            }
        }
        return instance;
    }

    private LoginedUserModel loginedUser;

    /**
     * Returns the cached user when present; otherwise it parses the stored JSON. An empty stored
     * string leaves the result null, and the read is retried on the next call.
     */
    public LoginedUserModel getLoginedUser() {
        if (this.loginedUser != null) {
            return this.loginedUser;
        }
        String userStr = AppConfig.getInstance().getString("KEY_HOMECN_LOGINED_USER", "");
        if (!TextUtils.isEmpty(userStr)) {
            Gson gson = new Gson();
            this.loginedUser = gson.fromJson(userStr, LoginedUserModel.class);
        }
        return this.loginedUser;
    }

    /**
     * Passing null clears both the cache and the stored entry; otherwise the stored JSON is
     * replaced.
     */
    public void setLoginedUser(LoginedUserModel loginedUser) {
        this.loginedUser = loginedUser;
        Gson gson = new Gson();
        if (loginedUser == null) {
            AppConfig.getInstance().remove("KEY_HOMECN_LOGINED_USER");
            return;
        }
        String userStr = gson.toJson(loginedUser);
        AppConfig.getInstance().putString("KEY_HOMECN_LOGINED_USER", userStr);
    }
}
