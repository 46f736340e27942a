/*
 * Shows the home screen: the user's nickname, correct-answer count, progress and avatar, a
 * withdrawal ranking list, and a looping background animation. loadData sends two separate
 * requests for MyApplication.userId. Each success callback fills its own part of the screen, and
 * failures are only logged. initViews must run before loadData because both callbacks write into
 * the views and the adapter it creates. The tv_ok button opens AnswerActivity.
 */
package com.drabelix.officials.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.adapter.RankListAdapter;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.bean.WithdrawrankBean;
import com.drabelix.officials.callback.DataCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.LogUtil;
import com.bumptech.glide.Glide;

import java.util.List;

public class HomeActivity extends BaseActivity {
    public static final String TAG = "HomeActivity";

    private RecyclerView rankView;
    private RankListAdapter rankAdapter;
    private ImageView bgImage;
    private AnimationDrawable bgAnimation;

    private TextView nicknameText;
    private TextView rightNumText;
    private TextView progressText;
    private ImageView headImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        initViews();

        loadData();
    }

    private void loadData(){
        HttpManager.getUserInfo(MyApplication.userId, new DataCallback<UserInfo>() {
            @Override
            public void onSuccess(UserInfo data) {
                LogUtil.info(TAG,"getUserInfo onSuccess:"+data);
                showUserInfo(data);
            }

            @Override
            public void onFailure(String failure) {
                LogUtil.info(TAG,"getUserInfo onFail:"+failure);
            }
        });

        HttpManager.getWithdrawRank(MyApplication.userId, new DataCallback<List<WithdrawrankBean>>() {
            @Override
            public void onSuccess(List<WithdrawrankBean> data) {
                // The list is handed to the adapter as received, replacing the empty start state.
                LogUtil.info(TAG,"getWithdrawRank onSuccess:"+data.size());
                rankAdapter.setItems(data);
            }

            @Override
            public void onFailure(String failure) {
                LogUtil.info(TAG,"getWithdrawRank onFail:"+failure);
            }
        });
    }

    private void initViews(){
        rankView = findViewById(R.id.rv_rank);
        initStats(context);

        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        rankView.setLayoutManager(manager);

        // The adapter starts with no items; the ranking request fills it later through setItems.
        rankAdapter = new RankListAdapter(context,null);
        rankView.setAdapter(rankAdapter);

        findViewById(R.id.tv_ok).setOnClickListener(this);

        bgImage = findViewById(R.id.iv_bg);
        // The iv_bg drawable in the layout must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        bgAnimation = (AnimationDrawable) bgImage.getDrawable();
        bgAnimation.start();

        nicknameText = findViewById(R.id.tv_nickname);
        rightNumText = findViewById(R.id.tv_right_num);
        progressText = findViewById(R.id.tv_progress);
        headImage = findViewById(R.id.iv_head);
    }

    private void showUserInfo(UserInfo userInfo){
        nicknameText.setText(userInfo.getNickName());
        rightNumText.setText("累计答对"+userInfo.getRightNum()+"题");
        // Progress is shown with a percent sign appended, e.g. 45 becomes "45%".
        progressText.setText(userInfo.getProgress()+"%");
        // Glide gets the application context, so this load follows the application's lifecycle
        // rather than this activity's.
        Glide.with(appContext).load(userInfo.getHeadImgurl()).into(headImage);
    }

    @Override
    public void onClick(View view) {
        // Taps flagged by AppUtils.isFastClick are dropped, so a double press doesn't open two
        // answer screens.
        if(AppUtils.isFastClick()){
            return;
        }
        switch (view.getId()){
            case R.id.tv_ok:
                Intent intent = new Intent(context, AnswerActivity.class);
                startActivity(intent);
                break;
        }
    }
}
