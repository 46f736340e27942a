/*
 * Base class for the Robolectric tests that run the real app against a local stub backend. The
 * stub is started at most once per JVM, and its address is passed to the app through a system
 * property. Many app singletons and timestamps live in static fields, so they are reset after
 * every test; that keeps tests independent of each other. The helpers cover what the tests share:
 * polling the main looper until network work lands, taps that beat the app's click debounce, text
 * lookup, a recording WeChat API, and signing in.
 */
package com.drabelix.officials;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.stub.StubBackend;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.drabelix.officials.util.WeChatShareUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * Runs the app under Robolectric against the stub backend, started once per JVM; clears the
 * process-wide state the app keeps in statics after each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    static {
        // The stub starts only when no address is already set, so an externally supplied backend
        // takes precedence. The stub also starts only once, because the static block runs once per
        // loaded class.
        if (System.getProperty("officials.api") == null) {
            try {
                // Port 0 lets the stub bind any free port; the real port is read back on the next
                // line.
                StubBackend backend = StubBackend.start(0);
                System.setProperty("officials.api", "http://127.0.0.1:" + backend.port());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Each entry is "class#field" and is split on '#' during reset; a wrong class or field name
     * makes every test fail in teardown.
     */
    private static final String[] STATICS = {
            "com.drabelix.officials.MyApplication#userId", "com.drabelix.officials.MyApplication#userInfo",
            "com.drabelix.officials.util.PreferencesUtil#instance", "com.drabelix.officials.async.UmengManager#instance",
            "com.drabelix.officials.util.ApkDownloadManager#instance", "com.drabelix.officials.util.WeChatShareUtil#api",
            "com.drabelix.officials.util.AppUtils#lastFastClickTime", "com.drabelix.officials.util.AppUtils#lastSlowClickTime",
            "com.drabelix.officials.AppConstants#debugEnabled", "com.drabelix.officials.fragment.MineFragment#isBalanceHidden",
            "com.drabelix.officials.activity.MainActivity#lastBackTime", "com.drabelix.officials.activity.Main2Activity#lastBackTime",
            "com.drabevia.sdk.mduisdk.AdManager#instance", "com.drabevia.sdk.mduisdk.SpUtil#instance",
            "com.umeng.message.PushAgent#instance", "org.greenrobot.eventbus.EventBus#defaultInstance",
            "android.support.v4.content.FileProvider#sCache"};

    @After
    public void resetStatics() throws Exception {
        // Runs before the static reset so that HttpUtil's client is put back before anything else
        // is cleared.
        RequestRecorder.stop();
        for (String entry : STATICS) {
            String[] parts = entry.split("#");
            Field field = Class.forName(parts[0]).getDeclaredField(parts[1]);
            field.setAccessible(true);
            Class<?> type = field.getType();
            // Primitive longs become 0 and booleans become false, because null cannot be stored in
            // them. HashMap fields get an empty map, and every other type becomes null, so
            // singletons are rebuilt on next use.
            field.set(null, type == long.class ? (Object) 0L : type == boolean.class ? (Object) false
                    : type == HashMap.class ? new HashMap<>() : null);
        }
    }

    /** Runs the main looper until the condition holds, while the app's network threads answer. */
    public static void await(BooleanSupplier condition) {
        // There is a 15-second ceiling; the condition is still checked once after the deadline
        // passes, before the test fails.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Callbacks from network threads are posted to the main looper and run only when it is
            // idled, so idling comes before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                // The short sleep gives the app's background threads time to finish between polls.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A user's tap: the app drops taps within 500 ms of the last, so each test tap starts a new window. */
    public static void tap(View view) {
        // Clearing the last-click timestamp makes the debounce see a long gap, so this click is
        // never swallowed.
        setStatic("com.drabelix.officials.util.AppUtils", "lastFastClickTime", 0L);
        view.performClick();
        // Drains whatever the click posted, so synchronous results such as toasts or started
        // activities can be checked right after.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void setStatic(String className, String fieldName, Object value) {
        try {
            Field field = Class.forName(className).getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(null, value);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text of the TextView with this id in the view, activity or dialog. */
    public static String text(View root, int id) {
        // The cast fails if the id belongs to a view that is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    public static String text(Dialog dialog, int id) {
        return text(dialog.getWindow().getDecorView(), id);
    }

    /** Puts a WeChat that records what the app sends in WeChatShareUtil's place; no WeChat app runs here. */
    public static List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        // Only sendReq is recorded, and it returns true because add succeeds. Every other
        // interface method answers false.
        WeChatShareUtil.api = (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0]));
        return sent;
    }

    /** Signs in through HttpManager.wechatLogin, as the login dialog does, and waits for the user info. */
    public static UserInfo login(String openId) {
        // A one-element array lets the anonymous callback set a flag that the lambda below can
        // read.
        final boolean[] done = new boolean[1];
        HttpManager.wechatLogin(openId, "用户" + openId, null, "u" + openId, new RegisterCallback() {
            @Override
            public void onSuccess(String code) {
                done[0] = true;
            }

            @Override
            public void onFailure(String desc) {
                fail(desc);
            }
        });
        // Waits on both the callback and the stored user info, since the success callback alone
        // does not guarantee the info is in place.
        await(() -> done[0] && MyApplication.userInfo != null);
        return MyApplication.userInfo;
    }
}
