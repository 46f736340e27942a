/*
 * Static helpers for Android app and package queries: the current process name and whether it is
 * the main one, installed and non-system packages, version strings, APK validation, installation
 * and launch, and click throttling. Package listing falls back to the shell's package list when
 * the package manager query throws, and getNonSystemApps builds on that listing. The two click
 * checks keep their last accepted times in static fields and, together with getNonSystemApps, lock
 * on the class. Several methods catch failures, log them with Log.e and return an empty, false or
 * zero result instead of throwing.
 */
package com.drabelix.officials.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.drabelix.officials.bean.AppInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * APP工具类
 */

public class AppUtils {

    public static final String TAG = "AppUtil";
    /**
     * Time in milliseconds of the last click isFastClick let through; it starts at 0, so the first
     * click always passes.
     */
    private static long lastFastClickTime;
    /**
     * Same as above for isSlowClick, with its own separate timestamp.
     */
    private static long lastSlowClickTime;

    // 获取当前进程名
    public static String getCurrentProcessName(Context context) {
        // Finds this process by matching its pid among the running app processes; null is returned
        // when no entry matches.
        int pid = android.os.Process.myPid();
        String processInfo = null;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                processInfo = appProcess.processName;
                return processInfo;
            }
        }
        return processInfo;
    }

    /**
     * 获取非系统安装的app列表
     */
    public synchronized static final ArrayList<AppInfo> getNonSystemApps(Context context) {
        ArrayList<AppInfo> list = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        if (context.getPackageManager() == null) {
            return null;
        }
        // Uses the listing below, which still returns packages when the package manager call
        // throws.
        List<PackageInfo> packageInfos = getInstalledPackages(context, 0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo packageInfo = packageInfos.get(i);
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // Keeps only packages without FLAG_SYSTEM, pairing the app's display label from
            // loadLabel with its package name.
            if ((applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                //应用名
                AppInfo info = new AppInfo(applicationInfo.loadLabel(packageManager).toString(), packageInfo.packageName);
                list.add(info);
            }
        }
        return list;
    }

    /**
     * 获取已安装的包列表，失败时改用 "pm list packages" 查询
     */
    public static List<PackageInfo> getInstalledPackages(Context context, int flags) {
        PackageManager packageManager = context.getPackageManager();
        try {
            // Normal path; the shell fallback below runs only if this call throws.
            return packageManager.getInstalledPackages(flags);
        } catch (Exception e) {
            Log.e("error_tag", "getInstalledPackages Exception:" + e.getMessage());
            List<PackageInfo> packageInfoList = new ArrayList<PackageInfo>();
            BufferedReader bufferedReader = null;
            try {
                // Each output line looks like "package:com.example.app"; taking everything after
                // the first ':' gives "com.example.app".
                Process process = Runtime.getRuntime().exec("pm list packages");
                bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    line = line.substring(line.indexOf(':') + 1);
                    // Each name is looked up again with the caller's flags so both paths return
                    // full PackageInfo objects. An exception for any package ends the loop and the
                    // method returns the packages gathered so far.
                    PackageInfo packageInfo = packageManager.getPackageInfo(line, flags);
                    packageInfoList.add(packageInfo);
                }
                // Waits for the shell process to exit once its output has been fully read.
                process.waitFor();
            } catch (Exception ex) {
                ex.printStackTrace();
                Log.e("error_tag", "getInstalledPackages2 Exception:" + ex.getMessage());
            } finally {
                if (bufferedReader != null) {
                    try {
                        bufferedReader.close();
                    } catch (IOException exception) {
                        exception.printStackTrace();
                        Log.e("error_tag", "getInstalledPackages3 Exception:" + exception.getMessage());
                    }
                }
            }
            // May be empty when the shell command fails before any line is read.
            return packageInfoList;
        }
    }

    public static String extractVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        // The class matches every character except digits, '.', '|' and '^', so replaceAll strips
        // the rest. Example: "V2.3.1 beta" becomes "2.3.1".
        String regex = "[^0-9|^.]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(version);
        version = matcher.replaceAll("").trim();
        return version;
    }

    public static String removeVersion(String version) {
        if (TextUtils.isEmpty(version)) {
            return "";
        }
        String regex = "[^0-9|^.]";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(version);
        String versionNum = matcher.replaceAll("").trim();
        // Removes the extracted digits from the original text. Example: "V2.3.1 beta" gives
        // versionNum "2.3.1" and returns "V beta". If the digits aren't contiguous, as in "v1a2"
        // giving "12", nothing is removed.
        version = version.replace(versionNum, "");
        return version;
    }

    // 安装apk
    public static boolean installApk(Context context, String saveApkPath) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // A path without the extension gets ".apk" appended before the file is checked, so
            // "dir/update" is looked up as "dir/update.apk".
            if (!saveApkPath.endsWith(".apk")) {
                saveApkPath += ".apk";
            }
            //判断是否是AndroidN以及更高的版本
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                File apkFile = new File(saveApkPath);
                // Returns false without starting the installer for a missing, empty or non-regular
                // file; length() is 0 for a missing file, so the first test already covers that
                // case.
                if (!(apkFile.length() > 0) || !apkFile.exists() || !apkFile.isFile()) {
                    return false;
                }
                // The authority must match a FileProvider the app declares, otherwise
                // getUriForFile throws and the catch below returns false.
                Uri contentUri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".tbsfileprovider", new File(saveApkPath));
                intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                // NEW_TASK lets the installer start even when context is not an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                return true;
            } else {
                File apkFile = new File(saveApkPath);
                if (!(apkFile.length() > 0) || !apkFile.exists() || !apkFile.isFile()) {
                    return false;
                }
                intent.setDataAndType(Uri.parse("file://" + saveApkPath), "application/vnd.android.package-archive");
                intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "install Exception:" + e.getMessage());
        }
        return false;
    }

    /**
     * 校验APK是否可用
     */
    public static boolean isApkValid(String apkFilePath, Context context) {
        try {
            // Parses the archive without installing it; a non-null PackageInfo counts as valid and
            // any exception as invalid.
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkFilePath, PackageManager.GET_ACTIVITIES);
            return info != null;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "isApkValid Exception:" + e.getMessage());
            return false;
        }
    }

    /**
     * 判断某个APP是否在手机里面安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        ApplicationInfo info;
        try {
            // GET_UNINSTALLED_PACKAGES also matches packages removed with their data kept; an
            // unknown name throws and yields false.
            info = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
        } catch (Exception e) {
            Log.e("error_tag", "isAppInstalled Exception:" + e.getMessage());
            return false;
        }
        return info != null;
    }

    /**
     * 快速点击判断
     */
    public static synchronized boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // Clicks within 500 ms of the last accepted click return true without moving that time, so
        // rapid repeats stay blocked until 500 ms after the accepted one. Example: accepted at
        // 1000, click at 1400 returns true, click at 1600 returns false and the time becomes 1600.
        if ((curClickTime - lastFastClickTime) < 500) {
            return true;
        }
        lastFastClickTime = curClickTime;
        return false;
    }

    /**
     * 慢速点击判断
     */
    public static synchronized boolean isSlowClick() {
        long curClickTime = System.currentTimeMillis();
        // Same rule as isFastClick with a 2000 ms window: accepted at 1000, a click at 2500 is
        // blocked and one at 3000 passes.
        if ((curClickTime - lastSlowClickTime) < 2000) {
            return true;
        }
        lastSlowClickTime = curClickTime;
        return false;
    }

    public static boolean isMainProcess(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                // The main process is named after the package by default, so a secondary process
                // such as "pkg:push" returns false; an unmatched pid also returns false.
                return context.getApplicationInfo().packageName.equals(appProcess.processName);
            }
        }
        return false;
    }

    public static void startApp(Context context, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return;
        }
        try {
            // Any exception, such as a package without a launch activity, is logged and the call
            // otherwise does nothing.
            context.startActivity(context.getPackageManager().getLaunchIntentForPackage(packageName));
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error_tag", "startApp Exception:" + e.getMessage());
        }
    }

    public static String getVersionName(Context context) {
        try {
            // Reads this app's own package entry; any failure returns "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            Log.e("error_tag", "getVersionName Exception:" + e.getMessage());
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            // Same lookup as getVersionName but returns the integer versionCode, or 0 on failure.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("error_tag", "getVersionCode Exception:" + e.getMessage());
            return 0;
        }
    }
}
