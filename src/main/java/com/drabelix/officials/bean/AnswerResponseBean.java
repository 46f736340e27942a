package com.drabelix.officials.bean;

import android.util.Log;

public class AnswerResponseBean {
    private String userId;
    /**
     * Starts at 1, so a bean whose stars were never set still ranks as "青铜I" (1/25=0, (1%25)/5=0).
     */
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

    /**
     * Every 25 stars moves up one tier and every 5 stars inside a tier moves up one step. For
     * example, starNum 37 gives tier 37/25=1 ("白银") and step (37%25)/5=2 ("III"), so "白银III". From
     * 100 stars on, every value falls into the last tier.
     */
    public String getRank() {
        int grade1=starNum/25;
        String class1="";
        if (grade1==0){
            class1="青铜";
        }else if (grade1==1){
            class1="白银";
        }else if (grade1==2){
            class1="黄金";
        }else if (grade1==3){
            class1="铂金";
        }else{
            class1="王者";
        }
        int grade2=(starNum%25)/5;
        // Writes to the error log on every call, even though nothing has failed.
        Log.e("hyw2","starNum:"+starNum+"    grade2:"+grade2);
        String class2="";
        if (grade2==0){
            class2="I";
        }else if (grade2==1){
            class2="II";
        }else if (grade2==2){
            class2="III";
        }else if (grade2==3){
            class2="IV";
        }else{
            class2="V";
        }
        return class1+class2;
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
