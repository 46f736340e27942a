package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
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
import android.view.Window;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.activity.MdWebViewActivity;
import com.drabelix.officials.util.AppUtils;

/**
 * Consent dialog with no way out except the two buttons. Back key and outside taps are disabled
 * below, so closing always goes through onClick.
 */
public class PrivacyDialog extends BaseDialog {

    private ActionCallback listener;
    private TextView contentView;
    private String content;
    private TextView cancelView;
    private TextView confirmView;

    public PrivacyDialog(Activity activity, ActionCallback listener) {
        this.activity = activity;
        this.listener = listener;
        createDialog();
    }

    private SpannableString createPrivacyText() {
        // 为每个部分定义点击事件
        View.OnClickListener userListener = new View.OnClickListener() {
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

        // The link offsets below are counted in this exact string. "用户协议" starts at 98 and "隐私协议"
        // at 105, each four characters long, giving spans [98,102) and [105,109). Any change to
        // the wording means recounting all six ranges.
        String rawText = "1. 我们会遵循隐私政策收集、使用您的信息，但不会仅因同意隐私政策而采用强制捆绑的方式收集信息；\n 2. 在仅浏览时，为保障服务所必需，我们会收集设备信息与日志信息用于资讯推送；\n 3.您可阅读《用户协议》和《隐私协议》了解详细信息。如您同意，请点击‘同意’开始接受我们的服务";
        SpannableString spannableString = new SpannableString(rawText);

        Log.e("hyw", "用户协议:" + rawText.indexOf("用户协议"));
        // The inclusive and exclusive flags differ between lines but make no visible difference,
        // because the text of a SpannableString never changes after construction.
        spannableString.setSpan(new PrivacyLinkSpan(userListener), 98, 102, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new PrivacyLinkSpan(privacyListener), 105, 109, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 98, 102, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE); // 设置蓝色
        spannableString.setSpan(new ForegroundColorSpan(Color.BLUE), 105, 109, Spanned.SPAN_INCLUSIVE_EXCLUSIVE); // 设置蓝色
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 98, 102, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 105, 109, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    protected void createDialog() {
        super.createDialog();
        // No window is built on an absent or finishing activity. show2() retries creation while
        // dialog is still null.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        dialog.setContentView(rootView);

        contentView = rootView.findViewById(R.id.tv_content);
        contentView.setText(content);
        contentView.setText(createPrivacyText());
        // Without LinkMovementMethod the ClickableSpans receive no taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        cancelView = rootView.findViewById(R.id.tv_cancel);
        confirmView = rootView.findViewById(R.id.tv_ok);

        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);

        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void show2() {
        if (dialog == null) {
            createDialog();
        }
        super.show2();
    }

    @Override
    public void onClick(View v) {
        // A tap swallowed by the fast-click guard leaves the dialog open and reports nothing to
        // the listener.
        if (AppUtils.isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_cancel:
                if (listener != null) {
                    listener.onCancel();
                }
                break;
            case R.id.tv_ok:
                if (listener != null) {
                    listener.onConfirm();
                }
                break;
            default:
                break;
        }
        // Runs for every id, including unknown ones, and always after the listener callback.
        cancel();
    }

    /**
     * ClickableSpan already declares onClick(View), so this one method also satisfies
     * View.OnClickListener.
     */
    class PrivacyLinkSpan extends ClickableSpan implements View.OnClickListener {
        private final View.OnClickListener listener;

        public PrivacyLinkSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }
}
