/*
 * Builds every server address from BASE_URL. Fixed endpoints are constants; the others are built
 * per request from the user id, the R.string.APP_CHANNEL resource or the version code. Values are
 * appended as given, so user id "42" gives BASE_URL + "/api/user/info?userId=42".
 */
package com.drabelix.officials.constant;

import android.content.Context;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;

/**
 * Addresses of the app's server. The base address is the system property "officials.api"; the
 * default is a placeholder.
 */
public class ApiUrls {
    /**
     * Read once, when the class is first loaded, and the constants below are built from it then.
     * Setting the property afterwards changes nothing, so it must be set before this class is
     * first used.
     */
    public static final String BASE_URL = System.getProperty("officials.api", "http://api.example");

    public static final String WECHAT_LOGIN_URL = BASE_URL + "/api/user/wechatLogin";
    public static final String BIND_WEIXIN_URL = BASE_URL + "/api/user/bindWeixin";
    public static final String FEEDBACK_URL = BASE_URL + "/api/feedback";
    public static final String QUESTION_DOT_URL = BASE_URL + "/api/question/dot";
    public static final String ACCESS_DOT_URL = BASE_URL + "/api/device/access";
    public static final String WITHDRAW_APPLY_URL = BASE_URL + "/api/withdraw/apply";
    public static final String MONITOR_URL = BASE_URL + "/api/monitor";
    public static final String DRAW_URL = BASE_URL + "/api/coin/draw";

    public static String getUserInfoUrl(String userId) {
        return BASE_URL + "/api/user/info?userId=" + userId;
    }

    public static String getQuestionUrl(String userId) {
        return BASE_URL + "/api/question/next?userId=" + userId;
    }

    public static String getAnswerUrl() {
        return BASE_URL + "/api/question/answer";
    }

    public static String getWithdrawRankUrl(String userId) {
        return BASE_URL + "/api/withdraw/rank?userId=" + userId;
    }

    public static String getMarqueeUrl(Context context) {
        // The channel comes from a string resource, which is why this builder, getShareUrl and
        // getAppNewVersionUrl need a Context.
        return BASE_URL + "/api/withdraw/marquee?channel=" + context.getString(R.string.APP_CHANNEL);
    }

    public static String getInviteUrl(String userId) {
        return BASE_URL + "/api/invite/info?userId=" + userId;
    }

    public static String getShareUrl(Context context, String userId) {
        return BASE_URL + "/api/invite/shareUrl?userId=" + userId + "&channel=" + context.getString(R.string.APP_CHANNEL);
    }

    public static String getAppNewVersionUrl(Context context) {
        // The installed version code goes into the query, for example versionCode=12&channel=... .
        return BASE_URL + "/api/app/version?versionCode=" + AppUtils.getVersionCode(context)
                + "&channel=" + context.getString(R.string.APP_CHANNEL);
    }
}
