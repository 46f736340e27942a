/*
 * Tests the invite screen with the demo account's two friends. It checks the totals, one row per
 * friend, the share link sent to a WeChat chat, and that the withdrawal entry opens a dialog below
 * 20 or the withdrawal screen at 20. The 20 case is reached by rewriting the balance in the
 * invite-info response rather than by changing server data.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The invite screen. */
public class InviteFriendActivityTest extends AppTestBase {

    private static final String HTTP = "com.drabelix.officials.util.HttpUtil";

    /**
     * A Class argument reads a static field; any other object reads that object's own declared
     * field.
     */
    private static Object field(Object owner, String name) {
        try {
            Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(owner instanceof Class ? null : owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void showsTotalsAndFriendsAndSharesTheInviteLink() {
        login("o_demo_12345678");
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        View page = activity.getWindow().getDecorView();
        await(() -> "已邀请2位好友".equals(text(page, R.id.tv_friend_num_invited)));
        assertEquals("2.7元", text(page, R.id.tv_income_invited));
        assertEquals("10.0元", text(page, R.id.tv_income_expect));
        assertEquals("2", text(page, R.id.tv_friend_earn));
        // shareUrl is filled in asynchronously, so the test waits before reading it.
        await(() -> field(activity, "shareUrl") != null);
        assertTrue(((String) field(activity, "shareUrl")).endsWith("/share?inviter=12345678"));
        // The recorder is installed before the tap so the share request is captured instead of
        // going to a real WeChat.
        List<BaseReq> sent = recordWeChat();
        tap(activity.findViewById(R.id.tv_invite));
        await(() -> sent.size() == 1);
        // The invite is sent to a chat session, not to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) sent.get(0)).scene);

        View header = activity.findViewById(R.id.rl_header);
        RecyclerView list = activity.findViewById(R.id.rv_firend_list);
        // The header must be laid out above the list, not overlapping it.
        assertTrue(header.getBottom() <= list.getTop());
        assertEquals("every invited friend gets a row", 2, list.getChildCount());
        // Each row holds rank, name, correct count and income. 18 correct pays 1.8元 and 9 pays
        // 0.9元, which add up to the 2.7元 total above.
        String[][] rows = {{"1", "阿花", "累计答对：18", "1.8元"}, {"2", "老王", "累计答对：9", "0.9元"}};
        for (int i = 0; i < rows.length; i++) {
            View row = list.getChildAt(i);
            assertEquals(rows[i][0], text(row, R.id.tv_num));
            assertEquals(rows[i][1], text(row, R.id.tv_name));
            assertEquals(rows[i][2], text(row, R.id.tv_right_num));
            assertEquals(rows[i][3], text(row, R.id.tv_income));
        }
    }

    @Test
    public void withdrawalEntryOpensTheDialogBelowTwentyAndTheScreenOtherwise() throws Exception {
        login("t-" + UUID.randomUUID());
        InviteFriendActivity activity = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        // A new account has balance 1, so 19元 is still missing.
        await(() -> "还差19元".equals(text(activity.getWindow().getDecorView(), R.id.tv_price_not)));
        tap(activity.findViewById(R.id.tv_widthdrawl));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("继续答题", text(dialog.getWindow().getDecorView(), R.id.tv_ok));
        assertNull(shadowOf(activity).getNextStartedActivity());

        OkHttpClient original = (OkHttpClient) field(Class.forName(HTTP), "client");
        // Only the invite-info response is changed: its first "balance" value becomes 20.0. The
        // body is rebuilt because string() consumes the original.
        setStatic(HTTP, "client", original.newBuilder().addInterceptor(chain -> {
            Response response = chain.proceed(chain.request());
            if (!chain.request().url().encodedPath().equals("/api/invite/info")) {
                return response;
            }
            String body = response.body().string().replaceFirst("\"balance\":[0-9.]+", "\"balance\":20.0");
            return response.newBuilder().body(ResponseBody.create(response.body().contentType(), body)).build();
        }).build());
        try {
            InviteFriendActivity atTwenty = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
            await(() -> "20.0元".equals(text(atTwenty.getWindow().getDecorView(), R.id.tv_balance)));
            assertEquals(View.GONE, atTwenty.findViewById(R.id.tv_price_not).getVisibility());
            tap(atTwenty.findViewById(R.id.tv_widthdrawl));
            Intent next = shadowOf(atTwenty).getNextStartedActivity();
            assertEquals(CashWithdrawalActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            setStatic(HTTP, "client", original);
        }

        // With an unknown user id, tapping the entry before any data loads still opens the
        // withdrawal screen rather than the dialog.
        MyApplication.userId = "1";
        InviteFriendActivity unknown = Robolectric.buildActivity(InviteFriendActivity.class).setup().get();
        tap(unknown.findViewById(R.id.tv_widthdrawl));
        Intent next = shadowOf(unknown).getNextStartedActivity();
        assertEquals(CashWithdrawalActivity.class.getName(), next.getComponent().getClassName());
    }
}
