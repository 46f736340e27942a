/*
 * Static logger that filters messages by a minimum level, sends the rest to android.util.Log while
 * debugEnabled is set, and appends them to an hourly text file while releaseEnabled is set. The
 * public level methods all feed log, which feeds writeLog. deleteLog removes the file for the
 * current hour of a day shifted back by dayOffset. With the values set here every level reaches
 * Logcat and nothing is written to disk.
 */
package com.drabelix.officials.util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LogUtil {

    public  static Context context;

    private static Boolean debugEnabled = true; // 是否开启debug
    private static Boolean releaseEnabled = false; // 是否开启写入到日志文件
    private static char defaultLevel = 'v'; // 默认打印级别
    private static String logDirectory = "/sdcard/fengzhuan/log"; // 日志文件夹路径
    private static int dayOffset = 0; // 偏移量
    private static String logFileSuffix = "Log.txt"; // 设置日志文件后缀名
    private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    // 时间格式化输出文件名
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd_HH");

    // 不低于默认级别的日志：debugEnabled 时输出到 Log，releaseEnabled 时写入日志文件
    private static void log(String tag, String message, char level) {
        // Levels rank by their place in vdiwe, and a message is dropped when its rank is below
        // defaultLevel's. With defaultLevel w (rank 3), info (rank 2) is dropped and error (rank
        // 4) passes; with v (rank 0) nothing is dropped.
        if ("vdiwe".indexOf(level) < "vdiwe".indexOf(defaultLevel)) {
            return;
        }
        if (debugEnabled) {
            switch (level) {
                case 'e':
                    Log.e(tag, message);
                    break;
                case 'w':
                    Log.w(tag, message);
                    break;
                case 'i':
                    Log.i(tag, message);
                    break;
                case 'd':
                    Log.d(tag, message);
                    break;
                default:
                    Log.v(tag, message);
                    break;
            }
        }
        if (releaseEnabled) {
            writeLog(tag, message, String.valueOf(level));
        }
    }

    private static void writeLog(final String tag, final String message, String level) {
        Date date = new Date();
        // The name changes every clock hour, so each hour's lines go to a separate file named by
        // date and hour followed by logFileSuffix.
        String fileName = hourFormat.format(date);
        String logContent = timestampFormat.format(date) + "    " + tag + "    " + message + "    " + level;
        File file = new File(logDirectory);
        if (!file.exists()) {
            file.mkdirs();
        }
        file = new File(file.toString(), fileName + logFileSuffix);
        if (!file.exists()) { // 文件不存在创建新文件
            try {
                file.createNewFile();
            } catch (Exception e) {
            }
        }
        // 追加写入到文件
        try {
            // Opened in append mode so earlier lines in the hour's file are kept.
            FileWriter fw = new FileWriter(file, true);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.write(logContent);
            bw.newLine();
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static Date getShiftedDate() {
        Date date = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int temp = calendar.get(Calendar.DATE);
        // Calendar is lenient by default, so going below day 1 rolls back into the previous month.
        // For example, a dayOffset of 2 on the first of a month gives the date two days earlier in
        // the prior month.
        calendar.set(Calendar.DATE, temp - dayOffset);
        return calendar.getTime();
    }

    /**
     * 删除日志
     */
    public static void deleteLog() {
        // 时间格式化输出文件名，获取路径后加上名字
        String fileName = hourFormat.format(getShiftedDate());
        // Uses the current hour of the shifted day, so only one hourly file is removed per call.
        File file = new File(logDirectory, fileName + logFileSuffix);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * 提示信息
     */
    public static void info(String tag, String message) {
        log(tag, message, 'i');
    }

    /**
     * 普通信息
     */
    public static void verbose(String tag, String message) {
        log(tag, message, 'v');
    }

    /**
     * 警告信息
     */
    public static void warn(String tag, String message) {
        log(tag, message, 'w');
    }

    /**
     * 错误信息
     */
    public static void error(String tag, String message) {
        log(tag, message, 'e');
    }

    /**
     * 调试信息
     */
    public static void debug(String tag, String message) {
        log(tag, message, 'd');
    }
}
