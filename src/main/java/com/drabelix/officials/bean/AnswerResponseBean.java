/*
 * Holds one user's answering stats and turns the star count into a rank label. The counters are
 * plain fields set and read through accessors. getRank works the label out from starNum on each
 * call instead of storing it, so a setStarNum change shows up on the next call.
 */
package com.drabelix.officials.bean;

import android.util.Log;

public class AnswerResponseBean {
    private String userId;
    private int starNum=1;
    private int rightNum;
    private int errorNum;
    private int continunRightNum;

    public int getContinunRightNum() {
        return continunRightNum;
    }

    public int getErrorNum() {
        return errorNum;
    }

    public String getRank() {
        // Splits starNum into a tier of 25 stars and a step of 5 within it; for 37, tier is 37/25
        // = 1 (白银) and step is (37%25)/5 = 12/5 = 2, giving 白银III.
        int tier=starNum/25;
        String tierName="";
        if (tier==0){
            tierName="青铜";
        }else if (tier==1){
            tierName="白银";
        }else if (tier==2){
            tierName="黄金";
        }else if (tier==3){
            tierName="铂金";
        }else{
            // Any tier of 4 or more lands here, so every star count from 100 up gets this same
            // tier name.
            tierName="王者";
        }
        // For non-negative counts starNum%25 is 0 to 24, so step is 0 to 4 and the final else
        // below means step 4; a negative count such as -7 gives -7/5 = -1, which also falls to V.
        int step=(starNum%25)/5;
        // Runs at error level on every getRank call.
        Log.e("hyw2","starNum:"+starNum+"    step:"+step);
        String stepName="";
        if (step==0){
            stepName="I";
        }else if (step==1){
            stepName="II";
        }else if (step==2){
            stepName="III";
        }else if (step==3){
            stepName="IV";
        }else{
            stepName="V";
        }
        return tierName+stepName;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getStarNum() {
        return starNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setContinunRightNum(int continunRightNum) {
        this.continunRightNum = continunRightNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void setStarNum(int starNum) {
        this.starNum = starNum;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "AnswerResponseBean{" +
                "userId='" + userId + '\'' +
                ", starNum=" + starNum +
                ", rightNum=" + rightNum +
                ", errorNum=" + errorNum +
                ", continunRightNum=" + continunRightNum +
                '}';
    }
}
