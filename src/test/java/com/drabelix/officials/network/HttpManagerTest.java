/*
 * Calls HttpManager directly against the stub backend and records every callback outcome, as ok or
 * fail:<message>, in one list in arrival order. Tests wait for a number of outcomes with
 * awaitAnswers and then check them by index. Calls that take no callback are followed through
 * HttpManager.TAG log lines instead. The failure test swaps HttpUtil's static OkHttp client for
 * one that always throws, and puts the real one back afterwards.
 */
package com.drabelix.officials.network;

import static org.junit.Assert.*;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.bean.DrawData;
import com.drabelix.officials.bean.QuestionBean;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.util.HttpUtil;

import okhttp3.OkHttpClient;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** HttpManager's server calls that no screen test goes through, against the stub backend. */
public class HttpManagerTest extends AppTestBase {

    /**
     * JUnit builds a new instance for each test, so this list starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Successes also go into the caller's list, so the payload can be inspected beside its
     * outcome.
     */
    private <T> DataCallback<T> data(List<T> results) {
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T result) {
                results.add(result);
                answers.add("ok");
            }

            @Override
            public void onFailure(String error) {
                answers.add("fail:" + error);
            }
        };
    }

    private final RegisterCallback register = new RegisterCallback() {
        @Override
        public void onSuccess(String code) {
            answers.add("ok");
        }

        @Override
        public void onFailure(String desc) {
            answers.add("fail:" + desc);
        }
    };

    private void awaitAnswers(int count) {
        // Waits for at least count outcomes, not exactly count, so an extra late callback cannot
        // hang the test.
        await(() -> answers.size() >= count);
    }

    private static String freshUser() {
        return String.valueOf(login("t-" + UUID.randomUUID()).getId());
    }

    @Test
    public void coinDrawPaysOncePerDay() {
        String userId = freshUser();
        List<Object> draws = new ArrayList<>();
        HttpManager.coinDraw(userId, data(draws));
        awaitAnswers(1);
        HttpManager.coinDraw(userId, data(draws));
        awaitAnswers(2);
        assertEquals("ok", answers.get(0));
        assertTrue(draws.get(0) instanceof DrawData);
        // A second draw the same day fails with the message 204, and an unknown user id fails with
        // the backend's generic error text.
        assertEquals("fail:204", answers.get(1));
        HttpManager.coinDraw("99999999", data(draws));
        awaitAnswers(3);
        assertEquals("fail:系统异常，请稍后再试", answers.get(2));
    }

    @Test
    public void bindWeChatMarksTheUserBound() {
        String userId = freshUser();
        assertFalse(MyApplication.userInfo.isBindWeixin());
        HttpManager.bindWeChat("union-1", "open-1", "微信昵称", "http://img.example/a.png", "");
        // bindWeChat takes no callback, so the test waits for its success log and then reads the
        // user back.
        await(() -> ShadowLog.getLogsForTag(HttpManager.TAG).stream().anyMatch(l -> l.msg.startsWith("bindWeChat onSuccess")));
        List<UserInfo> infos = new ArrayList<>();
        HttpManager.getUserInfo(userId, data(infos));
        awaitAnswers(1);
        assertTrue(infos.get(0).isBindWeixin());
        assertEquals("微信昵称", infos.get(0).getNickName());
    }

    @Test
    public void questionDotsAreAcceptedAndATimeoutSkipsTheQuestion() {
        String userId = freshUser();
        List<QuestionBean> questions = new ArrayList<>();
        HttpManager.getQuestion(userId, data(questions));
        awaitAnswers(1);
        assertEquals(1, questions.get(0).getId());
        // Dot type 4 for question 1 is accepted, and the next fetch gives question 2 instead of
        // question 1.
        HttpManager.questionDot(userId, "1", 4, register);
        awaitAnswers(2);
        assertEquals("ok", answers.get(1));
        HttpManager.getQuestion(userId, data(questions));
        awaitAnswers(3);
        assertEquals(2, questions.get(1).getId());
    }

    @Test
    public void uploadDeviceInfoReachesTheBackend() {
        HttpManager.uploadDeviceInfo(RuntimeEnvironment.getApplication(), "12345678");
        await(() -> ShadowLog.getLogsForTag(HttpManager.TAG).stream()
                .anyMatch(l -> l.msg.startsWith("uploadDeviceInfo onSuccess:{\"code\":\"200\"")));
    }

    @Test
    public void serverCallsReportANetworkFailure() throws Exception {
        Field field = HttpUtil.class.getDeclaredField("client");
        field.setAccessible(true);
        Object original = field.get(null);
        // The interceptor throws on every request, so each call fails before reaching the network.
        setStatic(HttpUtil.class.getName(), "client", new OkHttpClient.Builder()
                .addInterceptor(chain -> { throw new IOException("网络异常"); }).build());
        try {
            HttpManager.coinDraw("12345678", data(new ArrayList<>()));
            HttpManager.questionDot("12345678", "1", 1, register);
            awaitAnswers(2);
            // Both calls run at once, so only membership is checked: one outcome carries the
            // exception's message, the other an empty message.
            assertTrue(answers.contains("fail:网络异常"));
            assertTrue(answers.contains("fail:"));
        } finally {
            // Restoring the real client keeps later tests off the failing one.
            setStatic(HttpUtil.class.getName(), "client", original);
        }
    }
}
