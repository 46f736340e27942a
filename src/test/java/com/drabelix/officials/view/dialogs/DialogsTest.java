/*
 * Drives the app's small dialogs under Robolectric. Each dialog is shown on a freshly built host
 * activity through shown(), which calls show2 and returns the wrapped Android dialog so that its
 * views can be found and tapped. Button taps are checked two ways: by whether the dialog closes,
 * and by what the callbacks write into calls, whose string form fixes both the events and their
 * order. The card-reward test also signs in, waits for a share address and records WeChat
 * requests. The privacy test reads its links out of the splash screen's dialog text.
 */
package com.drabelix.officials.view.dialogs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.AboutUsActivity;
import com.drabelix.officials.activity.MdWebViewActivity;
import com.drabelix.officials.activity.SplashActivity;
import com.drabelix.officials.util.DateUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The app's smaller dialogs. */
public class DialogsTest extends AppTestBase {

    /**
     * Every callback in a test writes here; JUnit builds a new test instance per method, so the
     * list starts empty each time.
     */
    private final List<String> calls = new ArrayList<>();

    /**
     * One ActionCallback serves the two-button dialogs; confirm and cancel are logged separately,
     * so a test can tell which path ran.
     */
    private final BaseDialog.ActionCallback action = new BaseDialog.ActionCallback() {
        @Override
        public void onConfirm() {
            calls.add("confirm");
        }

        @Override
        public void onCancel() {
            calls.add("cancel");
        }
    };

    /**
     * Builds AboutUsActivity through its full create-start-resume cycle, so a dialog has a live
     * window to attach to.
     */
    private static Activity host() {
        return Robolectric.buildActivity(AboutUsActivity.class).setup().get();
    }

    /**
     * show2 is the call under test, so the assertion fails early if it leaves the dialog hidden;
     * findViewById and isShowing act on the inner dialog.
     */
    private static Dialog shown(BaseDialog dialog) {
        dialog.show2();
        assertTrue(dialog.dialog.isShowing());
        return dialog.dialog;
    }

    @Test
    public void simpleDialogsCloseFromTheirButtons() {
        Activity activity = host();
        Dialog answers = shown(new AnswerNotEnoughDialog(activity, "答题次数不足", "明天再来"));
        assertEquals("明天再来", text(answers, R.id.tv_content));
        tap(answers.findViewById(R.id.tv_ok));
        assertFalse(answers.isShowing());

        // The lambda given to InviteFriendDialog runs on the OK tap. The second instance is built
        // with null to check that the close icon still works without a callback.
        Dialog invite = shown(new InviteFriendDialog(activity, () -> calls.add("dismiss")));
        tap(invite.findViewById(R.id.tv_ok));
        assertFalse(invite.isShowing());
        assertEquals("[dismiss]", calls.toString());
        invite = shown(new InviteFriendDialog(activity, null));
        tap(invite.findViewById(R.id.iv_close));
        assertFalse(invite.isShowing());
    }

    @Test
    public void coinNotEnoughCallsBackOnlyFromGetCoin() {
        Activity activity = host();
        // Closing with the icon must not call back; only the get-coin button does. Both close the
        // dialog.
        Dialog closed = shown(new CoinNotEnoughDialog(activity, () -> calls.add("dismiss")));
        tap(closed.findViewById(R.id.iv_close));
        assertFalse(closed.isShowing());
        assertTrue(calls.isEmpty());
        Dialog getCoin = shown(new CoinNotEnoughDialog(activity, () -> calls.add("dismiss")));
        tap(getCoin.findViewById(R.id.tv_get_coin));
        assertFalse(getCoin.isShowing());
        assertEquals("[dismiss]", calls.toString());
    }

    @Test
    public void cardRewardSharesThePictureAtTheShareUrlOnInvite() throws Exception {
        login("t-" + UUID.randomUUID());
        CardRewardDialog reward = new CardRewardDialog(host(), "3", null);
        Dialog dialog = shown(reward);
        assertEquals("3", text(dialog, R.id.tv_card_num));
        // shareUrl is private and filled in the background, so the test reads it by reflection and
        // waits for it; the invite tap below then has an address to share.
        Field shareUrl = CardRewardDialog.class.getDeclaredField("shareUrl");
        shareUrl.setAccessible(true);
        await(() -> {
            try {
                return shareUrl.get(reward) != null;
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        });
        // Captured before the tap, so the request the tap causes lands in this list.
        List<BaseReq> sent = recordWeChat();
        tap(dialog.findViewById(R.id.tv_invite_friend));
        assertFalse(dialog.isShowing());
        // The request is sent asynchronously after the dialog closes, hence the wait. Exactly one
        // image message to a chat (WXSceneSession) is expected.
        await(() -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertTrue(req.message.mediaObject instanceof WXImageObject);
    }

    @Test
    public void networkErrorOpensWifiSettings() {
        Activity activity = host();
        Dialog dialog = shown(new NetworkErrorDialog(activity, action));
        tap(dialog.findViewById(R.id.tv_ok));
        assertEquals("[confirm]", calls.toString());
        // The confirm callback fires and the host is asked to open Wi-Fi settings;
        // getNextStartedActivity pops the first intent the activity started.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void permissionUpdateConfirmsAndCloses() {
        Dialog dialog = shown(new PermissionUpdateDialog(host(), action));
        tap(dialog.findViewById(R.id.tv_open));
        assertEquals("[confirm]", calls.toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void privacyLinksOpenTheirPages() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // SplashActivity shows the privacy dialog by itself at start-up, so the test takes the
        // most recent dialog instead of building one.
        TextView content = ShadowDialog.getLatestDialog().findViewById(R.id.tv_content);
        Spanned text = (Spanned) content.getText();
        // Each pair is the link text in the dialog and the title the opened page must carry; the
        // two differ for the privacy link.
        String[][] links = {{"用户协议", "用户协议"}, {"隐私协议", "隐私条款"}};
        for (String[] link : links) {
            // indexOf finds the opening bracket 《, so adding 1 points at the first character of
            // the name. For a text beginning 请阅读《用户协议》 this gives 3 + 1 = 4, and the span must
            // then cover exactly 4 to 8.
            int at = text.toString().indexOf("《" + link[0] + "》") + 1;
            ClickableSpan[] spans = text.getSpans(at, at + link[0].length(), ClickableSpan.class);
            assertEquals(1, spans.length);
            assertEquals(at, text.getSpanStart(spans[0]));
            assertEquals(at + link[0].length(), text.getSpanEnd(spans[0]));
            // AppUtils.lastFastClickTime is reset by reflection before each click, so the second
            // click is not judged too close to the first.
            setStatic("com.drabelix.officials.util.AppUtils", "lastFastClickTime", 0L);
            spans[0].onClick(content);
            Intent page = shadowOf(activity).getNextStartedActivity();
            assertEquals(MdWebViewActivity.class.getName(), page.getComponent().getClassName());
            assertEquals(link[1], page.getStringExtra("md_activity_title"));
        }
    }

    @Test
    public void withdrawalPicDialogShowsA31DigitOrderNumberAndAClampedTime() {
        Activity activity = host();
        // The expected time is yesterday's date, two spaces, then a clock time.
        String yesterday = DateUtil.getDateOffset(-1) + "  ";
        // Each case pairs the dialog's second argument with the time it must produce. null and an
        // empty string both give 11:59:01, "ccc" gives 23:59:59, and a single Chinese character
        // gives 12:00:00; every result stays within the day.
        String[][] cases = {{null, "11:59:01"}, {"", "11:59:01"}, {"ccc", "23:59:59"}, {"答", "12:00:00"}};
        for (String[] c : cases) {
            Dialog dialog = shown(new WithdrawalPicDialog(activity, c[0], 20));
            assertEquals("+20", text(dialog, R.id.tv_price));
            assertEquals(yesterday + c[1], text(dialog, R.id.tv_time));
            String order = text(dialog, R.id.tv_jiaoyi_no);
            // The order number must be exactly 31 digits and is shown twice, as the transaction
            // number and the merchant number; it is also the failure message.
            assertTrue(order, order.matches("[0-9]{31}"));
            assertEquals(order, text(dialog, R.id.tv_shanghu_no));
        }
        // With a null argument the order number is a fixed value rather than a fresh one.
        Dialog fallback = shown(new WithdrawalPicDialog(activity, null, 20));
        assertEquals("1161011151161181011101001111141", text(fallback, R.id.tv_jiaoyi_no));
    }
}
