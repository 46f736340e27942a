// Stand-in for the mduisdk ad SDK: the keys of its settings store (SpUtil) and its production addresses.
package com.drabevia.sdk.mduisdk;

public class SdkConfig {
    public static final String CID = "cid";
    public static final String CUID = "cuid";
    public static final String APP_KEY = "app_key";
    public static final String SIGN_KEY = "sign_key";
    public static final String CIMEI = "cimei";
    public static final String WX_APP_ID = "wx_app_id";
    public static final String WECHAT_H5_URL = "wechat_h5_url";
    public static final String NEWS_URL = "news_url";
    public static final String NOVEL_URL = "novel_url";
    public static final String CPA_URL = "cpa_url";
    public static final String YYZ_URL = "yyz_url";
    public static final String HIGH_TASK_URL = "high_task_url";
    public static final String AD_DETAIL_URL = "ad_detail_url";

    private static final String API = "http://ad.adsdk.example/api/ads/";

    public static String mdicUrl() {
        return API + "mdic";
    }

    public static String appInitUrl() {
        return API + "appinit";
    }

    public static String monitorUrl() {
        return API + "monitor";
    }

    public static String addRecordUrl() {
        return API + "addrecord";
    }
}
