/*
 * Drives the quiz screen through Robolectric. Each test signs in a random new user, builds
 * AnswerActivity or MainActivity, then taps options and dialog buttons and advances the main
 * looper's clock to run the countdown. Progress is awaited on view text, and dialogs are read by
 * walking the newest dialog's views into one string. Server traffic is counted from the list
 * RequestRecorder.start returns, after RequestRecorder.settle, and slowPath delays one endpoint to
 * force late responses. Balance and card changes reach the open screen by editing
 * MyApplication.userInfo and then posting UserInfoRefreshEvent.
 */
package com.drabelix.officials.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.RequestRecorder;
import com.drabelix.officials.activity.AnswerActivity;
import com.drabelix.officials.activity.CashWithdrawalActivity;
import com.drabelix.officials.activity.InviteFriendActivity;
import com.drabelix.officials.activity.MainActivity;
import com.drabelix.officials.event.UserInfoRefreshEvent;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Answering in QuizFragment, hosted by AnswerActivity (and MainActivity for "get card"). */
public class QuizFragmentTest extends AppTestBase {
    /**
     * Titles of the first two questions served in order; tests wait on them to know which question
     * is on screen.
     */
    private static final String Q1 = "中国的首都是哪座城市？";
    private static final String Q2 = "一年有几个月？";


    /** The texts of the dialog in front, or "" when none is showing. */
    private static String dialogText() {
        // Only the newest dialog is read, so a dialog still open underneath a newer one is never
        // seen, and a dismissed one gives the empty string.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    private static String texts(View view) {
        // Each TextView adds its text and a bar, then its children follow depth-first, so two
        // TextViews reading A and B give "A|B|".
        StringBuilder out = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
        // The instanceof test sits in the loop condition, so a plain View runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    private static AnswerActivity openAs(String openId) {
        // Login comes before the activity is built, so the screen starts signed in; the wait ends
        // once the first question title has arrived.
        login(openId);
        AnswerActivity activity = Robolectric.buildActivity(AnswerActivity.class).setup().get();
        await(() -> !text(activity, R.id.tv_question_title).isEmpty());
        return activity;
    }

    @Test
    public void rightThenWrongAnswerShowTheirDialogsAndLoadTheNextQuestions() {
        List<Map<String, String>> log = RequestRecorder.start();
        AnswerActivity activity = openAs("t-" + UUID.randomUUID());
        assertEquals(Q1, text(activity, R.id.tv_question_title));
        assertEquals("北京", text(activity, R.id.rb_answer1));
        assertEquals("上海", text(activity, R.id.rb_answer2));
        // Starting state of a new user: a 10-second countdown, balance 1.0 and ten cards. Progress
        // 5 fits balance / 20 × 100, as balance 20 gives 100 in the withdrawal test.
        assertEquals("10", text(activity, R.id.tv_counting_time));
        assertEquals("1.0", text(activity, R.id.tv_balance));
        assertEquals(5, ((ProgressBar) activity.findViewById(R.id.pb_lottery)).getProgress());
        assertEquals("10张", text(activity, R.id.tv_card_own));

        tap(activity.findViewById(R.id.rb_answer1));
        await(() -> dialogText().contains("回答正确"));
        // The result dialog is closed before the next title is awaited, and the change to Q2 shows
        // the next question was loaded.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        await(() -> Q2.equals(text(activity, R.id.tv_question_title)));
        tap(activity.findViewById(R.id.rb_answer1));
        await(() -> dialogText().contains("回答错误"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        await(() -> "水的化学式是什么？".equals(text(activity, R.id.tv_question_title)));
        // Settling lets requests still in flight finish, so the counts are final. Each pair is
        // questionId and dotType, and each must appear exactly once: question 1 with types 1 and 3
        // after the right answer, question 2 with types 1 and 2 after the wrong one.
        RequestRecorder.settle();
        String[][] dots = {{"1", "1"}, {"1", "3"}, {"2", "1"}, {"2", "2"}};
        for (String[] dot : dots) {
            assertEquals(1, RequestRecorder.count(log, "/api/question/dot", "questionId", dot[0], "dotType", dot[1]));
        }
    }

    @Test
    public void countdownTimeoutReportsDot4AndLoadsTheNextQuestion() {
        List<Map<String, String>> log = RequestRecorder.start();
        AnswerActivity activity = openAs("t-" + UUID.randomUUID());
        assertEquals(Q1, text(activity, R.id.tv_question_title));
        // One simulated second moves the countdown from 10 to 9.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9", text(activity, R.id.tv_counting_time));
        // Eight more seconds make nine in all. The question is unchanged and no dotType 4 has gone
        // out, so the timeout has not fired early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        RequestRecorder.settle();
        assertEquals(Q1, text(activity, R.id.tv_question_title));
        assertEquals(0, RequestRecorder.count(log, "/api/question/dot", "dotType", "4"));
        // the timeout report meets a slow network; the question loaded next must still be a new one
        RequestRecorder.slowPath = "/api/question/dot";
        // 1.5 more seconds put the clock at 10.5 s, past the 10-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        await(() -> Q2.equals(text(activity, R.id.tv_question_title)));
        // The countdown restarts at 10 for the new question, and the timeout dot is sent once, for
        // question 1 and the signed-in user's id.
        assertEquals("10", text(activity, R.id.tv_counting_time));
        assertEquals(1, RequestRecorder.count(log, "/api/question/dot", "questionId", "1", "dotType", "4",
                "userId", MyApplication.userId));
    }

    @Test
    public void withdrawalOpensTheDialogBelow20AndTheScreenFrom20() {
        AnswerActivity activity = openAs("t-" + UUID.randomUUID());
        View withdraw = activity.findViewById(R.id.tv_withdrawal);
        tap(withdraw);
        // Balance 1.0 is below the threshold, so the tap shows the balance dialog instead of
        // starting a screen.
        assertTrue(dialogText().contains("余额不足"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        // 19.99 tests the edge just under 20: the dialog still shows and no activity is started.
        MyApplication.userInfo.setBalance(19.99);
        EventBus.getDefault().post(new UserInfoRefreshEvent());
        tap(withdraw);
        assertTrue(dialogText().contains("余额不足"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Closing this dialog matters, because otherwise dialogText would still read its text and
        // the empty check after the next tap would fail.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));

        MyApplication.userInfo.setBalance(20);
        EventBus.getDefault().post(new UserInfoRefreshEvent());
        // Progress reaches 100 at balance 20.
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.pb_lottery)).getProgress());
        tap(withdraw);
        assertEquals("", dialogText());
        // At exactly 20 the tap shows no dialog and starts CashWithdrawalActivity.
        assertEquals(CashWithdrawalActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rowsInviteMarqueeAndWithdrawRankWithItsReceipt() {
        AnswerActivity activity = openAs("t-" + UUID.randomUUID());
        // Both lists start with five rows.
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_coin)).getAdapter().getItemCount());
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_answer_right)).getAdapter().getItemCount());
        // Tapping the animated view starts InviteFriendActivity.
        tap(activity.findViewById(R.id.animation_view));
        Intent invite = shadowOf(activity).getNextStartedActivity();
        assertEquals(InviteFriendActivity.class.getName(), invite.getComponent().getClassName());

        await(() -> text(activity, R.id.tv_flow_info).contains("成功提现"));
        // A TextView runs its marquee only while selected, so the flow text must be selected once
        // its withdrawal text has arrived.
        assertTrue(activity.findViewById(R.id.tv_flow_info).isSelected());
        RecyclerView rank = activity.findViewById(R.id.rv_rank);
        await(() -> rank.getAdapter().getItemCount() > 0);
        // A short idle lets the RecyclerView lay out its rows; before that,
        // findViewHolderForAdapterPosition can give null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View row = rank.findViewHolderForAdapterPosition(0).itemView;
        String income = ((TextView) row.findViewById(R.id.tv_income)).getText().toString();
        tap(row.findViewById(R.id.tv_withdrawal_pic));
        assertTrue(dialogText().contains("提现到账凭证"));
        String price = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_price)).getText().toString();
        // The receipt amount must equal the row's income. The suffix 元 is removed from the income
        // and the first character from the price, and the two are compared within 0.001.
        assertEquals(Double.parseDouble(income.replace("元", "")), Double.parseDouble(price.substring(1)), 0.001);
    }

    @Test
    public void rightAnswerOnTheMainScreenReachesTheQuizAndTheProfileThroughThePush() {
        // The activity is built signed out and only then logs in, so the quiz tab must pick up the
        // sign-in on its own.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        login("t-" + UUID.randomUUID());
        // signed in on the open screen: back on the first tab, its countdown loads the question
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        pager.setCurrentItem(0);
        // Eleven simulated seconds outlast the 10-second countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        await(() -> Q1.equals(text(activity, R.id.tv_question_title)));
        assertEquals("10张", text(activity, R.id.tv_card_own));
        tap(activity.findViewById(R.id.rb_answer1));
        // A right answer here takes the balance from 1.0 to 1.5 and the cards from ten to nine,
        // and the total amount view shows the same 1.5.
        await(() -> "1.5".equals(text(activity, R.id.tv_balance)));
        assertEquals("9张", text(activity, R.id.tv_card_own));
        assertEquals("1.5", text(activity, R.id.tv_total_amount));
    }

    @Test
    public void aQuestionThatArrivesOnAnotherTabCountsDownOnceBackOnTheQuiz() {
        RequestRecorder.start();
        login("t-" + UUID.randomUUID());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> Q1.equals(text(activity, R.id.tv_question_title)));
        // Delaying the next-question request makes Q2 arrive only after the switch to the second
        // tab.
        RequestRecorder.slowPath = "/api/question/next";
        tap(activity.findViewById(R.id.rb_answer1));
        await(() -> dialogText().contains("回答正确"));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        pager.setCurrentItem(1);
        await(() -> Q2.equals(text(activity, R.id.tv_question_title)));
        // Back on the quiz tab, one second must move the countdown to 9, which shows it started
        // for the question that loaded while the tab was away.
        pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("9", text(activity, R.id.tv_counting_time));
    }

    @Test
    public void withNoCardsLeftTheCardDialogTakesTheNextQuestionAndTheAnswer() {
        List<Map<String, String>> log = RequestRecorder.start();
        AnswerActivity activity = openAs("t-" + UUID.randomUUID());
        // Zero cards are set after the first question has loaded.
        MyApplication.userInfo.setCard(0);
        EventBus.getDefault().post(new UserInfoRefreshEvent());
        assertEquals("0张", text(activity, R.id.tv_card_own));
        // Once the 11 s outlast the countdown, the card dialog shows and the next-question request
        // has gone out exactly once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        RequestRecorder.settle();
        assertTrue(dialogText().contains("答题卡不足"));
        assertEquals(1, RequestRecorder.count(log, "/api/question/next"));
        // The shown-dialog count proves the tap opens one new card dialog rather than leaving the
        // old one showing, and no answer request is sent.
        int shown = ShadowDialog.getShownDialogs().size();
        tap(activity.findViewById(R.id.rb_answer1));
        RequestRecorder.settle();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        assertTrue(dialogText().contains("答题卡不足"));
        assertEquals(0, RequestRecorder.count(log, "/api/question/answer"));
    }

    @Test
    public void getCardOnTheMainScreenJumpsToTheSecondTab() {
        login("t-" + UUID.randomUUID());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals(0, pager.getCurrentItem());
        // The get-card button moves the pager from the first page to the second.
        tap(activity.findViewById(R.id.tv_card_get));
        assertEquals(1, pager.getCurrentItem());
    }
}
