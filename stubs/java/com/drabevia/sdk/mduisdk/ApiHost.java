// Stand-in for the mduisdk ad SDK: the test API host, a setting of this machine (system property
// "mduisdk.host"), with a placeholder default.
package com.drabevia.sdk.mduisdk;

public class ApiHost {
    public static final String HOST = host();

    private static String host() {
        String host = System.getProperty("mduisdk.host");
        return host == null || host.trim().isEmpty() ? "testad.adsdk.example" : host.trim();
    }
}
