/*
 * About screen that sets the title bar text and shows the app's version name, read through
 * AppUtils.
 */
package com.drabelix.officials.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.view.MyTitleBar;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        MyTitleBar titleBar = findViewById(R.id.titlebar);
        titleBar.setTitleText("关于我们");
        TextView versionText = findViewById(R.id.tv_version);
        // context is set in BaseActivity.onCreate, so that call on the line above must come first.
        versionText.setText("当前版本：" + AppUtils.getVersionName(context));
    }
}
