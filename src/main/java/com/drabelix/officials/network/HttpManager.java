/*
 * Sends the app's server requests through HttpUtil's asynchronous GET and POST calls, then turns
 * each raw response string into typed results for a DataCallback or RegisterCallback. Most POSTs
 * add the APP_CHANNEL string resource and the app version code. Many of them read the shared
 * MyApplication.userId instead of taking it as an argument, so the login flow must have set it
 * first. Responses are parsed with CommonResponse or CommonListResponse and count as successful
 * only when the code string is exactly "200". The login, user-info and answer calls also write
 * app-wide state: preferences, MyApplication fields and EventBus events.
 */
package com.drabelix.officials.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.bean.AnswerResponseBean;
import com.drabelix.officials.bean.AppInfo;
import com.drabelix.officials.bean.CommonListResponse;
import com.drabelix.officials.bean.CommonResponse;
import com.drabelix.officials.bean.DrawData;
import com.drabelix.officials.bean.InviteInfoBean;
import com.drabelix.officials.bean.MarqueeData;
import com.drabelix.officials.bean.QuestionBean;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.bean.UserLoginData;
import com.drabelix.officials.bean.WithdrawrankBean;
import com.drabelix.officials.constant.ApiUrls;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.util.DisplayUtils;
import com.drabelix.officials.util.HttpUtil;
import com.drabelix.officials.util.Md5Util;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.PreferencesUtil;
import com.drabelix.officials.async.UmengManager;
import com.drabelix.officials.event.UserInfoRefreshEvent;
import com.drabelix.officials.event.UserLoginEvent;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static. Each method builds its own parameter map and anonymous callback, so
 * calls do not share request state, but several of them read or write the global MyApplication
 * fields.
 */
public class HttpManager {
    public static final String TAG = "HttpManager";

    public static Gson gson = new Gson();

    /**
     * Binds the WeChat identity fields to the account in MyApplication.userId. The outcome is only
     * logged, so callers get no success or failure signal and cannot retry on error.
     */
    public static void bindWeChat(String unionId, String openId, String nickName, String headImgurl, String phoneNum) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.userId);
        map.put("unionId", unionId);
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("headImgurl", headImgurl);
        map.put("phoneNum", phoneNum);
        map.put("channel", MyApplication.instance.getResources().getString(R.string.APP_CHANNEL));
        map.put("version", "" + AppUtils.getVersionCode(MyApplication.instance));
        HttpUtil.postAsync(ApiUrls.BIND_WEIXIN_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "bindWeChat onFail:" + s);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "bindWeChat onSuccess:" + s);
            }
        });
    }

    /**
     * Requests a draw for the given user and gives the callback one of three outcomes. Code "200"
     * delivers the parsed DrawData, which may be null. Code "204" is passed to onFailure as the
     * literal string "204" so the caller can tell it apart. Any other code, or a body that fails
     * to parse, gives onFailure a fixed error message.
     */
    public static void coinDraw(String userId, DataCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("channel", MyApplication.instance.getResources().getString(R.string.APP_CHANNEL));
        map.put("version", "" + AppUtils.getVersionCode(MyApplication.instance));
        HttpUtil.postAsync(ApiUrls.DRAW_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "coinDraw onFail:" + s);
                if (callback != null) {
                    callback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "coinDraw onSuccess:" + s);
                // With no callback the body is not parsed at all, because the outcome would have
                // nowhere to go.
                if (callback == null) return;
                CommonResponse<DrawData> response = CommonResponse.fromJson(s, DrawData.class);
                if (response != null && "200".equals(response.getCode())) {
                    DrawData data = response.getData();
                    callback.onSuccess(data);
                } else if (response != null && "204".equals(response.getCode())) {
                    callback.onFailure(response.getCode());
                } else {
                    callback.onFailure("系统异常，请稍后再试");
                }
            }
        });
    }

    /**
     * The caller's callback goes straight to HttpUtil, so it receives whatever HttpUtil delivers,
     * without the "200" code check that the other methods apply.
     */
    public static void feedback(String content, String contact, RegisterCallback callback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.userId);
        map.put("content", content);
        map.put("contact", contact);
        map.put("channel", MyApplication.instance.getResources().getString(R.string.APP_CHANNEL));
        map.put("version", "" + AppUtils.getVersionCode(MyApplication.instance));
        HttpUtil.postAsync(ApiUrls.FEEDBACK_URL, map, callback);
    }

    /**
     * Unlike coinDraw, an empty body or a non-200 code is not treated as a failure here: onSuccess
     * is called with null, so callers must null-check the InviteInfoBean. Only transport failures
     * reach onFailure.
     */
    public static void getInviteInfo(String userId, DataCallback<InviteInfoBean> dataCallback) {
        HttpUtil.getAsync(ApiUrls.getInviteUrl(userId), new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "getInviteInfo onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "getInviteInfo onSuccess:" + s);
                InviteInfoBean data = null;
                if (!TextUtils.isEmpty(s)) {
                    CommonResponse<InviteInfoBean> response = CommonResponse.fromJson(s, InviteInfoBean.class);
                    if (response != null && "200".equals(response.getCode())) {
                        data = response.getData();
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Follows the same pattern as getInviteInfo, but for a list. onSuccess receives null, not an
     * empty list, when the body is empty or the code is not "200".
     */
    public static void getMarqueeList(DataCallback dataCallback) {
        HttpUtil.getAsync(ApiUrls.getMarqueeUrl(MyApplication.instance), new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "getMarqueeList onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "getMarqueeList onSuccess:" + s);
                List<MarqueeData> dataList = null;
                if (!TextUtils.isEmpty(s)) {
                    CommonListResponse<MarqueeData> response = CommonListResponse.fromJson(s, MarqueeData.class);
                    if (response != null && "200".equals(response.getCode())) {
                        dataList = response.getData();
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onSuccess(dataList);
                }
            }
        });
    }

    /**
     * There are three outcomes. Code "200" yields the QuestionBean. A parsed response with any
     * other code sends the server's message to onFailure. An empty or unparsable body falls
     * through to onSuccess(null).
     */
    public static void getQuestion(String userId, DataCallback dataCallback) {
        HttpUtil.getAsync(ApiUrls.getQuestionUrl(userId), new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "getQuestion onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "getQuestion onSuccess:" + s);
                QuestionBean data = null;
                if (!TextUtils.isEmpty(s)) {
                    CommonResponse<QuestionBean> response = CommonResponse.fromJson(s, QuestionBean.class);
                    if (response != null && "200".equals(response.getCode())) {
                        data = response.getData();
                    } else if (response != null) {
                        if (dataCallback != null) {
                            dataCallback.onFailure(response.getMessage());
                            // The return sits inside the null check so that the failure path never
                            // also calls onSuccess. With no callback, control falls through to the
                            // final block, which then does nothing.
                            return;
                        }
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onSuccess(data);
                }
            }
        });
    }

    /**
     * On code "200", the UserInfo is saved under "sp_user_info", stored in MyApplication.userInfo
     * and announced with UserInfoRefreshEvent before the callback runs. A null callback is
     * allowed, and wechatLogin relies on this to refresh the cached user without a listener.
     */
    public static void getUserInfo(String userId, DataCallback<UserInfo> dataCallback) {
        HttpUtil.getAsync(ApiUrls.getUserInfoUrl(userId), new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "getUserInfoUrl onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "getUserInfoUrl onSuccess:" + s);
                UserInfo data = null;
                if (!TextUtils.isEmpty(s)) {
                    CommonResponse<UserInfo> response = CommonResponse.fromJson(s, UserInfo.class);
                    if (response != null && "200".equals(response.getCode())) {
                        data = response.getData();
                        PreferencesUtil.getInstance(MyApplication.instance).putObject("sp_user_info", data);
                        MyApplication.userInfo = data;
                        EventBus.getDefault().post(new UserInfoRefreshEvent());
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onSuccess(data);
                }
            }
        });
    }

    /**
     * Returns the rank list, or null when the body is empty or the code is not "200", following
     * the same rules as getMarqueeList.
     */
    public static void getWithdrawRank(String userId, DataCallback dataCallback) {
        HttpUtil.getAsync(ApiUrls.getWithdrawRankUrl(userId), new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "getWithdrawRank onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "getWithdrawRank onSuccess:" + s);
                List<WithdrawrankBean> dataList = null;
                if (!TextUtils.isEmpty(s)) {
                    CommonListResponse<WithdrawrankBean> response = CommonListResponse.fromJson(s, WithdrawrankBean.class);
                    if (response != null && "200".equals(response.getCode())) {
                        dataList = response.getData();
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onSuccess(dataList);
                }
            }
        });
    }

    public static void preload(Context context, RegisterCallback dataCallback) {
    }

    /**
     * Reports an action on a question, sending action as dotType in decimal text. The callback
     * only ever receives empty strings, so it can tell success from failure but gets no detail; a
     * transport failure and a non-200 code look the same to it.
     */
    public static void questionDot(String userId, String questionId, int action, RegisterCallback dataCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("questionId", "" + questionId);
        map.put("dotType", "" + action);
        HttpUtil.postAsync(ApiUrls.QUESTION_DOT_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "questionDot onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure("");
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "questionDot onSuccess:" + s);
                if (dataCallback == null) return;
                CommonResponse response = CommonResponse.fromJson(s, String.class);
                if (response != null && "200".equals(response.getCode())) {
                    dataCallback.onSuccess("");
                } else {
                    dataCallback.onFailure("");
                }
            }
        });
    }


    /**
     * Logs in with the WeChat profile fields plus the push device token, sent as noticeId. The
     * request is signed with an MD5 over channel, version, openId, token and a fixed key,
     * concatenated in that order. Changing any of those values, or the order in which they are
     * concatenated, changes the sign.
     */
    public static void wechatLogin(String openId, String nickName, String iconurl, String unionId, RegisterCallback dataCallback) {

        Map<String, String> map = new HashMap<>();
        String channel = MyApplication.instance.getResources().getString(R.string.APP_CHANNEL);
        int version = AppUtils.getVersionCode(MyApplication.instance);
        map.put("channel", channel);
        map.put("version", "" + version);
        map.put("openId", openId);
        map.put("nickName", nickName);
        map.put("avatarUrl", iconurl);
        map.put("unionId", unionId);
        // The token is read from preferences under "sp_umeng_device_token". If getString returns
        // null, string concatenation puts the text "null" into the sign input, while the map entry
        // itself holds null.
        String umengToken = PreferencesUtil.getInstance(MyApplication.instance).getString("sp_umeng_device_token");
        map.put("noticeId", umengToken);
        // Example: channel "a", version 12, openId "o" and token "t" give the input "a12ot"
        // followed by the key. The int version is concatenated as its decimal digits.
        String sign = Md5Util.md5(channel + version + openId + umengToken + "YOUR_SIGN_KEY");
        map.put("sign", sign);
        LogUtil.info(TAG, "wechatLogin map:" + map);
        HttpUtil.postAsync(ApiUrls.WECHAT_LOGIN_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "wechatLogin onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "wechatLogin onSuccess:" + s);
                // On a "200" response with data, the session is set up in this order: userId is
                // stored globally, the token is saved, UserLoginEvent is posted, and then
                // getUserInfo fetches the new user. The caller's onSuccess always receives the raw
                // body afterwards, even when the code was not "200", so the caller must inspect
                // the response itself.
                if (!TextUtils.isEmpty(s)) {
                    CommonResponse<UserLoginData> response = CommonResponse.fromJson(s, UserLoginData.class);
                    if (response != null && "200".equals(response.getCode())) {
                        UserLoginData data = response.getData();
                        if (data != null) {
                            // Concatenating with "" turns a null id into the text "null" rather
                            // than leaving the field null.
                            MyApplication.userId = data.getUserId() + "";
                            // An empty or null token leaves any previously saved token in place
                            // rather than clearing it.
                            if (!TextUtils.isEmpty(data.getToken())) {
                                PreferencesUtil.getInstance(MyApplication.instance).putString("sp_app_token", data.getToken());
                            }
                            EventBus.getDefault().post(new UserLoginEvent());
                            getUserInfo(data.getUserId(), null);
                        }
                    }
                }
                if (dataCallback != null) {
                    dataCallback.onSuccess(s);
                }
            }
        });
    }

    /**
     * Submits the chosen option. On code "200", the response data is saved under "sp_star_info"
     * before the callback hears of success, so a caller that reads that preference inside
     * onSuccess already sees the new value. The callback only ever receives empty strings.
     */
    public static void uploadAnswer(String userId, String questionId, String option, RegisterCallback dataCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", userId);
        map.put("questionId", "" + questionId);
        map.put("option", option);
        HttpUtil.postAsync(ApiUrls.getAnswerUrl(), map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "uploadAnswer onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure("");
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "uploadAnswer onSuccess:" + s);
                CommonResponse response = CommonResponse.fromJson(s, AnswerResponseBean.class);
                if (response != null && "200".equals(response.getCode())) {
                    PreferencesUtil.getInstance(MyApplication.instance).putObject("sp_star_info", response.getData());
                    if (dataCallback != null) {
                        dataCallback.onSuccess("");
                    }
                } else if (dataCallback != null) {
                    dataCallback.onFailure("");
                }
            }
        });
    }

    /**
     * Gathers device and network identifiers, display metrics, root status and the list of
     * non-system apps, then posts them with the user id to ACCESS_DOT_URL. The outcome is only
     * logged. All values are collected synchronously on the calling thread before the request is
     * handed to HttpUtil, so this work runs before the method returns.
     */
    public static void uploadDeviceInfo(Context context, String userId) {
        String imei;
        String ip;
        String macAddress;
        String wifiName;
        String wifiMac;
        String isRooted;

        imei = DisplayUtils.getImei(context);
        ip = DisplayUtils.getIp(context);
        // API level 23 is Android 6.0; below it, a separate legacy lookup supplies the MAC
        // address. Prefixing the result with "" turns a null result into the text "null".
        if (Build.VERSION.SDK_INT >= 23) {
            macAddress = "" + DisplayUtils.getMacAddress(context);
        } else {
            macAddress = "" + DisplayUtils.getMacAddressLegacy(context);
        }
        wifiName = DisplayUtils.getWifiName(context);
        wifiMac = DisplayUtils.getWifiMac(context);
        isRooted = "" + DisplayUtils.isRooted();

        String channel = context.getResources().getString(R.string.APP_CHANNEL);
        int version = AppUtils.getVersionCode(context);

        String androidId = DisplayUtils.getAndroidId(context);
        ArrayList<AppInfo> appList = AppUtils.getNonSystemApps(context);
        Gson gson = new Gson();
        // The app list travels as one JSON array string in the installedList parameter, not as
        // separate fields, so the server has to decode it.
        String jsonStr = gson.toJson(appList);

        Map<String, String> map = new HashMap<>();

        map.put("channel", channel);
        map.put("version", "" + version);

        map.put("userId", userId);
        map.put("imei", imei);
        map.put("ip", ip);

        map.put("mac", macAddress);
        map.put("wifi", wifiName);// wifi名称
        map.put("wifiMac", wifiMac);

        map.put("isRoot", isRooted);

        map.put("installedList", jsonStr);
        map.put("androidId", androidId);

        map.put("oaid", DisplayUtils.getOaid(context));

        // apiLevel is the numeric SDK version as text, such as "29", while osVersion carries the
        // user-visible release string from Build.VERSION.RELEASE.
        map.put("apiLevel", "" + Build.VERSION.SDK_INT);
        map.put("screenWidth", DisplayUtils.getScreenWidth(context));
        map.put("screenHeight", DisplayUtils.getScreenHeight(context));
        map.put("density", DisplayUtils.getDensity(context));
        map.put("connectionType", "" + DisplayUtils.getConnectionType(context));
        map.put("deviceName", Build.DEVICE);
        map.put("vender", DisplayUtils.getVendor());
        map.put("model", Build.MODEL);
        map.put("osVersion", Build.VERSION.RELEASE);

        map.put("userAgent", DisplayUtils.getUserAgent(context));

        HttpUtil.postAsync(ApiUrls.ACCESS_DOT_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "uploadDeviceInfo onFail:" + s);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "uploadDeviceInfo onSuccess:" + s);
            }
        });
    }

    /**
     * Requests a withdrawal for the global user. The amount is the double's Java text form: 1.0 is
     * sent as "1.0", 0.3 as "0.3", and ten million as "1.0E7". On "200" the server message goes to
     * onSuccess. Otherwise onFailure gets the server message, or a fixed error text when the body
     * did not parse.
     */
    public static void withdrawApply(String configId, double draw, int type, RegisterCallback dataCallback) {
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.userId);
        map.put("configId", configId);
        map.put("amount", draw + "");
        map.put("withdrawType", type + "");
        map.put("channel", MyApplication.instance.getResources().getString(R.string.APP_CHANNEL));
        map.put("version", "" + AppUtils.getVersionCode(MyApplication.instance));
        HttpUtil.postAsync(ApiUrls.WITHDRAW_APPLY_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "withdrawApply onFail:" + s);
                if (dataCallback != null) {
                    dataCallback.onFailure(s);
                }
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "withdrawApply onSuccess:" + s);
                CommonResponse response = CommonResponse.fromJson(s, String.class);
                if (dataCallback != null) {
                    if (response != null && "200".equals(response.getCode())) {
                        dataCallback.onSuccess(response.getMessage());
                    } else {
                        dataCallback.onFailure(response != null ? response.getMessage() : "系统异常，请稍后再试");
                    }
                }
            }
        });
    }

    /**
     * Sends each event to two places. One is a POST to MONITOR_URL, whose outcome is only logged.
     * The other is UmengManager.uploadCommonEvent with a zero-padded id. The second call runs as
     * soon as the request is handed to HttpUtil, not after the request completes, and it does not
     * depend on the request's outcome.
     */
    public static void monitor(int eventCode, String remark) {
        LogUtil.info("HttpManager2", "monitor event:" + eventCode + "   remark:" + remark);
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.userId);
        map.put("event", eventCode + "");
        map.put("remark", remark);
        map.put("channel", MyApplication.instance.getResources().getString(R.string.APP_CHANNEL));
        map.put("version", "" + AppUtils.getVersionCode(MyApplication.instance));
        HttpUtil.postAsync(ApiUrls.MONITOR_URL, map, new RegisterCallback() {
            @Override
            public void onFailure(String s) {
                LogUtil.info(TAG, "monitor onFail:" + s);
            }

            @Override
            public void onSuccess(String s) {
                LogUtil.info(TAG, "monitor onSuccess:" + s);
            }
        });
        // Left-pad the event code with zeros to 8 characters
        String eventId = eventCode + "";
        // Example: eventCode 123 becomes "00000123", and a code with eight or more digits is left
        // unchanged. A negative code such as -5 pads to "000000-5", because the minus sign counts
        // as one of the characters.
        while (eventId.length() < 8) {
            eventId = "0" + eventId;
        }
        LogUtil.info("HttpManager2", "monitor eventId:" + eventId);
        UmengManager.uploadCommonEvent(eventId, eventCode + "", remark);

    }
}
