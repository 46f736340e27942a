/*
 * Covers the profile tab in both hosts: MineFragment2 in Main2Activity and MineFragment in
 * MainActivity, with shared checks looped over HOSTS. Signed in, the tab shows the user and each
 * row opens its screen. Signed out, most rows open the login dialog instead, while about-us and
 * the update check still work. It also checks the device facts logged by the debug row, when the
 * login-before entry is visible, and that a second tap within 500 ms is dropped, by rewinding
 * lastFastClickTime.
 */
package com.drabelix.officials.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.drabelix.officials.AppConstants;
import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.AboutUsActivity;
import com.drabelix.officials.activity.CashWithdrawalActivity;
import com.drabelix.officials.activity.FeedbackActivity;
import com.drabelix.officials.activity.InviteFriendActivity;
import com.drabelix.officials.activity.Main2Activity;
import com.drabelix.officials.activity.MainActivity;
import com.drabelix.officials.event.UserInfoRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/** The profile tabs: MineFragment2 in Main2Activity and MineFragment in MainActivity. */
public class MineFragmentTest extends AppTestBase {

    /**
     * Class whose static lastFastClickTime the double-tap test sets through setStatic.
     */
    private static final String CLICKS = "com.drabelix.officials.util.AppUtils";
    private static final Class<?>[] HOSTS = {Main2Activity.class, MainActivity.class};

    @SuppressWarnings("unchecked")
    private static FragmentActivity host(Class<?> type) {
        return Robolectric.buildActivity((Class<FragmentActivity>) type).setup().get();
    }

    /**
     * Returns the view of the first profile fragment found, whichever of the two types the host
     * uses.
     */
    private static View profile(FragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment || f instanceof MineFragment2) {
                return f.getView();
            }
        }
        throw new AssertionError("no profile tab");
    }

    /**
     * Removes the next started intent from the queue, so each call sees a new one. Returns null
     * when nothing was started.
     */
    private static String started(FragmentActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void signedInProfileShowsTheUserAndOpensEachRow() {
        int[] rows = {R.id.rl_about_us, R.id.rl_feedback, R.id.rl_withdrawal, R.id.tv_withdrawal, R.id.tv_invite_friend};
        Class<?>[] screens = {AboutUsActivity.class, FeedbackActivity.class, CashWithdrawalActivity.class,
                CashWithdrawalActivity.class, InviteFriendActivity.class};
        for (Class<?> type : HOSTS) {
            // Clearing the static user keeps the previous host's login from carrying over.
            MyApplication.userInfo = null;
            FragmentActivity activity = host(type);
            View view = profile(activity);
            // A random open id makes each login distinct, and the name shown on the tab is built
            // from it.
            String openId = "t-" + UUID.randomUUID();
            login(openId);
            assertEquals("用户" + openId, text(view, R.id.tv_copy));
            assertEquals("1.0", text(view, R.id.tv_total_amount));
            assertEquals("1.0.0", text(view, R.id.tv_version));
            // Rows and screens are paired by index. Both withdrawal views lead to the same screen.
            for (int i = 0; i < rows.length; i++) {
                tap(view.findViewById(rows[i]));
                assertEquals(screens[i].getName(), started(activity));
            }
        }
    }

    @Test
    public void signedOutTapsOpenTheLoginDialogExceptAboutUsAndUpdateCheck() {
        for (Class<?> type : HOSTS) {
            FragmentActivity activity = host(type);
            View view = profile(activity);
            for (int row : new int[]{R.id.rl_feedback, R.id.rl_withdrawal, R.id.tv_invite_friend, R.id.rl_debug}) {
                // Comparing against the dialog shown before the tap proves that this tap opened a
                // new login dialog.
                Dialog before = ShadowDialog.getLatestDialog();
                tap(view.findViewById(row));
                Dialog login = ShadowDialog.getLatestDialog();
                assertNotSame(before, login);
                assertTrue(login.isShowing());
                assertNotNull(login.findViewById(R.id.tv_login));
                assertNull(started(activity));
            }
            tap(view.findViewById(R.id.rl_about_us));
            assertEquals(AboutUsActivity.class.getName(), started(activity));
            // Resetting the toasts ensures that the up-to-date toast being waited for comes from
            // this host's tap.
            ShadowToast.reset();
            tap(view.findViewById(R.id.rl_check_update));
            await(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void debugRowLogsDeviceFacts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        login("t-" + UUID.randomUUID());
        tap(profile(activity).findViewById(R.id.rl_debug));
        // Only messages under the hyw tag are collected. The vender and userAgent lines are
        // checked by prefix, because their values depend on the environment.
        List<String> logged = ShadowLog.getLogsForTag("hyw").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(logged.contains("deviceName:" + Build.DEVICE));
        assertTrue(logged.contains("model:" + Build.MODEL));
        assertTrue(logged.contains("osVersion:" + Build.VERSION.RELEASE));
        assertTrue(logged.stream().anyMatch(m -> m.startsWith("vender:")));
        assertTrue(logged.stream().anyMatch(m -> m.startsWith("userAgent:")));
    }

    @Test
    public void loginBeforeEntryShowsOnlyWhenDebugIsOnAndTheBalanceIsNotHidden() {
        View view = profile(host(MainActivity.class));
        assertEquals(View.GONE, view.findViewById(R.id.tv_login_before).getVisibility());
        // Each pair is debugEnabled and isBalanceHidden. The entry must show only for true and
        // false.
        boolean[][] cases = {{true, false}, {true, true}, {false, false}, {false, true}};
        for (boolean[] c : cases) {
            AppConstants.debugEnabled = c[0];
            MineFragment.isBalanceHidden = c[1];
            // The refresh event makes the fragment apply the visibility rule again with the new
            // flags.
            EventBus.getDefault().post(new UserInfoRefreshEvent());
            boolean shown = c[0] && !c[1];
            assertEquals(shown ? View.VISIBLE : View.GONE, view.findViewById(R.id.tv_login_before).getVisibility());
        }
        // Even with the flags that show the entry in MineFragment, MineFragment2 keeps it hidden.
        AppConstants.debugEnabled = true;
        MineFragment.isBalanceHidden = false;
        View profile2 = profile(host(Main2Activity.class));
        assertEquals(View.GONE, profile2.findViewById(R.id.tv_login_before).getVisibility());
    }

    @Test
    public void secondTapWithinFiveHundredMillisecondsIsDropped() {
        FragmentActivity activity = host(Main2Activity.class);
        View about = profile(activity).findViewById(R.id.rl_about_us);
        // The first tap opens about-us. The immediate second click is dropped, so only one intent
        // is queued.
        tap(about);
        about.performClick();
        assertEquals(AboutUsActivity.class.getName(), started(activity));
        assertNull(started(activity));
        // A last click 400 ms ago is still inside the window and gets dropped. At 500 ms or more
        // the click goes through, which puts the bound at 500.
        setStatic(CLICKS, "lastFastClickTime", System.currentTimeMillis() - 400);
        about.performClick();
        assertNull(started(activity));
        setStatic(CLICKS, "lastFastClickTime", System.currentTimeMillis() - 500);
        about.performClick();
        assertEquals(AboutUsActivity.class.getName(), started(activity));
    }
}
