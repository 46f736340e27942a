/*
 * Tests the feedback form. It covers a successful submission that clears the fields, the checks
 * for empty content and missing contact that run before any request, the 300-character counter and
 * limit, and a network failure that keeps what the user typed.
 */
package com.drabelix.officials.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.UUID;

import okhttp3.OkHttpClient;

/** The feedback screen. */
public class FeedbackActivityTest extends AppTestBase {

    /**
     * The toast is cleared first so a stale toast cannot satisfy the check; reading it right after
     * tap works only for checks that show a toast without a network call.
     */
    private static String submit(FeedbackActivity activity) {
        ShadowToast.reset();
        tap(activity.findViewById(R.id.tv_upload));
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void submitSendsTheFeedbackAndClearsTheFields() {
        login("t-" + UUID.randomUUID());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        assertEquals("建议反馈", text(activity, R.id.tv_title));
        ((EditText) activity.findViewById(R.id.et_feedback)).setText("题目太简单了");
        ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000000");
        tap(activity.findViewById(R.id.tv_upload));
        await(() -> "感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(activity, R.id.et_feedback));
        assertEquals("", text(activity, R.id.et_mobile));
        // After clearing, the counter is back at the full 300 characters.
        assertEquals("还可以输入300个字", text(activity, R.id.tv_left));

        tap(activity.findViewById(R.id.tv_right));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(MdWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("常见问题", web.getStringExtra("md_activity_title"));
    }

    @Test
    public void counterAndEmptyFieldChecks() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        EditText content = activity.findViewById(R.id.et_feedback);
        EditText contact = activity.findViewById(R.id.et_mobile);
        // With both fields empty, or with only contact filled, the content message wins, so
        // content is validated before contact.
        assertEquals("不想说点什么吗", submit(activity));
        contact.setText("13800000000");
        assertEquals("不想说点什么吗", submit(activity));
        contact.setText("");
        content.setText("你好");
        // The counter shows 300 minus the length: "你好" has 2 characters, leaving 298.
        assertEquals("还可以输入298个字", text(activity, R.id.tv_left));
        assertEquals("请留下您的联系方式", submit(activity));

        content.setText(new String(new char[300]).replace('\0', '字'));
        assertEquals("还可以输入0个字", text(activity, R.id.tv_left));
        content.setSelection(300);
        // Inserting a 301st character is rejected, so both the length and the counter stay at the
        // limit.
        content.getText().insert(300, "多");
        assertEquals(300, content.getText().length());
        assertEquals("还可以输入0个字", text(activity, R.id.tv_left));
    }

    @Test
    public void submitWithoutNetworkShowsTheError() throws Exception {
        login("t-" + UUID.randomUUID());
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        Field field = Class.forName("com.drabelix.officials.util.HttpUtil").getDeclaredField("client");
        field.setAccessible(true);
        Object original = field.get(null);
        // Every request fails with this IOException, and the test expects its message to appear as
        // the toast.
        setStatic("com.drabelix.officials.util.HttpUtil", "client", new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    throw new java.io.IOException("网络异常");
                }).build());
        try {
            ((EditText) activity.findViewById(R.id.et_feedback)).setText("题目太简单了");
            ((EditText) activity.findViewById(R.id.et_mobile)).setText("13800000000");
            tap(activity.findViewById(R.id.tv_upload));
            await(() -> "网络异常".equals(ShadowToast.getTextOfLatestToast()));
            // On failure the typed content is kept, unlike the success path.
            assertEquals("题目太简单了", text(activity, R.id.et_feedback));
        } finally {
            // Restored in finally so a failed assertion cannot leave the failing client in place
            // for later tests.
            setStatic("com.drabelix.officials.util.HttpUtil", "client", original);
        }
    }
}
