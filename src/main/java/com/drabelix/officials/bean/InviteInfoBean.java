/*
 * Carries an invite summary: several money figures, an invitee count and a list of per-invitee
 * entries in the nested ChildsBean. The outer class only stores and returns what it is given.
 * childNums and childs are set separately, so nothing here keeps the count equal to the list size.
 */
package com.drabelix.officials.bean;

import java.io.Serializable;
import java.util.List;

public class InviteInfoBean {

    private double balance;
    private int childNums;
    private double inviteAward;
    private double inviteIncome;
    private double preIncome;
    /**
     * Null until setChilds is called, since no default list is created.
     */
    private List<ChildsBean> childs;

    public double getBalance() {
        return balance;
    }

    public int getChildNums() {
        return childNums;
    }

    public List<ChildsBean> getChilds() {
        return childs;
    }

    public double getInviteAward() {
        return inviteAward;
    }

    public double getInviteIncome() {
        return inviteIncome;
    }

    public double getPreIncome() {
        return preIncome;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setChildNums(int childNums) {
        this.childNums = childNums;
    }

    /**
     * Keeps the caller's list reference, so later changes to that list show through getChilds.
     */
    public void setChilds(List<ChildsBean> childs) {
        this.childs = childs;
    }

    public void setInviteAward(double inviteAward) {
        this.inviteAward = inviteAward;
    }

    public void setInviteIncome(double inviteIncome) {
        this.inviteIncome = inviteIncome;
    }

    public void setPreIncome(double preIncome) {
        this.preIncome = preIncome;
    }

    /**
     * Implements Serializable while the outer class does not, so an entry can be serialized on its
     * own, without the outer bean.
     */
    public static class ChildsBean implements Serializable {

        /**
         * A double, so adding several entries' amounts can carry binary rounding error.
         */
        private double amount;
        private String headImgurl;
        private String nickName;
        private int rightNum;

        public double getAmount() {
            return amount;
        }

        public String getHeadImgurl() {
            return headImgurl;
        }

        public String getNickName() {
            return nickName;
        }

        public int getRightNum() {
            return rightNum;
        }

        public void setAmount(double amount) {
            this.amount = amount;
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

    }
}
