package com.drabelix.officials.view.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.drabelix.officials.R;
import com.drabelix.officials.util.AppUtils;
import com.drabelix.officials.util.DateUtil;
import com.drabelix.officials.util.StringUtils;
import com.drabelix.officials.util.TimeFormatUtil;

import java.text.SimpleDateFormat;

public class WithdrawalPicDialog extends BaseDialog {

    private TextView priceView;
    private TextView timeView;

    private TextView transactionNoView;
    private TextView merchantNoView;

    private double amount;
    private String name;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private String digits;

    public WithdrawalPicDialog(Activity activity, String name, double amount) {
        this.activity = activity;
        this.name = name;
        this.amount = amount;
        createDialog();
    }

    /**
     * Keeps only the ASCII digits 0-9. The result is an empty string when there are none.
     */
    private String digitsOnly(String value) {
        String regex = "[^0-9]";
        value = value.replaceAll(regex, "");
        return value;
    }

    /**
     * Reads the first six characters as HHMMSS pairs, clamping each pair to its maximum and
     * zero-padding it to two places. For example, "987654" gives 23:59:54 and "050607" gives
     * 05:06:07. Null or fewer than six characters gives 12:00:00. Input from digitsOnly always
     * parses.
     */
    private String formatTime(String s) {
        String result;
        if (s == null || s.length() < 6) {
            return "12:00:00";
        }
        // 处理小时
        int hour = Integer.valueOf(s.substring(0, 2));
        if (hour > 23) {
            hour = 23;
        }
        String hourStr = "" + hour;
        if (hour < 10) {
            hourStr = "0" + hour;
        }
        int minute = Integer.valueOf(s.substring(2, 4));
        if (minute > 59) {
            minute = 59;
        }
        String minuteStr = "" + minute;
        if (minute < 10) {
            minuteStr = "0" + minute;
        }
        int seconds = Integer.valueOf(s.substring(4, 6));
        if (seconds > 59) {
            seconds = 59;
        }
        String secondStr = "" + seconds;
        if (seconds < 10) {
            secondStr = "0" + seconds;
        }
        result = hourStr + ":" + minuteStr + ":" + secondStr;
        return result;
    }


    @Override
    protected void createDialog() {
        super.createDialog();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        rootView = activity.getLayoutInflater().inflate(R.layout.dialog_withdrawal_pic, null);
        dialog.setContentView(rootView);
        // A tap anywhere on the content closes the dialog, subject to the fast-click guard.
        rootView.setOnClickListener(this);

        priceView = rootView.findViewById(R.id.tv_price);
        timeView = rootView.findViewById(R.id.tv_time);
        transactionNoView = rootView.findViewById(R.id.tv_jiaoyi_no);
        merchantNoView = rootView.findViewById(R.id.tv_shanghu_no);

        // An empty or null name falls back to "test", so encode never gets empty input.
        if (TextUtils.isEmpty(name)) {
            name = "test";
        }
        digits = digitsOnly(StringUtils.encode(name));
        Log.e("hyw", "digits:" + digits);

        priceView.setText("+" + TimeFormatUtil.toTwoDecimalString(amount));
        timeView.setText(DateUtil.getDateOffset(-1) + "  " + formatTime(digits));
        String vendorName = "testvendor" + name;

        String orderDigits = digitsOnly(StringUtils.encode(vendorName));
        String orderNo;
        // orderNo is always 31 digits. Longer input is cut to its first 31. Shorter input is
        // left-padded with zeros to 30 and prefixed with 1. For example, "12345" becomes "1", then
        // 25 zeros, then "12345".
        if (orderDigits.length() >= 31) {
            orderNo = orderDigits.substring(0, 31);
        } else {
            orderNo = orderDigits;
            while (orderNo.length() < 30) {
                orderNo = 0 + orderNo;
            }
            orderNo = 1 + orderNo;
        }

        // The same number fills both fields.
        transactionNoView.setText(orderNo);
        merchantNoView.setText(orderNo);
        Log.e("hyw", "orderDigits:" + orderDigits);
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
        if (AppUtils.isFastClick()) {
            return;
        }
        cancel();
    }
}
