/*
 * Holds one list entry: a nickname, an image URL, a rightNum count and a withdrawn amount, each
 * with a plain accessor.
 */
package com.drabelix.officials.bean;

public class WithdrawrankBean {

    private int rightNum;
    private String headImgurl;
    private String nickName;
    /**
     * A double, so amounts are binary floating point, and sums of values such as 0.1 may not print
     * as the decimals entered.
     */
    private double withdrawAmount;

    public String getHeadImgurl() {
        return headImgurl;
    }

    public String getNickName() {
        return nickName;
    }

    public int getRightNum() {
        return rightNum;
    }

    public double getWithdrawAmount() {
        return withdrawAmount;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void setWithdrawAmount(double withdrawAmount) {
        this.withdrawAmount = withdrawAmount;
    }
}
