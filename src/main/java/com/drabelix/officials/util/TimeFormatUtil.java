/*
 * Turns a count of seconds into zero-padded clock text, and formats doubles through DecimalFormat
 * patterns that drop trailing zeros.
 */
package com.drabelix.officials.util;

import java.text.DecimalFormat;

public class TimeFormatUtil {
    /**
     * 时长转时间00:00:00格式
     *
     * @param totalSeconds 总时长，单位为秒
     * @return 00:00:00格式
     */
    public static String formatDuration(int totalSeconds) {
        if (totalSeconds <= 0) {
            return "00:00:00";
        }
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        // From one hour up, the remainder after whole hours is split into minutes and seconds. For
        // example, 3725 gives 1 hour with 125 left, then 2 minutes and 5 seconds, printed
        // 01:02:05.
        if (totalSeconds >= 3600) {
            hours = totalSeconds / 3600;
            seconds = totalSeconds % 3600;
            if (seconds != 0) {
                if (seconds >= 60) {
                    minutes = seconds / 60;
                    seconds = seconds % 60;
                }
            } else {
                seconds = 0;
                minutes = 0;
            }

        } else {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
        }
        String h = hours + "";
        // Padding adds one zero only below 10, so 100 hours or more print with three or more
        // digits; 360000 seconds gives 100:00:00.
        if (hours < 10) {
            h = "0" + h;
        }
        String m = minutes + "";
        if (minutes < 10) {
            m = "0" + m;
        }
        String s = seconds + "";
        if (seconds < 10) {
            s = "0" + s;
        }
        return h + ":" + m + ":" + s;
    }

    /**
     * 时长转时间00:00格式
     *
     * @param totalSeconds 总时长，单位为秒
     * @return 00:00格式
     */
    public static String formatShortDuration(int totalSeconds) {
        // Same split as formatDuration, but the seconds are dropped, not rounded: 3725 gives 01:02
        // and 125 gives 00:02.
        if (totalSeconds <= 0) {
            return "00:00";
        }
        int hours = 0;
        int minutes = 0;
        int seconds = 0;
        if (totalSeconds >= 3600) {
            hours = totalSeconds / 3600;
            seconds = totalSeconds % 3600;
            if (seconds != 0) {
                if (seconds >= 60) {
                    minutes = seconds / 60;
                    seconds = seconds % 60;
                }
            } else {
                seconds = 0;
                minutes = 0;
            }

        } else {
            minutes = totalSeconds / 60;
            seconds = totalSeconds % 60;
        }
        String h = hours + "";
        if (hours < 10) {
            h = "0" + h;
        }
        String m = minutes + "";
        if (minutes < 10) {
            m = "0" + m;
        }
        return h + ":" + m;
    }

    /**
     * 数字转整数
     * @param value
     * @return
     */
    public static String toIntegerString(double value) {
        // DecimalFormat rounds half to even by default, so 2.5 gives 2 and 3.5 gives 4.
        DecimalFormat df = new DecimalFormat("#");
        return df.format(value);
    }
    /**
     * 数字格式化两位小数点，不足时去零
     * @param value
     * @return
     */
    public static String toTwoDecimalString(double value) {
        // Up to two decimals with trailing zeros dropped: 1.50 gives 1.5 and 2.00 gives 2.
        DecimalFormat df = new DecimalFormat("#.##");
        return df.format(value);
    }

    /**
     * 数字格式化三位小数点，不足时去零
     * @param value
     * @return
     */
    public static String toThreeDecimalString(double value) {
        DecimalFormat df = new DecimalFormat("#.###");
        return df.format(value);
    }

    public static String parseThreeDecimalString(String value) {
        // Throws NumberFormatException for text that is not a number, and NullPointerException for
        // null.
        double doubleValue=Double.parseDouble(value);
        DecimalFormat df = new DecimalFormat("#.###");
        return df.format(doubleValue);
    }

}
