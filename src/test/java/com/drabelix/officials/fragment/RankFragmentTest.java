/*
 * Exercises the rank home tab of Main2Activity with Robolectric. It signs in through login and
 * writes the star record into PreferencesUtil under sp_star_info. The screen is refreshed by
 * posting UserInfoRefreshEvent or by resuming the activity, and drawables are compared by the
 * resource id Robolectric records. One test walks a full round trip: start button, five answers in
 * AnswerActivity, then back to the rank card. The list test fills RankListAdapter by hand to check
 * crowns, numbering and the 20-row cap.
 */
package com.drabelix.officials.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabelix.officials.AppTestBase;
import com.drabelix.officials.R;
import com.drabelix.officials.RequestRecorder;
import com.drabelix.officials.activity.AnswerActivity;
import com.drabelix.officials.activity.Main2Activity;
import com.drabelix.officials.adapter.RankListAdapter;
import com.drabelix.officials.bean.AnswerResponseBean;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.bean.WithdrawrankBean;
import com.drabelix.officials.event.UserInfoRefreshEvent;
import com.drabelix.officials.util.DateUtil;
import com.drabelix.officials.util.PreferencesUtil;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The rank home tab of Main2Activity: user card, stars and rank, the top-20 list and the start button. */
public class RankFragmentTest extends AppTestBase {

    /**
     * Images are compared by the resource id Robolectric records when a drawable is created, so
     * two views showing the same resource match.
     */
    private static int resId(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    private static Main2Activity openSignedIn(String openId, AnswerResponseBean stars) {
        UserInfo user = login(openId);
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // The star record is written after setup, and the 500 ms idle gives pending work time to
        // run before the caller asserts.
        PreferencesUtil.getInstance(activity).putObject("sp_star_info", stars);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertNotNull(user);
        return activity;
    }

    @Test
    public void userCardShowsTheStarsTheServerCountedForTheAnswersGivenFromIt() {
        String openId = "t-" + UUID.randomUUID();
        login(openId);
        // The controller is kept so the home screen can be paused and resumed around the answering
        // screen.
        ActivityController<Main2Activity> home = Robolectric.buildActivity(Main2Activity.class).setup();
        Main2Activity activity = home.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("用户" + openId, ((TextView) activity.findViewById(R.id.tv_nickname)).getText().toString());
        assertEquals("剩余答题次数：10次", ((TextView) activity.findViewById(R.id.tv_card_left)).getText().toString());
        // The expected date comes from DateUtil with the same pattern and offset -1, so the check
        // does not depend on today's date.
        assertEquals(DateUtil.formatDate("MM月dd日", -1), ((TextView) activity.findViewById(R.id.tv_withdrawal_date)).getText().toString());
        RecyclerView list = activity.findViewById(R.id.rv_rank);
        await(() -> list.getAdapter().getItemCount() > 0);
        tap(activity.findViewById(R.id.tv_ok));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnswerActivity.class.getName(), next.getComponent().getClassName());

        // one wrong, then four right: the stub counts one star plus one per right answer
        home.pause();
        // The quiz is built from the intent the start button produced, so it receives the same
        // extras.
        AnswerActivity answering = Robolectric.buildActivity(AnswerActivity.class, next).setup().get();
        await(() -> !text(answering, R.id.tv_question_title).isEmpty());
        // Each pass remembers the title, answers, waits for the right or wrong dialog, closes it
        // and waits for a different title, so every tap answers a new question.
        for (int option : new int[]{R.id.rb_answer2, R.id.rb_answer2, R.id.rb_answer1, R.id.rb_answer2, R.id.rb_answer1}) {
            String asked = text(answering, R.id.tv_question_title);
            tap(answering.findViewById(option));
            await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok));
            await(() -> !asked.equals(text(answering, R.id.tv_question_title)));
        }
        answering.finish();
        // After resuming, the card must show five stars, one plus four right, which the star test
        // maps to 青铜II.
        home.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("青铜II", ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());
        assertEquals("80%", ((TextView) activity.findViewById(R.id.tv_progress)).getText().toString());
        assertEquals("累计答对4题", ((TextView) activity.findViewById(R.id.tv_right_num)).getText().toString());
    }

    @Test
    public void loggedOutStartOpensTheLoginDialog() {
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class).setup().get();
        // Opening signed out shows a dialog first; it is dismissed so that the dialog read below
        // is the one the start tap opened.
        ShadowDialog.getLatestDialog().dismiss();
        tap(activity.findViewById(R.id.tv_ok));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.tv_login));
        // The login dialog appears and no screen is started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void starCountGivesRankStarsAndBadge() {
        Main2Activity activity = openSignedIn("t-" + UUID.randomUUID(), new AnswerResponseBean());
        // Each count is paired with the rank text and badge it must give, and the pairs straddle
        // tier edges such as 4 and 5, 24 and 25, 99 and 100.
        int[] counts = {0, 4, 5, 24, 25, 37, 50, 75, 99, 100, 130};
        String[] ranks = {"青铜I", "青铜I", "青铜II", "青铜V", "白银I", "白银III", "黄金I", "铂金I", "铂金V", "王者I", "王者II"};
        int[] badges = {R.drawable.dati_rank_bronze, R.drawable.dati_rank_bronze, R.drawable.dati_rank_bronze,
                R.drawable.dati_rank_bronze, R.drawable.dati_rank_silver, R.drawable.dati_rank_silver, R.drawable.dati_rank_gold,
                R.drawable.dati_rank_platinum, R.drawable.dati_rank_platinum, R.drawable.dati_rank_king, R.drawable.dati_rank_king};
        LinearLayout bar = activity.findViewById(R.id.rb);
        for (int i = 0; i < counts.length; i++) {
            AnswerResponseBean stars = new AnswerResponseBean();
            stars.setStarNum(counts[i]);
            // The bean's own getRank is checked first, then the screen must show the same text
            // after the refresh event.
            assertEquals(ranks[i], stars.getRank());
            PreferencesUtil.getInstance(activity).putObject("sp_star_info", stars);
            EventBus.getDefault().post(new UserInfoRefreshEvent());
            assertEquals(ranks[i], ((TextView) activity.findViewById(R.id.tv_rank)).getText().toString());
            assertEquals(badges[i], resId(activity.findViewById(R.id.iv_rank)));
            for (int star = 0; star < 5; star++) {
                // Lit stars equal count % 5: 37 lights two, 24 lights four, and 25 and 100 light
                // none.
                int expected = star < counts[i] % 5 ? R.drawable.icon_star_on : R.drawable.icon_star_off;
                assertEquals(counts[i] + " stars", expected, resId((ImageView) bar.getChildAt(star)));
            }
        }
    }

    @Test
    public void rankListCrownsTheFirstThreeAndShowsAtMostTwenty() {
        Main2Activity activity = openSignedIn("t-" + UUID.randomUUID(), new AnswerResponseBean());
        // Settling first lets the requests started by opening finish before the items are set by
        // hand.
        RequestRecorder.settle();
        RecyclerView list = activity.findViewById(R.id.rv_rank);
        List<WithdrawrankBean> users = new ArrayList<>();
        for (int i = 0; i < 25; i++) {
            WithdrawrankBean bean = new WithdrawrankBean();
            bean.setNickName("用户" + i);
            // rightNum falls from 50 to 26, so the items arrive already in descending order.
            bean.setRightNum(50 - i);
            users.add(bean);
        }
        ((RankListAdapter) list.getAdapter()).setItems(users);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // 25 items go in and 20 rows come out.
        assertEquals(20, list.getAdapter().getItemCount());
        int[] crowns = {R.drawable.dati_icon_crown_glod, R.drawable.dati_icon_crown_silver, R.drawable.dati_icon_crown_copper};
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            ImageView crown = row.findViewById(R.id.iv_rank);
            TextView number = row.findViewById(R.id.id_serial_no);
            assertEquals("用户" + i, ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            // The first three rows show a crown and hide the number with GONE. From the fourth row
            // on, the crown is INVISIBLE, which keeps its space, and the number shows.
            assertEquals(i < 3 ? View.VISIBLE : View.INVISIBLE, crown.getVisibility());
            assertEquals(i < 3 ? View.GONE : View.VISIBLE, number.getVisibility());
            if (i < 3) {
                assertEquals(crowns[i], resId(crown));
            }
        }
        // Numbers are one-based, so position 3 reads 4.
        assertEquals("4", ((TextView) list.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.id_serial_no)).getText().toString());
    }
}
