/*
 * Walks through the sign-in dialog that Main2Activity shows when no one is logged in. Taps on the
 * login button must pass two checks in order, privacy consent and then an installed WeChat, and
 * each failure is answered with a toast. The account WeChat returns comes from the
 * umeng.wechat.account system property. With that property set, sign-in fills MyApplication's user
 * fields and the saved token and updates the main screen. Without it, the dialog closes with no
 * user.
 */
package com.drabelix.officials.view.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.Main2Activity;
import com.drabelix.officials.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** The WeChat login dialog the logged-out main screen shows. */
public class WechatLoginDialogTest extends AppTestBase {

    /**
     * Registers a package named com.tencent.mm with Robolectric's package manager, which makes the
     * app see WeChat as installed.
     */
    private static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    @Test
    public void consentAndWeChatChecksThenSignInFillsTheSessionAndTheScreens() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The activity shows the dialog itself, so the test fetches it as the latest dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        View login = dialog.findViewById(R.id.tv_login);
        tap(login);
        assertEquals("请先阅读并同意隐私协议", ShadowToast.getTextOfLatestToast());
        // Ticking the consent box moves the next tap on to the WeChat check.
        tap(dialog.findViewById(R.id.checkbox_read));
        tap(login);
        assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());

        installWeChat();
        // The query-string form carries openid, unionid, a percent-encoded nickname and an empty
        // icon; the random openid creates a new account on each run.
        System.setProperty("umeng.wechat.account", "openid=t-" + UUID.randomUUID() + "&unionid=u-1&name=%E5%B0%8F%E6%98%8E&iconurl=");
        try {
            tap(login);
            assertEquals("正在前往微信", ShadowToast.getTextOfLatestToast());
            await(() -> MyApplication.userInfo != null);
        } finally {
            // Cleared in finally so that later tests never sign in with this account.
            System.clearProperty("umeng.wechat.account");
        }
        assertFalse(dialog.isShowing());
        // userId holds the string form of the user's numeric id.
        assertEquals(String.valueOf(MyApplication.userInfo.getId()), MyApplication.userId);
        assertFalse(PreferencesUtil.getInstance(activity).getString("sp_app_token").isEmpty());
        assertEquals("小明", MyApplication.userInfo.getNickName());
        await(() -> "小明".contentEquals(((TextView) activity.findViewById(R.id.tv_nickname)).getText()));
        assertEquals("小明", ((TextView) activity.findViewById(R.id.tv_copy)).getText().toString());
        // A new account starts with 10 answer tries.
        assertEquals("剩余答题次数：10次", ((TextView) activity.findViewById(R.id.tv_card_left)).getText().toString());
    }

    @Test
    public void failedSignInClosesTheDialogWithoutAUser() {
        Robolectric.buildActivity(Main2Activity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        installWeChat();
        tap(dialog.findViewById(R.id.checkbox_read));
        tap(dialog.findViewById(R.id.tv_login));
        // Without the account property the sign-in fails: the dialog still closes, and neither
        // userId nor userInfo is set.
        assertFalse(dialog.isShowing());
        assertNull(MyApplication.userId);
        assertNull(MyApplication.userInfo);
    }
}
