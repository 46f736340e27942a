/*
 * Shows the WeChat withdrawal screen. It reads the cached user record from MyApplication and shows
 * the binding state, the current balance and the amount still missing up to 20.0. Tapping the bind
 * row runs the Umeng platform-info request for WeChat and sends the returned ids, name and avatar
 * to HttpManager.bindWeChat. Tapping the withdraw button sends a fixed 20.0 withdrawal request and
 * opens WithdrawalSuccessActivity on success. onCreate must call initViews before updateView,
 * because updateView writes into the view fields that initViews fills.
 */
package com.drabelix.officials.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabelix.officials.MyApplication;
import com.drabelix.officials.R;
import com.drabelix.officials.bean.UserInfo;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.TimeFormatUtil;
import com.drabelix.officials.view.MyTitleBar;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class CashWithdrawalActivity extends BaseActivity {
    private MyTitleBar titleBar;
    private RelativeLayout bindLayout;
    private TextView weixinName;
    private TextView bindStatus;
    /**
     * Copy of MyApplication.userInfo taken in updateView; it stays null if the global record was
     * absent.
     */
    private UserInfo userInfo;
    private TextView balanceNow;
    private TextView balanceLeft;
    private TextView conditionText;

    private TextView withdrawButton;


    //授权weixin
    private void authorizeWeixin(SHARE_MEDIA platform) {
        // Only onComplete does work here, by sending the profile fields to the server; the other
        // callbacks just log.
        UMShareAPI.get(context).getPlatformInfo(context, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Log.e("hyw3", "onStart 授权开始");
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                // 返回数据含有令牌，不写入日志
                Log.e("hyw3", "onComplete 授权完成");
                // A key missing from the returned map gives null, which is passed on to bindWeChat
                // unchanged.
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String name = data.get("name");
                String iconUrl = data.get("iconurl");
                // No phone number is known here.
                HttpManager.bindWeChat(unionid, openid, name, iconUrl, "");
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Log.e("hyw3", "onComplete 授权失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Log.e("hyw3", "onComplete 授权取消");
            }
        });
    }


    private void updateView() {
        userInfo = MyApplication.userInfo;
        // Without a cached user record every view write is skipped and the screen keeps its layout
        // defaults.
        if (userInfo == null) return;

        // Once bound, the row shows the nickname and loses its click listener, so tapping it no
        // longer starts authorization.
        if(userInfo.isBindWeixin()){
            weixinName.setText(userInfo.getNickName());
            weixinName.setTextColor(Color.parseColor("#333333"));
            bindStatus.setText("已绑定");
            bindStatus.setTextColor(Color.parseColor("#999999"));
            bindLayout.setOnClickListener(null);
        }

        balanceNow.setText(TimeFormatUtil.toTwoDecimalString(userInfo.getBalance()) + "元");
        // Shortfall to the 20.0 minimum, e.g. a balance of 12.5 gives 20.0 - 12.5 = 7.5 before
        // TimeFormatUtil formats it.
        balanceLeft.setText(TimeFormatUtil.toTwoDecimalString(20.0 - userInfo.getBalance()) + "元");

        // Below 20.0 the hint shows and the button is disabled and greyed, so its clicks don't
        // reach onClick; at 20.0 or more only the hint is hidden.
        if (userInfo.getBalance() < 20.0) {
            conditionText.setVisibility(View.VISIBLE);
            withdrawButton.setEnabled(false);
            withdrawButton.setBackgroundColor(Color.parseColor("#dddddd"));
        } else {
            conditionText.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleText("微信提现");

        bindLayout = findViewById(R.id.rl_bind);
        // The activity itself is the listener, so both rl_bind and tv_withdrawal are handled in
        // onClick.
        bindLayout.setOnClickListener(this);

        weixinName = findViewById(R.id.tv_weixin_name);
        bindStatus = findViewById(R.id.tv_bind_status);
        balanceNow = findViewById(R.id.tv_balance_now);
        balanceLeft = findViewById(R.id.tv_balance_left);
        conditionText = findViewById(R.id.tv_withdrawal_condition);
        withdrawButton = findViewById(R.id.tv_withdrawal);
        withdrawButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Taps that AppUtils.isFastClick flags are dropped before any branch runs, so one quick
        // double press sends only one request.
        if(AppUtils.isFastClick()){
            return;
        }
        switch (view.getId()) {
            case R.id.rl_bind:
                //绑定微信
                authorizeWeixin(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.tv_withdrawal:
                //提现申请
                HttpManager.withdrawApply("configId", 20.0, 2, new RegisterCallback() {
                    @Override
                    public void onFailure(String msg) {
                        showToast(msg);
                    }

                    @Override
                    public void onSuccess(String resp) {
                        // The success screen is pushed on top, and this activity stays in the back
                        // stack.
                        startActivity(new Intent(context, WithdrawalSuccessActivity.class));
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_withdrawal);

        initViews();

        updateView();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
