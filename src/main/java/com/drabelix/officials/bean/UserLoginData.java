/*
 * Holds a new-user flag, an award amount, a token, a user id and an image URL, each with a plain
 * accessor and no checks.
 */
package com.drabelix.officials.bean;

public class UserLoginData {
    /**
     * Because the field is named isNew, its accessors are isNew() and setNew(), so bean
     * introspection sees a property called new, not isNew.
     */
    private boolean isNew;
    private double newerAward;
    private String token;
    /**
     * A String here, while UserInfo keeps its id as an int.
     */
    private String userId;
    private String headImgurl;

    public String getHeadImgurl() {
        return headImgurl;
    }

    public double getNewerAward() {
        return newerAward;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public void setNewerAward(double newerAward) {
        this.newerAward = newerAward;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
