// Stand-in for the mduisdk ad SDK: one screenshot task as the ad server describes it (filled by a JSON
// reader such as Gson); toString gives its fields as a query string.
package com.drabevia.sdk.mduisdk.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ScreenShotBean {
    private int id;
    private String name = "";
    private String logo = "";
    private double uprice;
    private String exdw = "";

    public int getId() {
        return id;
    }

    /**
     * "id=1&name=...&logo=...&uprice=0.3&exdw=..." with URL-encoded texts.
     */
    @Override
    public String toString() {
        return "id=" + id + "&name=" + encode(name) + "&logo=" + encode(logo) + "&uprice=" + uprice + "&exdw=" + encode(exdw);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value == null ? "" : value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return "";
        }
    }
}
