/*
 * Hashes a string with MD5 and returns the digest as 32 lowercase hex characters, or null when the
 * input is null or the digest fails.
 */
package com.drabelix.officials.util;

import android.util.Log;

import java.security.MessageDigest;

public class Md5Util {

    private static final String[] strDigits = {"0", "1", "2", "3", "4", "5",
            "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private static String toHexString(byte[] b) {
        // byte[] to hex string
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            sb.append(byteToHex(b[i]));
        }
        return sb.toString();
    }

    private static String byteToHex(byte b) {
        // Byte to string
        int ret = b;
        // Java bytes are signed; adding 256 maps -1 to 255, which splits into 15 and 15 and gives
        // ff.
        if (ret < 0) {
            ret += 256;
        }
        int m = ret / 16;
        int n = ret % 16;
        return strDigits[m] + strDigits[n];
    }

    public static String md5(String strObj) {
        String resultString = null;
        try {
            if (strObj != null && strObj != "") {
                MessageDigest md = MessageDigest.getInstance("MD5");
                // getBytes uses the platform default charset, so the same text gives the same hash
                // only where that charset matches.
                resultString = toHexString(md.digest(strObj.getBytes())).toLowerCase();
            }
        } catch (Exception e) {
            Log.e("error_tag","encodeByMD5 Exception:"+e.getMessage());
            e.printStackTrace();
            return null;
        }
        return resultString;
    }
}
