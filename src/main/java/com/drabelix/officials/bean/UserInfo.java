/*
 * Carries one user's account profile: identity and registration data, balances and gold counts,
 * invite links, binding flags and award figures. Each field has a matching getter and setter with
 * no validation, and toString prints all of them in declaration order. No method reads one field
 * to compute another. Related figures such as gold and totalGold, or card and totalCard, stay
 * consistent only if callers set them together.
 */
package com.drabelix.officials.bean;

public class UserInfo {

    /**
     * Unset int fields such as id, inviteUserId and inviteUserParentId read as 0, so a 0 cannot be
     * told apart from a value that was never set.
     */
    private int id;
    private int currentVersion;
    private String imei;
    private String registerChannel;
    private int registerVersion;
    private String registerTime;
    /**
     * The money figures here (balance, totalAmount, todayIncome, deductAmount and the award
     * fields) are doubles, so values like 0.1 are stored inexactly and sums can drift.
     */
    private double balance;
    /**
     * gold, totalGold and todayGold are ints kept apart from the money doubles; nothing here
     * converts between them.
     */
    private int gold;
    private double totalAmount;
    private int totalGold;
    /**
     * Unset boolean fields default to false.
     */
    private boolean inviteValid;
    private int inviteUserId;
    /**
     * Stored as given; nothing here parses it or ties it to inviteUserId.
     */
    private String invitePath;
    private String updateTime;
    private int updateVersion;
    /**
     * bindWeixin and bindAlipay are independent flags; setting bindAlipay does not fill or clear
     * alipayAcount or alipayName.
     */
    private boolean bindWeixin;
    private boolean bindAlipay;
    private String alipayAcount;
    private String alipayName;
    private String headImgurl;
    private String openId;
    private String nickName;
    /**
     * A String like openId and nickName, but the only String field toString prints without quotes.
     */
    private String token;
    /**
     * umengId, registerAward and currentChannel are typed Object, so they take any value and
     * callers must cast what they read back.
     */
    private Object umengId;
    private Object registerAward;
    /**
     * todayIncome and todayGold are never reset by this class; they change only through their
     * setters.
     */
    private double todayIncome;
    private int todayGold;
    private int inviteUserParentId;
    /**
     * Unlike registerChannel this is an Object, not a String, so the two can't be compared without
     * a cast or toString.
     */
    private Object currentChannel;
    /**
     * card and totalCard are separate counters; setting one leaves the other unchanged.
     */
    private int card;
    private int totalCard;
    private int rightNum;
    private double deductAmount;
    private double inviteUserAward;
    private double inviteAward;
    private double answerAward;
    /**
     * No range check; any int, including a negative one, is stored as given.
     */
    private int progress;
    private double inviteUserParentAward;

    /**
     * Accessor names follow the field names exactly, including alipayAcount and headImgurl, so
     * bean property lookup sees these spellings.
     */
    public String getAlipayAcount() {
        return alipayAcount;
    }

    public String getAlipayName() {
        return alipayName;
    }

    public double getAnswerAward() {
        return answerAward;
    }

    public double getBalance() {
        return balance;
    }

    public int getCard() {
        return card;
    }

    public Object getCurrentChannel() {
        return currentChannel;
    }

    public int getCurrentVersion() {
        return currentVersion;
    }

    public double getDeductAmount() {
        return deductAmount;
    }

    public int getGold() {
        return gold;
    }

    public String getHeadImgurl() {
        return headImgurl;
    }

    public int getId() {
        return id;
    }

    public String getImei() {
        return imei;
    }

    public double getInviteAward() {
        return inviteAward;
    }

    public String getInvitePath() {
        return invitePath;
    }

    public double getInviteUserAward() {
        return inviteUserAward;
    }

    public int getInviteUserId() {
        return inviteUserId;
    }

    public double getInviteUserParentAward() {
        return inviteUserParentAward;
    }

    public int getInviteUserParentId() {
        return inviteUserParentId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getOpenId() {
        return openId;
    }

    public int getProgress() {
        return progress;
    }

    public Object getRegisterAward() {
        return registerAward;
    }

    public String getRegisterChannel() {
        return registerChannel;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public int getRegisterVersion() {
        return registerVersion;
    }

    public int getRightNum() {
        return rightNum;
    }

    public int getTodayGold() {
        return todayGold;
    }

    public double getTodayIncome() {
        return todayIncome;
    }

    public String getToken() {
        return token;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public int getTotalCard() {
        return totalCard;
    }

    public int getTotalGold() {
        return totalGold;
    }

    public Object getUmengId() {
        return umengId;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public int getUpdateVersion() {
        return updateVersion;
    }

    /**
     * Boolean fields use is-prefixed getters, so their bean property names are bindAlipay,
     * bindWeixin and inviteValid.
     */
    public boolean isBindAlipay() {
        return bindAlipay;
    }

    public boolean isBindWeixin() {
        return bindWeixin;
    }

    public boolean isInviteValid() {
        return inviteValid;
    }

    /**
     * Setters store the value as given; a null String stays null.
     */
    public void setAlipayAcount(String alipayAcount) {
        this.alipayAcount = alipayAcount;
    }

    public void setAlipayName(String alipayName) {
        this.alipayName = alipayName;
    }

    public void setAnswerAward(double answerAward) {
        this.answerAward = answerAward;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setBindAlipay(boolean bindAlipay) {
        this.bindAlipay = bindAlipay;
    }

    public void setBindWeixin(boolean bindWeixin) {
        this.bindWeixin = bindWeixin;
    }

    public void setCard(int card) {
        this.card = card;
    }

    public void setCurrentChannel(Object currentChannel) {
        this.currentChannel = currentChannel;
    }

    public void setCurrentVersion(int currentVersion) {
        this.currentVersion = currentVersion;
    }

    public void setDeductAmount(double deductAmount) {
        this.deductAmount = deductAmount;
    }

    /**
     * Changes only gold; totalGold and todayGold are not touched.
     */
    public void setGold(int gold) {
        this.gold = gold;
    }

    public void setHeadImgurl(String headImgurl) {
        this.headImgurl = headImgurl;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setInviteAward(double inviteAward) {
        this.inviteAward = inviteAward;
    }

    public void setInvitePath(String invitePath) {
        this.invitePath = invitePath;
    }

    public void setInviteUserAward(double inviteUserAward) {
        this.inviteUserAward = inviteUserAward;
    }

    public void setInviteUserId(int inviteUserId) {
        this.inviteUserId = inviteUserId;
    }

    public void setInviteUserParentAward(double inviteUserParentAward) {
        this.inviteUserParentAward = inviteUserParentAward;
    }

    public void setInviteUserParentId(int inviteUserParentId) {
        this.inviteUserParentId = inviteUserParentId;
    }

    public void setInviteValid(boolean inviteValid) {
        this.inviteValid = inviteValid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRegisterAward(Object registerAward) {
        this.registerAward = registerAward;
    }

    public void setRegisterChannel(String registerChannel) {
        this.registerChannel = registerChannel;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public void setRegisterVersion(int registerVersion) {
        this.registerVersion = registerVersion;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public void setTodayGold(int todayGold) {
        this.todayGold = todayGold;
    }

    public void setTodayIncome(double todayIncome) {
        this.todayIncome = todayIncome;
    }

    /**
     * Replaces the stored token outright; the object holds one token at a time.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setTotalCard(int totalCard) {
        this.totalCard = totalCard;
    }

    public void setTotalGold(int totalGold) {
        this.totalGold = totalGold;
    }

    public void setUmengId(Object umengId) {
        this.umengId = umengId;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Stored as is; nothing compares it with currentVersion or registerVersion.
     */
    public void setUpdateVersion(int updateVersion) {
        this.updateVersion = updateVersion;
    }

    @Override
    public String toString() {
        // Strings print in single quotes except token, which prints bare like the numbers; null
        // fields print as null.
        return "UserInfo{" +
                "id=" + id +
                ", currentVersion=" + currentVersion +
                ", imei='" + imei + '\'' +
                ", registerChannel='" + registerChannel + '\'' +
                ", registerVersion=" + registerVersion +
                ", registerTime='" + registerTime + '\'' +
                ", balance=" + balance +
                ", gold=" + gold +
                ", totalAmount=" + totalAmount +
                ", totalGold=" + totalGold +
                ", inviteValid=" + inviteValid +
                ", inviteUserId=" + inviteUserId +
                ", invitePath='" + invitePath + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", updateVersion=" + updateVersion +
                ", bindWeixin=" + bindWeixin +
                ", bindAlipay=" + bindAlipay +
                ", alipayAcount='" + alipayAcount + '\'' +
                ", alipayName='" + alipayName + '\'' +
                ", headImgurl='" + headImgurl + '\'' +
                ", openId='" + openId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", token=" + token +
                ", umengId=" + umengId +
                ", registerAward=" + registerAward +
                ", todayIncome=" + todayIncome +
                ", todayGold=" + todayGold +
                ", inviteUserParentId=" + inviteUserParentId +
                ", currentChannel=" + currentChannel +
                ", card=" + card +
                ", totalCard=" + totalCard +
                ", rightNum=" + rightNum +
                ", deductAmount=" + deductAmount +
                ", inviteUserAward=" + inviteUserAward +
                ", inviteAward=" + inviteAward +
                ", answerAward=" + answerAward +
                ", progress=" + progress +
                ", inviteUserParentAward=" + inviteUserParentAward +
                '}';
    }
}
