// Stand-in for the mduisdk ad SDK: the request signature, the MD5 of the signed text.
package com.drabevia.sdk.mduisdk;

public class SignUtil {
    public static String sign(String text) {
        return Md5Util.md5(text);
    }
}
