/*
 * Tests the cash withdrawal flow end to end: the screen's labels and button state, which depend on
 * balance and WeChat binding; a real withdrawal checked against the server; an unbound user who
 * gets error toasts and then binds; and the success screen's two exits. Balances are read back
 * from the server so the test does not depend on local copies.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.RequestRecorder;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.TimeFormatUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

/** The cash withdrawal screen and the success screen it leads to. */
public class CashWithdrawalActivityTest extends AppTestBase {

    /**
     * Fetches the user directly from the server, independent of MyApplication.userInfo, so the
     * deduction made by the server is what gets checked.
     */
    private static UserInfo fetchUser(String userId) {
        final UserInfo[] user = new UserInfo[1];
        HttpManager.getUserInfo(userId, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo result) {
                user[0] = result;
            }

            @Override
            public void onFailure(String error) {
                fail(error);
            }
        });
        await(() -> user[0] != null);
        return user[0];
    }

    @Test
    public void boundUserWithdrawsTwentyAndReachesTheSuccessScreen() {
        double before = login("o_demo_12345678").getBalance();
        CashWithdrawalActivity activity = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        assertEquals("微信提现", text(activity, R.id.tv_title));
        assertEquals("答题达人", text(activity, R.id.tv_weixin_name));
        assertEquals("已绑定", text(activity, R.id.tv_bind_status));
        // Expected text uses the same two-decimal formatter as the screen, so it matches whatever
        // the demo balance happens to be.
        assertEquals(TimeFormatUtil.toTwoDecimalString(before) + "元", text(activity, R.id.tv_balance_now));
        // The minimum-amount notice is hidden once the balance allows a withdrawal.
        assertEquals(View.GONE, activity.findViewById(R.id.tv_withdrawal_condition).getVisibility());
        assertTrue(activity.findViewById(R.id.tv_withdrawal).isEnabled());
        tap(activity.findViewById(R.id.tv_withdrawal));
        // The withdrawal goes over the network before the next screen opens, so the test polls
        // instead of checking right after the tap.
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(WithdrawalSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(before - 20, fetchUser("12345678").getBalance(), 0.001);
    }

    @Test
    public void unboundUserGetsTheServerMessageThenBindsWeChat() {
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // A random openId creates a fresh account, which starts with a balance of 1 and no WeChat
        // binding. That is why the screen shows 1元 and a shortfall of 19元 against the 20 minimum.
        String userId = login("t-" + UUID.randomUUID()).getId() + "";
        CashWithdrawalActivity activity = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        assertEquals("微信账号未绑定", text(activity, R.id.tv_weixin_name));
        assertEquals("去绑定", text(activity, R.id.tv_bind_status));
        assertEquals("1元", text(activity, R.id.tv_balance_now));
        assertEquals("19元", text(activity, R.id.tv_balance_left));
        tap(activity.findViewById(R.id.tv_withdrawal));
        await(() -> "请先绑定微信".equals(ShadowToast.getTextOfLatestToast()));
        // Recording starts only after the first tap, so only the second apply request is answered
        // with the 401 code, and that produces the generic error toast.
        RequestRecorder.start();
        RequestRecorder.expiredPath = "/api/withdraw/apply";
        tap(activity.findViewById(R.id.tv_withdrawal));
        await(() -> "系统异常，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

        // The property supplies the WeChat account returned to the bind flow, with the name
        // percent-encoded; it is cleared in finally so later tests do not bind.
        System.setProperty("umeng.wechat.account", "openid=wx-" + userId + "&unionid=un-" + userId + "&name=%E5%BE%AE%E4%BF%A1%E7%94%A8%E6%88%B7&iconurl=");
        try {
            tap(activity.findViewById(R.id.rl_bind));
            // the server's notification brings the bound account to the app
            await(() -> MyApplication.userInfo.isBindWeixin());
        } finally {
            System.clearProperty("umeng.wechat.account");
        }
        // A new activity reads the updated user info; the open one is not checked.
        CashWithdrawalActivity again = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
        assertEquals("已绑定", text(again, R.id.tv_bind_status));
        assertEquals("微信用户", text(again, R.id.tv_weixin_name));
    }

    @Test
    public void withdrawButtonIsDisabledBelowTwenty() {
        login("t-" + UUID.randomUUID());
        // These two balances sit on either side of the boundary. At 19.99 the button is disabled,
        // the notice is shown and 0.01元 is still missing; at 20.0 the button is enabled and 0元
        // remains.
        for (double balance : new double[]{19.99, 20.0}) {
            MyApplication.userInfo.setBalance(balance);
            CashWithdrawalActivity activity = Robolectric.buildActivity(CashWithdrawalActivity.class).setup().get();
            boolean allowed = balance >= 20;
            assertEquals(allowed, activity.findViewById(R.id.tv_withdrawal).isEnabled());
            assertEquals(allowed ? View.GONE : View.VISIBLE, activity.findViewById(R.id.tv_withdrawal_condition).getVisibility());
            assertEquals(allowed ? "0元" : "0.01元", text(activity, R.id.tv_balance_left));
        }
    }

    @Test
    public void successScreenGoesHomeOrBackForAnotherWithdrawal() {
        WithdrawalSuccessActivity activity = Robolectric.buildActivity(WithdrawalSuccessActivity.class).setup().get();
        assertEquals("提现成功", text(activity, R.id.tv_title));
        tap(activity.findViewById(R.id.tv_back_home));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Going home starts MainActivity without finishing, while withdrawing again just finishes
        // and returns to the previous screen.
        assertFalse(activity.isFinishing());
        tap(activity.findViewById(R.id.tv_withdrawal_again));
        assertTrue(activity.isFinishing());
    }
}
