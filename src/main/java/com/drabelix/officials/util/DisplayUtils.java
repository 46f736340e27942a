/*
 * Gives screen and device facts, mostly as strings, each read from the platform on every call with
 * no caching. Lookups the device may refuse are wrapped so that a missing permission, a missing
 * service or an unsupported call yields "" (or -1 for the network type) instead of an exception.
 * getDeviceId combines getImei and getAndroidId, and isPrivacyAccepted reads the stored flag
 * sp_have_show_privacy_dialog.
 */
package com.drabelix.officials.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.webkit.WebSettings;

import java.io.File;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Screen sizes and the device facts the app reports. Where the device refuses a fact (permission,
 * API level), it is given as "".
 */
public class DisplayUtils {

    public static int dip2px(Context context, float dp) {
        // Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, and adding 0.5 before
        // truncating gives 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int screenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static String getScreenWidth(Context context) {
        return String.valueOf(screenWidth(context));
    }

    public static String getScreenHeight(Context context) {
        return String.valueOf(context.getResources().getDisplayMetrics().heightPixels);
    }

    /**
     * The density scale, for example "2.0" on an xhdpi screen.
     */
    public static String getDensity(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return String.valueOf(metrics.density);
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Needs the phone-state permission, and on newer Android versions throws
            // SecurityException even with it; both of these, and a null manager, end in the catch.
            String imei = manager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getIp(Context context) {
        try {
            // Returns the first non-loopback IPv4 address in the order the interfaces come, which
            // may be Wi-Fi or mobile; IPv6 addresses are skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.error("DisplayUtils", "getIp Exception:" + e.getMessage());
        }
        return "";
    }

    /**
     * The Wi-Fi interface's hardware address, read from the network interfaces (Android 6 and
     * later no longer give it through WifiManager).
     */
    public static String getMacAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = networkInterface.getHardwareAddress();
                // Only the interface named wlan0 is used, so a device whose Wi-Fi interface has
                // another name gets "".
                if (!"wlan0".equalsIgnoreCase(networkInterface.getName()) || mac == null) {
                    continue;
                }
                StringBuilder builder = new StringBuilder();
                for (byte b : mac) {
                    // Each byte becomes two lowercase hex digits and a colon: 0x0A gives "0a:",
                    // and a negative byte such as -1 gives "ff:".
                    builder.append(String.format("%02x:", b));
                }
                // Cuts the final colon; an empty hardware address leaves the builder empty, and ""
                // is returned.
                return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
            }
        } catch (Exception e) {
            LogUtil.error("DisplayUtils", "getMacAddress Exception:" + e.getMessage());
        }
        return "";
    }

    @SuppressLint("HardwareIds")
    public static String getMacAddressLegacy(Context context) {
        WifiInfo info = getWifiInfo(context);
        // On Android 6 and later, WifiInfo reports a constant placeholder here instead of the real
        // address.
        return info == null || info.getMacAddress() == null ? "" : info.getMacAddress();
    }

    public static String getWifiName(Context context) {
        WifiInfo info = getWifiInfo(context);
        // Android returns the SSID wrapped in double quotes when it is UTF-8 text, and the quotes
        // are removed here.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    public static String getWifiMac(Context context) {
        WifiInfo info = getWifiInfo(context);
        // BSSID is the address of the connected access point, not of this device.
        return info == null || info.getBSSID() == null ? "" : info.getBSSID();
    }

    private static WifiInfo getWifiInfo(Context context) {
        try {
            // Taken from the application context, because a WifiManager obtained from an activity
            // context can keep the activity alive on older versions.
            WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return manager.getConnectionInfo();
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isRooted() {
        // Checks only for a su binary at these fixed paths and returns true on the first one that
        // exists.
        String[] paths = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su", "/vendor/bin/su"};
        for (String path : paths) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        // Since Android 8 this value also differs per app signing key and per user.
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return androidId == null ? "" : androidId;
    }

    /**
     * The advertising id of the vendors' OAID service, which this app does not include.
     */
    public static String getOaid(Context context) {
        return "";
    }

    /**
     * The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none.
     */
    public static int getConnectionType(Context context) {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager.getActiveNetworkInfo();
            // Also -1 when the lookup throws; otherwise a value such as TYPE_WIFI or TYPE_MOBILE.
            return info == null ? -1 : info.getType();
        } catch (Exception e) {
            return -1;
        }
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    public static String getUserAgent(Context context) {
        try {
            // Throws on devices where the WebView cannot be loaded; the JVM's http.agent property,
            // or "", is returned instead.
            return WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
            return System.getProperty("http.agent", "");
        }
    }

    /**
     * The IMEI where the device gives it, else the Android id.
     */
    public static String getDeviceId(Context context) {
        String imei = getImei(context);
        // getImei returns "" and never null, so isEmpty is enough here; when both lookups find
        // nothing the result is "".
        return imei.isEmpty() ? getAndroidId(context) : imei;
    }

    public static boolean isPrivacyAccepted(Context context) {
        return PreferencesUtil.getInstance(context).getBoolean("sp_have_show_privacy_dialog");
    }
}
