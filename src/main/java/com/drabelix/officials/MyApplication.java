/*
 * Keeps the signed-in user for the whole process in static fields. onCreate publishes the
 * instance, restores the user saved from the last user-info answer, and asks the server for a
 * newer copy.
 */
package com.drabelix.officials;

import android.app.Application;

import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.PreferencesUtil;

/**
 * Holds the session of the signed-in user for the whole process.
 */
public class MyApplication extends Application {

    public static MyApplication instance;
    public static String userId;
    public static UserInfo userInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initUserLogin();
    }

    /**
     * Restores the user stored by the last successful user-info request and, when there is one,
     * refreshes it from the server.
     */
    public void initUserLogin() {
        userInfo = PreferencesUtil.getInstance(this).getObject("sp_user_info", UserInfo.class);
        if (userInfo != null) {
            // The saved id as text, for example 42 becomes "42", which is the form the URL
            // builders take.
            userId = String.valueOf(userInfo.getId());
            // No callback is given, so onCreate does not wait for the answer.
            HttpManager.getUserInfo(userId, null);
        }
    }
}
