// Stand-in for the Umeng sign-in (social) SDK: the platforms the app signs in with.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    /**
     * Only WEIXIN exists here, while the real enum lists many more platforms.
     */
    WEIXIN
}
