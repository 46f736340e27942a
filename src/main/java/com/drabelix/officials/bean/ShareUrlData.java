/*
 * Server data that carries the address to share.
 */
package com.drabelix.officials.bean;

public class ShareUrlData {
    private String shareUrl;

    public String getShareUrl() {
        return shareUrl;
    }
}
