/*
 * Runs a timed two-choice quiz screen. loadQuestion fetches a question, showQuestion fills the
 * options and starts a one-second countdown handler, and picking an option goes through
 * submitAnswer. The server's reply to submitAnswer opens a right or wrong dialog, and dismissing
 * that dialog loads the next question. If the countdown reaches zero first, the handler reports
 * the timeout and loads a new question itself. Around the quiz it shows the avatar, balance,
 * withdrawal progress and card count from MyApplication.userInfo, plus a withdrawal ranking, a
 * scrolling marquee and placeholder coin lists; the question, userInfo and countdownSeconds fields
 * are shared by the handler, the listeners and the network callbacks.
 */
package com.drabelix.officials.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.CashWithdrawalActivity;
import com.drabelix.officials.activity.InviteFriendActivity;
import com.drabelix.officials.adapter.AnswerRightListAdapter;
import com.drabelix.officials.adapter.CoinListAdapter;
import com.drabelix.officials.adapter.WithdrawRankAdapter;
import com.drabelix.officials.bean.MarqueeData;
import com.drabelix.officials.bean.QuestionBean;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.bean.WithdrawrankBean;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.event.ExpandAppBarEvent;
import com.drabelix.officials.event.UserInfoRefreshEvent;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.DateUtil;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.view.dialogs.AnswerErrorDialog;
import com.drabelix.officials.view.dialogs.AnswerRightDialog;
import com.drabelix.officials.view.dialogs.BaseDialog;
import com.drabelix.officials.view.dialogs.CardNotEnoughDialog;
import com.drabelix.officials.view.dialogs.CashWithdrawalDialog;
import com.drabelix.officials.view.dialogs.WechatLoginDialog;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题主界面
 */
public class QuizFragment extends BaseFragment {

    private TextView flowInfoText;
    private RecyclerView coinList;
    private CoinListAdapter coinAdapter;
    private TextView countdownText;
    private RecyclerView answerRightList;
    private AnswerRightListAdapter answerAdapter;
    private RecyclerView rankList;
    private WithdrawRankAdapter rankAdapter;

    private TextView questionText;
    private RadioButton option1;
    private RadioButton option2;
    private RadioGroup optionGroup;
    /**
     * The question now on screen, or null until the first fetch succeeds; the timeout handler and
     * the answer callbacks read it to report its id.
     */
    private QuestionBean question;
    /**
     * Both dialogs are created on first use in submitAnswer and then reused, so each one's dismiss
     * callback, which loads the next question, is registered once.
     */
    private AnswerRightDialog correctDialog;
    private AnswerErrorDialog wrongDialog;
    private ImageView headImage;
    private TextView balanceText;
    private ProgressBar lotteryProgress;
    private LottieAnimationView animationView;
    private TextView withdrawDateText;
    private TextView cardOwnText;

    /**
     * Copy of MyApplication.userInfo taken by refreshUserInfo; null means no logged-in user, which
     * blocks answering and every click action.
     */
    private UserInfo userInfo;

    /**
     * Each message 1 is one tick: the count is decremented and shown, and another tick is queued a
     * second later while it stays above zero. Starting from 10 as set by showQuestion, the tenth
     * tick brings it to 0. So about ten seconds after a question appears, the count is reset, code
     * 4 is reported for that question and loadQuestion fetches a replacement.
     */
    private Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdownSeconds--;
            if (countdownSeconds > 0) {
                countdownText.setText("" + countdownSeconds);
                countdownHandler.sendEmptyMessageDelayed(1, 1000);
            } else {
                // Reset here so the count starts from 10 again even if the next fetch fails;
                // showQuestion sets it again on success.
                countdownSeconds = 10;
                if (question != null) {
                    HttpManager.questionDot(MyApplication.userId, question.getId() + "", 4, null);
                }
                loadQuestion();
            }
        }
    };
    private int countdownSeconds = 10;


    /**
     * The countdown is cancelled first so a timeout cannot load another question while this answer
     * is being sent. A missing user gets the login dialog, no card left gets CardNotEnoughDialog,
     * and a null question stops here.
     */
    private void submitAnswer(String answer) {
        countdownHandler.removeCallbacksAndMessages(null);
        if (userInfo == null) {
            new WechatLoginDialog(activity, null).show2();
            return;
        }
        if (userInfo.getCard() < 1) {
            new CardNotEnoughDialog(activity, null).show2();
            return;
        }
        if (question == null) {
            return;
        }
        // The callback outcome decides the grading: onFailure is treated as a wrong answer and
        // onSuccess as a right one. Either way code 2 or 3 is reported, device info is uploaded
        // and a dialog is shown. Because the countdown was stopped above, the next question loads
        // only when that dialog is dismissed.
        HttpManager.uploadAnswer(MyApplication.userId, "" + question.getId(), answer, new RegisterCallback() {
            @Override
            public void onFailure(String msg) {
                LogUtil.info(TAG, "uploadAnswer onFail:" + msg);
                if (wrongDialog == null) {
                    wrongDialog = new AnswerErrorDialog(activity, new BaseDialog.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            loadQuestion();
                        }
                    });
                }
                HttpManager.questionDot(MyApplication.userId, question.getId() + "", 2, null);
                HttpManager.uploadDeviceInfo(context, MyApplication.userId);
                wrongDialog.show2();
            }

            @Override
            public void onSuccess(String info) {
                LogUtil.info(TAG, "uploadAnswer onSuccess:" + info);
                if (correctDialog == null) {
                    correctDialog = new AnswerRightDialog(activity, new BaseDialog.DismissCallback() {
                        @Override
                        public void onDismiss() {
                            loadQuestion();
                        }
                    });
                }
                HttpManager.questionDot(MyApplication.userId, question.getId() + "", 3, null);
                HttpManager.uploadDeviceInfo(context, MyApplication.userId);
                correctDialog.show2();
            }
        });
    }

    /**
     * Joins all items into one line: each is its name, a space and its desc, with four spaces
     * before and after. For items (A, x) and (B, y) the text is four spaces, "A x", four spaces,
     * "B y", four spaces.
     */
    private void showMarquee(List<MarqueeData> data) {
        StringBuilder builder = new StringBuilder();
        builder.append("    ");
        for (MarqueeData item : data) {
            builder.append(item.getName())
                    .append(" ")
                    .append(item.getDesc())
                    .append("    ");
        }
        flowInfoText.setText(builder.toString());
        // A TextView's marquee scrolling only runs while the view is selected.
        flowInfoText.setSelected(true);
    }

    /**
     * Stops any running countdown, then asks the server for a question. Nothing changes on screen
     * until showQuestion runs on success, so a failed fetch leaves the old question showing with
     * no countdown.
     */
    private void loadQuestion() {
        countdownHandler.removeCallbacksAndMessages(null);
        // A known user with no cards left gets no new question. When userInfo is still null, as on
        // the call from loadData that runs before refreshUserInfo, this check is skipped and the
        // fetch goes ahead.
        if (userInfo != null && userInfo.getCard() < 1) {
            new CardNotEnoughDialog(activity, null).show2();
            return;
        }
        HttpManager.getQuestion(MyApplication.userId, new DataCallback<QuestionBean>() {
            @Override
            public void onFailure(String msg) {
                LogUtil.info(TAG, "getQuestion onFail:" + msg);
            }

            @Override
            public void onSuccess(QuestionBean data) {
                LogUtil.info(TAG, "getQuestion onSuccess:" + data);
                if (data != null) {
                    showQuestion(data);
                }
            }
        });
    }

    /**
     * Fills the screen once per created view: placeholder coin items, the first question, the
     * withdrawal date and ranking, the user's details and the marquee.
     */
    private void loadData() {
        // 领金币
        ArrayList<String> data = new ArrayList<>();
        // Five identical placeholder entries are given to both horizontal lists.
        for (int i = 0; i < 5; i++) {
            data.add("50金币");
        }
        coinAdapter.setItems(data);
        answerAdapter.setItems(data);
        loadQuestion();
        withdrawDateText.setText(DateUtil.formatDate("MM月dd日", -1));
        HttpManager.getWithdrawRank(MyApplication.userId, new DataCallback<List<WithdrawrankBean>>() {
            @Override
            public void onFailure(String msg) {
                LogUtil.info(TAG, "getWithdrawRank onFail:" + msg);
            }

            @Override
            public void onSuccess(List<WithdrawrankBean> data) {
                LogUtil.info(TAG, "getWithdrawRank onSuccess:" + data);
                if (data != null) {
                    rankAdapter.setItems(data);
                }
            }
        });

        // refreshUserInfo requests the ranking again, so either response may fill the rank list.
        refreshUserInfo();

        HttpManager.getMarqueeList(new DataCallback<List<MarqueeData>>() {
            @Override
            public void onSuccess(List<MarqueeData> data) {
                if (data != null) {
                    showMarquee(data);
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Binds the views and gives the two horizontal lists and the vertical rank list empty
     * adapters, which loadData fills later. The fragment itself handles clicks on the withdrawal
     * text, the invite animation and the card button.
     */
    private void initViews(View view) {

        flowInfoText = view.findViewById(R.id.tv_flow_info);

        coinList = view.findViewById(R.id.rv_coin);
        LinearLayoutManager coinLayoutManager = new LinearLayoutManager(context);
        coinLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        coinList.setLayoutManager(coinLayoutManager);
        coinAdapter = new CoinListAdapter(activity, null);
        coinList.setAdapter(coinAdapter);

        countdownText = view.findViewById(R.id.tv_counting_time);

        answerRightList = view.findViewById(R.id.rv_answer_right);
        LinearLayoutManager answerRightLayoutManager = new LinearLayoutManager(context);
        answerRightLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        answerRightList.setLayoutManager(answerRightLayoutManager);
        answerAdapter = new AnswerRightListAdapter(activity, null);
        answerRightList.setAdapter(answerAdapter);

        rankList = view.findViewById(R.id.rv_rank);
        LinearLayoutManager rankLayoutManager = new LinearLayoutManager(context);
        rankLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankList.setHasFixedSize(true);
        // With nested scrolling off, the rank list moves with its scrolling parent instead of
        // scrolling on its own.
        rankList.setNestedScrollingEnabled(false);
        rankList.setLayoutManager(rankLayoutManager);
        rankAdapter = new WithdrawRankAdapter(activity, null);
        rankList.setAdapter(rankAdapter);

        questionText = view.findViewById(R.id.tv_question_title);
        option1 = view.findViewById(R.id.rb_answer1);
        option2 = view.findViewById(R.id.rb_answer2);
        // Only a change to checked submits, so the setChecked(false) calls in showQuestion fire
        // this listener with false and are ignored. A checked RadioButton stays checked when
        // tapped again, so the same option cannot submit twice before the next question resets it.
        option1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.info(TAG, "rb_answer1 onCheckedChanged:" + isChecked);
                if (isChecked) {
                    submitAnswer("A");
                }
            }
        });
        option2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                LogUtil.info(TAG, "rb_answer2 onCheckedChanged:" + isChecked);
                if (isChecked) {
                    submitAnswer("B");
                }
            }
        });

        headImage = view.findViewById(R.id.iv_head);
        balanceText = view.findViewById(R.id.tv_balance);
        view.findViewById(R.id.tv_withdrawal).setOnClickListener(this);
        lotteryProgress = view.findViewById(R.id.pb_lottery);

        // 邀请好友动画
        try {
            animationView = view.findViewById(R.id.animation_view);
            animationView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        withdrawDateText = view.findViewById(R.id.tv_withdrawal_date);

        view.findViewById(R.id.tv_card_get).setOnClickListener(this);
        cardOwnText = view.findViewById(R.id.tv_card_own);
    }

    public static Fragment newInstance() {
        return new QuizFragment();
    }

    /**
     * Copies the application's user into the field; with no user it shows the login dialog and
     * leaves the header as it was.
     */
    private void refreshUserInfo() {
        userInfo = MyApplication.userInfo;
        if (userInfo == null) {
            new WechatLoginDialog(activity, null).show2();
            return;
        }
        Glide.with(context)
                .load(userInfo.getHeadImgurl()).placeholder(R.drawable.icon_head_default)
                .error(R.drawable.icon_head_default)
                .fallback(R.drawable.icon_head_default).into(headImage);
        balanceText.setText("" + userInfo.getBalance());
        // The progress is the balance as a percentage of 20, truncated to an int. A balance of 5
        // gives 25, 19.99 gives 99 and 20 gives 100, which onClick requires before it opens the
        // withdrawal screen.
        lotteryProgress.setProgress((int) (userInfo.getBalance() / 20.0 * 100));
        cardOwnText.setText(userInfo.getCard() + "张");
        HttpManager.getWithdrawRank(MyApplication.userId, new DataCallback<List<WithdrawrankBean>>() {
            @Override
            public void onFailure(String msg) {
                LogUtil.info(TAG, "getWithdrawRank onFail:" + msg);
            }

            @Override
            public void onSuccess(List<WithdrawrankBean> data) {
                LogUtil.info(TAG, "getWithdrawRank onSuccess:" + data);
                if (data != null) {
                    rankAdapter.setItems(data);
                }
            }
        });
    }

    /**
     * Unchecks both options before storing the new question, so the resulting listener calls carry
     * false and submit nothing. It then shows the texts, restarts the count at 10, queues the
     * first tick and reports code 1 for the new question.
     */
    private void showQuestion(QuestionBean questionBean) {
        option1.setChecked(false);
        option2.setChecked(false);
        question = questionBean;
        countdownSeconds = 10;
        option1.setText(questionBean.getOptionA());
        option2.setText(questionBean.getOptionB());
        questionText.setText(questionBean.getQuestion());
        countdownHandler.sendEmptyMessageDelayed(1, 1000);
        countdownText.setText("" + countdownSeconds);
        HttpManager.questionDot(MyApplication.userId, question.getId() + "", 1, null);
    }

    /**
     * Rapid repeat taps are ignored, and every action needs a logged-in user.
     */
    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }

        if (userInfo == null) {
            new WechatLoginDialog(activity, null).show2();
            return;
        }

        switch (v.getId()) {
            case R.id.tv_withdrawal:
                // A progress of 100, meaning a balance of at least 20, opens the withdrawal
                // screen; anything lower shows a dialog instead.
                if (lotteryProgress.getProgress() >= 100) {
                    Intent intent = new Intent(activity, CashWithdrawalActivity.class);
                    startActivity(intent);
                } else {
                    new CashWithdrawalDialog(activity, null).show2();
                }
                break;
            case R.id.animation_view:
                Intent intent = new Intent(activity, InviteFriendActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_card_get:
                // Only posts ExpandAppBarEvent; its subscribers decide what happens.
                EventBus.getDefault().post(new ExpandAppBarEvent());
                break;
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main, container, false);
        // The guard skips a second registration when the view is recreated, because unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        loadData();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // Dropping queued ticks keeps the handler from touching views or loading questions after
        // the fragment is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e(TAG, "isVisibleToUser:" + isVisibleToUser);
        if (isVisibleToUser) {
            // A tick already queued by showQuestion is replaced, so only one countdown runs.
            countdownHandler.removeMessages(1);
            countdownHandler.sendEmptyMessageDelayed(1, 1000);
        } else {
            countdownHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Runs on the main thread because refreshUserInfo updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserInfoRefreshEvent userInfoRefreshEvent) {
        refreshUserInfo();
    }
}
