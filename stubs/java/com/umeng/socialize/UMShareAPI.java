// Stand-in for the Umeng sign-in (social) SDK: no WeChat authorization here; the account comes
// from a setting of this machine, the system property "umeng.wechat.account", a query-string-like
// text such as "openid=...&unionid=...&name=...&iconurl=..." (values URL-encoded).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    private static final String ACCOUNT_PROPERTY = "umeng.wechat.account";
    private static final int ACTION_GET_INFO = 0;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Answers on the main looper: onStart, then onComplete with every key of the setting, or
     * onError when the setting is unset or empty.
     */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        // The activity is ignored and onCancel is never called, while the real sign-in SDK uses
        // the activity to start WeChat authorization and calls onCancel when the user backs out.
        final String account = System.getProperty(ACCOUNT_PROPERTY);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                if (account == null || account.trim().isEmpty()) {
                    listener.onError(platform, ACTION_GET_INFO,
                            new IllegalStateException("sign-in unavailable: " + ACCOUNT_PROPERTY + " is not set"));
                    return;
                }
                Map<String, String> data;
                try {
                    data = parse(account.trim());
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    listener.onError(platform, ACTION_GET_INFO, e);
                    return;
                }
                listener.onComplete(platform, ACTION_GET_INFO, data);
            }
        });
    }

    private static Map<String, String> parse(String text) throws UnsupportedEncodingException {
        Map<String, String> data = new HashMap<>();
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            data.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return data;
    }
}
