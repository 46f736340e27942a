/*
 * Shows the user's answering statistics and rank badge over an animated background, and opens
 * AnswerActivity from the OK button. onCreateView binds the views and caches
 * MyApplication.userInfo. onResume schedules refreshUi half a second later, which reloads the
 * withdrawal ranking and reads the stored answer statistics. A UserInfoRefreshEvent re-reads the
 * user and refreshes at once, and nothing is refreshed while userInfo is null.
 */
package com.drabelix.officials.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.activity.AnswerActivity;
import com.drabelix.officials.adapter.RankListAdapter;
import com.drabelix.officials.bean.AnswerResponseBean;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.bean.WithdrawrankBean;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.event.UserInfoRefreshEvent;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.DateUtil;
import com.drabelix.officials.util.LogUtil;
import com.drabelix.officials.util.PreferencesUtil;
import com.drabelix.officials.util.TimeFormatUtil;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.view.MyRatingBar;
import com.drabelix.officials.view.dialogs.WechatLoginDialog;
import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.List;

/**
 * 答题排行首页
 */
public class RankFragment extends BaseFragment {

    private RecyclerView rankList;
    private RankListAdapter rankAdapter;
    private ImageView bgImage;
    private AnimationDrawable bgAnimation;

    private TextView nicknameText;
    private TextView rightNumText;
    private TextView progressText;
    private ImageView headImage;
    private TextView withdrawDateText;
    private MyRatingBar starBar;
    private ImageView rankImage;
    private TextView rankText;
    private TextView cardLeftText;

    private UserInfo userInfo;
    /**
     * Answer statistics read from preferences on each refresh, or an empty bean when none are
     * stored.
     */
    private AnswerResponseBean answerInfo;

    private void initViews(View view) {
        rankList = view.findViewById(R.id.rv_rank);
        LinearLayoutManager rankLayoutManager = new LinearLayoutManager(context);
        rankLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rankList.setLayoutManager(rankLayoutManager);
        rankAdapter = new RankListAdapter(activity, null);
        rankList.setAdapter(rankAdapter);

        view.findViewById(R.id.tv_ok).setOnClickListener(this);

        bgImage = view.findViewById(R.id.iv_bg);
        // The image's drawable in the layout must be an AnimationDrawable or this cast throws; the
        // animation is started once, here.
        bgAnimation = (AnimationDrawable) bgImage.getDrawable();
        bgAnimation.start();

        nicknameText = view.findViewById(R.id.tv_nickname);
        rightNumText = view.findViewById(R.id.tv_right_num);
        progressText = view.findViewById(R.id.tv_progress);
        headImage = view.findViewById(R.id.iv_head);
        withdrawDateText = view.findViewById(R.id.tv_withdrawal_date);
        starBar = view.findViewById(R.id.rb);
        rankImage = view.findViewById(R.id.iv_rank);
        rankText = view.findViewById(R.id.tv_rank);
        rankList.setHasFixedSize(true);
        rankList.setNestedScrollingEnabled(false);
        cardLeftText = view.findViewById(R.id.tv_card_left);
    }

    public static Fragment newInstance() {
        return new RankFragment();
    }

    /**
     * Returns at once with no user, so the views keep their layout defaults.
     */
    private void refreshUi() {
        if(userInfo == null){
            return;
        }
        withdrawDateText.setText(DateUtil.formatDate("MM月dd日", -1));
        HttpManager.getWithdrawRank(MyApplication.userId, new DataCallback<List<WithdrawrankBean>>() {
            @Override
            public void onFailure(String msg) {
                LogUtil.info(TAG, "getWithdrawRank onFail:" + msg);
            }

            @Override
            public void onSuccess(List<WithdrawrankBean> data) {
                if(data != null){
                    LogUtil.info(TAG, "getWithdrawRank onSuccess:" + data.size());
                    rankAdapter.setItems(data);
                }
            }
        });

        // Read again from the sp_star_info preference on every refresh, so any newer stored value
        // appears the next time refreshUi runs.
        answerInfo = PreferencesUtil.getInstance(context).getObject("sp_star_info", AnswerResponseBean.class);
        if(answerInfo == null){
            answerInfo = new AnswerResponseBean();
        }
        rightNumText.setText("累计答对" + answerInfo.getContinunRightNum() + "题");
        // The zero check avoids dividing by zero when nothing has been answered. Otherwise the
        // rate is right*100/(right+error): 3 right and 1 wrong give 75 before formatting.
        if(answerInfo.getRightNum() + answerInfo.getErrorNum() == 0){
            progressText.setText("0%");
        }else {
            progressText.setText(TimeFormatUtil.toTwoDecimalString((double) answerInfo.getRightNum() * 100
                    / (double) (answerInfo.getRightNum() + answerInfo.getErrorNum())) + "%");
        }
        // Every 5 stars fill the bar and every 25 raise the badge. For example, 37 stars show 2
        // stars with level 1, the silver badge, and 100 or more always show the king badge.
        int starNum = answerInfo.getStarNum();
        starBar.setStar(starNum % 5);
        int level = (starNum / 25);
        if(level == 0){
            rankImage.setImageResource(R.drawable.dati_rank_bronze);
        }else if(level == 1){
            rankImage.setImageResource(R.drawable.dati_rank_silver);
        }else if(level == 2){
            rankImage.setImageResource(R.drawable.dati_rank_gold);
        }else if(level == 3){
            rankImage.setImageResource(R.drawable.dati_rank_platinum);
        }else {
            rankImage.setImageResource(R.drawable.dati_rank_king);
        }
        rankText.setText(answerInfo.getRank());
        if(userInfo != null){
            nicknameText.setText(userInfo.getNickName());
            Glide.with(context)
                    .load(userInfo.getHeadImgurl()).placeholder(R.drawable.icon_head_default)
                    .error(R.drawable.icon_head_default)
                    .fallback(R.drawable.icon_head_default).into(headImage);
        }
        cardLeftText.setText("剩余答题次数：" + userInfo.getCard() + "次");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(UserInfoRefreshEvent userInfoRefreshEvent) {
        // Re-reads the shared user before refreshing, since the field is otherwise set only in
        // onCreateView.
        userInfo = MyApplication.userInfo;
        refreshUi();
    }

    /**
     * Rapid repeat taps are ignored; the OK button needs a logged-in user before AnswerActivity
     * opens.
     */
    @Override
    public void onClick(View v) {
        if(AppUtils.isFastClick()){
            return;
        }
        if(v.getId() == R.id.tv_ok){
            if(userInfo == null){
                new WechatLoginDialog(activity, null).show2();
                return;
            }
            Intent intent = new Intent(activity, AnswerActivity.class);
            startActivity(intent);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main2, container, false);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(view);
        // The views are not filled here; the delayed refreshUi from onResume does that, and with
        // no user only the login dialog appears.
        userInfo = MyApplication.userInfo;
        if(userInfo == null){
            new WechatLoginDialog(activity, null).show2();
        }
        return view;
    }

    /**
     * Runs through the inherited handler. The user is not re-read here, so the refresh uses
     * whatever onCreateView or onUserEvent last stored in the field.
     */
    @Override
    public void onResume() {
        super.onResume();
        // 延迟500毫秒刷新界面
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshUi();
            }
        }, 500);
        Log.e("hyw2", "onResume");
    }

}
