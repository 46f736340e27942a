/*
 * Wraps the Umeng SDK: a lazily created singleton whose init sets up analytics and push
 * registration, plus a static helper that sends custom analytics events with a shared set of
 * fields. A successful push registration stores the device token in preferences, and the first
 * stored token starts the application's user login. The notification handler that refreshes the
 * user's profile is only installed inside init, so notifications get that refresh only after init
 * has run.
 */
package com.drabelix.officials.async;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.util.PreferencesUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟管理类
 */
public class UmengManager {
    public static final String TAG = "UmengManager";
    private Context context;

    /**
     * volatile lets the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    private static volatile UmengManager instance;

    private UmengManager(Context context) {
        this.context = context;
    }


    /**
     * Only the first caller's context is kept; later calls return the same instance and ignore
     * their argument. The second null check inside the lock stops two threads that both saw null
     * from each creating an instance.
     */
    public static UmengManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (UmengManager.class) {
                if (instance == null) {
                    instance = new UmengManager(mContext);
                }
            }
        }
        return instance;
    }

    /**
     * 友盟上报通用方法
     *
     * @param eventId    事件id
     * @param eventValue 事件值
     * @param remark     备注
     */
    public static void uploadCommonEvent(String eventId, String eventValue, String remark) {
        LogUtil.error(TAG, "uploadCommonUmengADSEvent:" + eventId);
        // Every event carries the same six keys: user id, device model, current time in
        // milliseconds, the channel string resource, the event value and the remark.
        Map<String, String> map = new HashMap<>();
        map.put("userId", MyApplication.userId);
        map.put("brand", Build.MODEL);
        map.put("timestamp", String.valueOf(System.currentTimeMillis()));
        map.put("channel", MyApplication.instance.getResources().getString(R.string.APP_CHANNEL));
        // Concatenating with "" turns a null eventValue into the text "null" instead of a null map
        // value.
        map.put("event", "" + eventValue);
        map.put("remark", remark);
        LogUtil.error(TAG, "友盟打点id=" + eventId + ",参数=" + map.toString());
        // Sent through the application instance rather than the singleton's context, so this
        // static method doesn't need getInstance.
        MobclickAgent.onEvent(MyApplication.instance, eventId, map);
    }

    /**
     * Works on its argument, not the context field stored by getInstance.
     */
    public void init(Context context) {
        UMConfigure.init(context, "YOUR_UMENG_APPKEY", "Umeng", UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_MESSAGE_SECRET");
        UMConfigure.setLogEnabled(true);

        // 获取消息推送代理示例
        PushAgent mPushAgent = PushAgent.getInstance(context);
//注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.setResourcePackageName(context.getPackageName());
        mPushAgent.register(new IUmengRegisterCallback() {

            @Override
            public void onSuccess(String deviceToken) {
                //注册成功会返回device token
                LogUtil.error(TAG, "推送服务注册成功 返回的deviceToken是" + deviceToken);
                // An empty stored token marks the first successful registration: the token is
                // stored and the user login starts. Later registrations overwrite the stored token
                // only with a non-empty one. Example: stored "", received "abc" stores "abc" and
                // calls initUserLogin; stored "abc", received "" keeps "abc" and skips the login.
                String umengToken = PreferencesUtil.getInstance(context).getString("sp_umeng_device_token");
                if (TextUtils.isEmpty(umengToken)) {
                    PreferencesUtil.getInstance(context).putString("sp_umeng_device_token", deviceToken);
                    MyApplication.instance.initUserLogin();
                } else {
                    if (!TextUtils.isEmpty(deviceToken)) {
                        PreferencesUtil.getInstance(context).putString("sp_umeng_device_token", deviceToken);
                    }
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                // Only the first failure argument is logged; the second is ignored.
                LogUtil.error(TAG, "推送服务注册失败 返回的错误信息是" + s);
            }


        });

        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public void dealWithNotificationMessage(Context context, UMessage msg) {
                // Calling super keeps the SDK's default notification handling before the profile
                // refresh starts.
                super.dealWithNotificationMessage(context, msg);
                LogUtil.error(TAG, "um notification msg.extra" + msg.extra);
                LogUtil.error(TAG, "uMessage.title" + msg.title + "   contet:" + msg.text + "   :" + msg.alias);
                try {
                    //获取个人信息
                    LogUtil.error(TAG, "收到推送，获取用户信息");
                    // getUserInfo stores the user and posts UserInfoRefreshEvent for the screens. The
                    // catch covers failures while starting the request, and request errors arrive in
                    // onFailure.
                    HttpManager.getUserInfo(MyApplication.userId, new DataCallback<UserInfo>() {
                        @Override
                        public void onSuccess(UserInfo result) {
                            // Both outcomes only log here.
                            LogUtil.error(TAG, "getUserInfo onSuccess:" + result);
                            LogUtil.error(TAG, "收到推送，获取用户信息成功，通知界面更新");
                        }

                        @Override
                        public void onFailure(String error) {
                            LogUtil.error(TAG, "收到推送，获取用户信息失败：" + error);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.error(TAG, "收到推送，获取用户信息失败：" + e.getMessage());
                }

            }
        };
        // Notifications reach the refresh above only once this handler is set on the push agent.
        PushAgent.getInstance(context).setMessageHandler(messageHandler);
    }
}
