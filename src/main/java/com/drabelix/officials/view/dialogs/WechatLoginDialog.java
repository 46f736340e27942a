package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.activity.MdWebViewActivity;
import com.drabelix.officials.callback.RegisterCallback;
import com.drabelix.officials.network.HttpManager;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.LogUtil;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

public class WechatLoginDialog extends BaseDialog {

    private TextView contentView;
    private CheckBox readCheckBox;

    private DismissCallback dismissListener;

    public WechatLoginDialog(Activity activity, DismissCallback dismissListener) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
        this.dismissListener = dismissListener;
        createDialog();
    }

    private void loginWithPlatform(SHARE_MEDIA platform) {
        UMShareAPI umShareApi = UMShareAPI.get(activity);
        // Every outcome after onStart ends in cancel(): error, user cancel, or a completed
        // authorization once the backend call answers.
        umShareApi.getPlatformInfo(activity, platform, new UMAuthListener() {
            //授权开始的回调
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LogUtil.info("WXAUTH", "onStart 授权开始");
            }

            //授权成功的回调
            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                LogUtil.info("WXAUTH", "onComplete 授权完成:" + data.keySet());

                // data.get gives null for any key the platform omits, and such nulls reach
                // wechatLogin unchanged. Only openid, name, iconurl and unionid are sent.
                String openid = data.get("openid");
                String unionid = data.get("unionid");
                String name = data.get("name");
                String iconurl = data.get("iconurl");
                // The dialog closes on both failure and success. The failure message is only
                // logged.
                HttpManager.wechatLogin(openid, name, iconurl, unionid, new RegisterCallback() {
                    @Override
                    public void onFailure(String msg) {
                        LogUtil.info(TAG, "wechatLogin onFail:" + msg);
                        cancel();
                    }

                    @Override
                    public void onSuccess(String data) {
                        LogUtil.info(TAG, "wechatLogin onSuccess:" + data);
                        cancel();
                    }
                });
            }

            //授权失败的回调
            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                LogUtil.info("WXAUTH", "onComplete 授权失败");
                cancel();
            }

            //授权取消的回调
            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtil.info("WXAUTH", "onComplete 授权取消");
                cancel();
            }
        });
    }

    private SpannableString createAgreementText() {
        // 为每个部分定义点击事件
        View.OnClickListener userAgreementListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                MdWebViewActivity.start(activity, "用户协议", "http://h5.example/quick-app-h5/answerQuestionUser.html");
            }
        };

        View.OnClickListener privacyListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppUtils.isFastClick()) {
                    return;
                }
                MdWebViewActivity.start(activity, "隐私条款", "http://h5.example/quick-app-h5/answerQuestionprivate.html");
            }
        };

        // Offsets in this string: "我已阅读并同意" fills 0-6 and "《" is 7. "用户协议" is [8,12), "》《" sits at
        // 12-13, and "隐私协议" is [14,18). Recount them after any wording change.
        String rawText = "我已阅读并同意《用户协议》《隐私协议》";
        SpannableString spannableString = new SpannableString(rawText);

        Log.e("hyw", "用户协议:" + rawText.indexOf("用户协议"));
        spannableString.setSpan(new WechatLinkSpan(userAgreementListener), 8, 12, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new WechatLinkSpan(privacyListener), 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#97CBFF")), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置蓝色
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#97CBFF")), 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置蓝色
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 8, 12, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 14, 18, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        // This class never creates dialog itself, so it must already be non-null after
        // super.createDialog(), or setContentView below throws.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_wechat_login, null);
        dialog.setContentView(rootView);

        // Without a dismissListener, no dismiss listener is installed at all.
        if (dismissListener != null) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    dismissListener.onDismiss();
                }
            });
        }

        contentView = rootView.findViewById(R.id.tv_content);
        contentView.setText(createAgreementText());
        // Needed for the link spans to receive taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        rootView.findViewById(R.id.tv_login).setOnClickListener(this);

        readCheckBox = rootView.findViewById(R.id.checkbox_read);
    }

    @Override
    public void show2() {
        if (dialog == null) {
            createDialog();
        }
        super.show2();
    }

    public void startWechatLogin() {
        // Consent is checked first, so nothing is probed or authorized until the box is ticked.
        // readCheckBox stays null if createDialog returned early.
        boolean isCheck = readCheckBox.isChecked();
        if (!isCheck) {
            showToast("请先阅读并同意隐私协议");
            return;
        }
        // Without WeChat installed, login stops with the not-installed toast.
        if (!AppUtils.isAppInstalled(activity, "com.tencent.mm")) {
            showToast("没有安装微信");
            return;
        }
        showToast("正在前往微信");
        loginWithPlatform(SHARE_MEDIA.WEIXIN);
    }

    @Override
    public void onClick(View v) {
        if (AppUtils.isFastClick()) {
            return;
        }
        int id = v.getId();
        // The checkbox toggles itself, so only tv_login is routed here.
        if (id == R.id.tv_login) {
            startWechatLogin();
        }
    }

    class WechatLinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public WechatLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }
}
