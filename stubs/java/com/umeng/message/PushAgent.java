// Stand-in for the Umeng push SDK and its push service: register answers with a device token
// made once for this install and kept in the stand-in's SharedPreferences; push(token, message),
// called by whoever sends in the same JVM (the stub backend), hands the message for this install's
// registered token to the handler set here, on the main looper.
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static final String PREFS = "umeng_push_stand_in";
    private static final String KEY_TOKEN = "device_token";

    private static volatile PushAgent instance;
    private final Context context;
    private String resourcePackageName;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private volatile String registeredToken;

    private PushAgent(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public static PushAgent getInstance(Context context) {
        if (instance == null) {
            synchronized (PushAgent.class) {
                if (instance == null) {
                    instance = new PushAgent(context);
                }
            }
        }
        return instance;
    }

    /**
     * Stored but never read in this stub; the real push SDK uses this package name to find its
     * notification resources.
     */
    public void setResourcePackageName(String packageName) {
        this.resourcePackageName = packageName;
    }

    /**
     * Answers onSuccess on the main looper with this install's token, the same on every call.
     */
    public void register(final IUmengRegisterCallback callback) {
        // onFailure is never called here, while the real push SDK reports a failed registration
        // through it.
        final String token = deviceToken();
        registeredToken = token;
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(token);
            }
        });
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    /**
     * The handler a delivered notification is passed to: the one set last, else the base handler.
     */
    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    /**
     * The push service's delivery: a message for a token other than this install's registered one
     * is dropped, as is any message before register.
     */
    public static void push(String deviceToken, final UMessage msg) {
        final PushAgent agent = instance;
        if (agent == null || deviceToken == null || !deviceToken.equals(agent.registeredToken)) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                agent.messageHandler.dealWithNotificationMessage(agent.context, msg);
            }
        });
    }

    private synchronized String deviceToken() {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = sp.getString(KEY_TOKEN, null);
        if (token == null || token.isEmpty()) {
            token = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
