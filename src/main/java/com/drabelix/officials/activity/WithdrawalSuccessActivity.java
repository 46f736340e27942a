/*
 * Shows the withdrawal-success screen with a titled bar and two buttons, whose clicks this
 * activity handles itself in onClick.
 */
package com.drabelix.officials.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.view.MyTitleBar;

/**
 * 提现成功
 */
public class WithdrawalSuccessActivity extends BaseActivity {

    private MyTitleBar titleBar;

    private void initViews() {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleText("提现成功");


        findViewById(R.id.tv_back_home).setOnClickListener(this);
        findViewById(R.id.tv_withdrawal_again).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Rapid repeat taps are ignored, as judged by AppUtils.isFastClick.
        if (AppUtils.isFastClick())
            return;
        switch (view.getId()) {
            case R.id.tv_back_home: //返回首页
                // Opens MainActivity while this screen stays on the stack.
                startActivity(new Intent(activity, MainActivity.class));
                break;
            case R.id.tv_withdrawal_again: //再次提现
                // Finishing returns to the screen that opened this one, so another withdrawal can
                // be made.
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawal_success);

        initViews();
    }
}
