/*
 * Mutable record of the player: identity and credentials, session token, Facebook profile fields,
 * game and payment totals, invite counters and several flags. Every string starts empty and every
 * number starts at zero except gender, which starts at -1, so getters return null only after a
 * setter has been given null. AtxiOnline keeps one instance, and paymentIAP creates or refreshes
 * it. Two accessor pairs differ only in capitalisation and share a field, and getAccountIP is
 * computed rather than stored.
 */
package com.wellario.online.lib.common;

import com.wellario.online.lib.util.Util;

public class AccountModel {
    private int accountId = 0;
    private String account = "";
    private String username = "";
    private String passwordkey = "";
    private String accessToken = "";
    private int totalBitGame = 0;
    private int totalBitPayment = 0;
    /**
     * Starts at -1 rather than 0, so a gender that was never set can be told apart from a stored
     * 0.
     */
    private int gender = -1;
    private String emailFb = "";
    private String idFb = "";
    private String tokenFb = "";
    private String nameFb = "";
    private String linkDownload = "";
    private int version = 0;
    private int loginType = 0;
    private String email = "";
    private String phone = "";
    private String birthday = "";
    private String passport = "";
    /**
     * No initializer, so it starts false, the same as the flags below that set false explicitly.
     */
    private boolean isCheckOTP;
    private boolean isFacebook = false;
    private boolean isGoogle = false;
    private int numberFriends = 0;
    /**
     * No initializer; both invite counters start at 0, as Java int fields do.
     */
    private int totalInvite;
    private int positionInvite;
    private boolean isLoad = false;

    public int getTotalInvite() {
        return totalInvite;
    }

    public void setTotalInvite(int totalInvite) {
        this.totalInvite = totalInvite;
    }

    public int getPositionInvite() {
        return positionInvite;
    }

    public void setPositionInvite(int positionInvite) {
        this.positionInvite = positionInvite;
    }

    public boolean isFacebook() {
        return isFacebook;
    }

    public void setFacebook(boolean facebook) {
        isFacebook = facebook;
    }

    public boolean isGoogle() {
        return isGoogle;
    }

    public void setGoogle(boolean google) {
        isGoogle = google;
    }

    public void setLoad(boolean load) {
        isLoad = load;
    }

    public boolean isLoad() {
        return isLoad;
    }

    public String getPassport() {
        return passport;
    }

    public void setPassport(String passport) {
        this.passport = passport;
    }

    /**
     * Reads the same field as getUserName. setUsername and setUserName also write that one field,
     * so each spelling sees the other's writes.
     */
    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    /**
     * Shares the passwordkey field with getPasswordKey and setPasswordKey below.
     */
    public String getPasswordkey() {
        return passwordkey;
    }

    public void setPasswordkey(String passwordkey) {
        this.passwordkey = passwordkey;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getVersion() {
        return version;
    }

    public void setNameFb(String nameFb) {
        this.nameFb = nameFb;
    }

    public String getNameFb() {
        return nameFb;
    }

    public String getLinkDownload() {
        return linkDownload;
    }

    public void setLinkDownload(String linkDownload) {
        this.linkDownload = linkDownload;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    /**
     * Setter
     */
    public void setAccount(String account) {
        this.account = account;
    }

    /**
     * Getter
     */
    public String getAccount() {
        return account;
    }

    /**
     * Setter
     */
    public void setUserName(String username) {
        this.username = username;
    }

    /**
     * Getter
     */
    public String getUserName() {
        return username;
    }

    /**
     * Setter
     */
    public void setPasswordKey(String passwordKey) {
        this.passwordkey = passwordKey;
    }

    /**
     * Getter
     */
    public String getPasswordKey() {
        return passwordkey;
    }

    /**
     * Setter
     */
    public void setAccountId(int id) {
        this.accountId = id;
    }

    /**
     * Getter
     */
    public int getAccountId() {
        return accountId;
    }

    /**
     * AtxiOnline.paymentIAP sets this to the player name, the same value it gives account and
     * username.
     */
    public void setAccessToken(String token) {
        this.accessToken = token;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setTotalBitPayment(int total) {
        this.totalBitPayment = total;
    }

    public int getTotalBitPayment() {
        return totalBitPayment;
    }

    public void setTotalBitGame(int total) {
        this.totalBitGame = total;
    }

    public int getTotalBitGame() {
        return totalBitGame;
    }

    /**
     * Not backed by a field: each call asks Util.getLocalIpAddress, so there is no setter and the
     * result is whatever that call returns at that moment.
     */
    public String getAccountIP() {
        return Util.getLocalIpAddress();
    }

    public void setCheckOTP(boolean checkOTP) {
        isCheckOTP = checkOTP;
    }

    public boolean isCheckOTP() {
        return isCheckOTP;
    }

    public String getEmailFb() {
        return emailFb;
    }

    public void setEmailFb(String emailFb) {
        this.emailFb = emailFb;
    }

    public String getIdFb() {
        return idFb;
    }

    public void setIdFb(String idFb) {
        this.idFb = idFb;
    }

    public String getTokenFb() {
        return tokenFb;
    }

    public void setTokenFb(String tokenFb) {
        this.tokenFb = tokenFb;
    }

    /**
     * Per-account count, kept apart from the static AtxiOnline.friendsFacebook.
     */
    public int getNumberFriends() {
        return numberFriends;
    }

    public void setNumberFriends(int numberFriends) {
        this.numberFriends = numberFriends;
    }
}
