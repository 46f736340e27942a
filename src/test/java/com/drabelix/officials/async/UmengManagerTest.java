/*
 * Starts Main2Activity to set off UmengManager's push setup, then checks the effects. The device
 * token is saved to preferences, and the first token restores the stored user and refreshes it
 * from the backend. Notifications reload user info and post UserInfoRefreshEvent. Statistics
 * events go through HttpManager.monitor to both the log and the backend. State is shared through
 * static fields on MyApplication and through PreferencesUtil, so each test sets or clears them
 * first.
 */
package com.drabelix.officials.async;

import static org.junit.Assert.*;

import android.app.Application;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.activity.Main2Activity;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.event.UserInfoRefreshEvent;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.PreferencesUtil;
import com.google.gson.Gson;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Push registration, notifications and statistics started by Main2Activity through UmengManager. */
public class UmengManagerTest extends AppTestBase {

    /**
     * EventBus subscriber that counts refresh events, so a test can require exactly one per
     * notification.
     */
    public static class Refreshes {
        int count;

        @Subscribe
        public void on(UserInfoRefreshEvent event) {
            count++;
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * True when any captured log line under the tag has the given level and contains the text.
     */
    private static boolean logged(String tag, int level, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.type == level && l.msg.contains(text));
    }

    @Test
    public void firstTokenRestoresTheStoredUserAndLaterTokensOnlyOverwrite() {
        PreferencesUtil prefs = PreferencesUtil.getInstance(app);
        prefs.putObject("sp_user_info", new Gson().fromJson("{\"id\":12345678,\"nickName\":\"旧昵称\"}", UserInfo.class));
        Robolectric.buildActivity(Main2Activity.class).setup();
        // Start-up stores a device token. Because this is the first token, the saved user object
        // is restored and its id is copied to MyApplication.userId.
        String token = prefs.getString("sp_umeng_device_token");
        assertFalse(token.isEmpty());
        assertEquals("12345678", MyApplication.userId);
        // The nickname then changes from the stored one to the backend's, which arrives
        // asynchronously.
        await(() -> "答题达人".equals(MyApplication.userInfo.getNickName()));

        // With a different token already stored, the new token only overwrites it, and no user is
        // restored.
        prefs.putString("sp_umeng_device_token", "old-token");
        MyApplication.userInfo = null;
        MyApplication.userId = null;
        Robolectric.buildActivity(Main2Activity.class).setup();
        assertEquals(token, prefs.getString("sp_umeng_device_token"));
        assertNull(MyApplication.userInfo);
        assertNull(MyApplication.userId);
    }

    @Test
    public void notificationRefreshesTheUserInfo() {
        Robolectric.buildActivity(Main2Activity.class).setup();
        Refreshes refreshes = new Refreshes();
        EventBus.getDefault().register(refreshes);
        // The notification handler reloads the user with this id, saves the result under
        // sp_user_info and posts one refresh event.
        MyApplication.userId = "10000004";
        MyApplication.userInfo = null;
        UMessage message = new UMessage();
        message.title = "新消息";
        PushAgent.getInstance(app).getMessageHandler().dealWithNotificationMessage(app, message);
        await(() -> MyApplication.userInfo != null);
        assertEquals("星星", MyApplication.userInfo.getNickName());
        assertEquals(1, refreshes.count);
        assertEquals(10000004, PreferencesUtil.getInstance(app).getObject("sp_user_info", UserInfo.class).getId());
    }

    @Test
    public void monitorPadsTheEventIdAndPostsToTheBackend() {
        Robolectric.buildActivity(Main2Activity.class).setup();
        MyApplication.userId = "12345678";
        HttpManager.monitor(1234, "答题");
        // The statistics call pads event id 1234 to eight digits, while the backend receives it
        // unpadded.
        assertTrue(logged("MobclickAgent", android.util.Log.INFO, "onEvent 00001234 "));
        assertTrue(logged("MobclickAgent", android.util.Log.INFO, "event=1234"));
        assertTrue(logged("MobclickAgent", android.util.Log.INFO, "remark=答题"));
        await(() -> logged(HttpManager.TAG, android.util.Log.INFO, "monitor onSuccess:{\"code\":\"200\""));
    }
}
