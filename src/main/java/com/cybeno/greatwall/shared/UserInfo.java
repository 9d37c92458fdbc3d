/*
 * The base user record with ids, token, contact and region fields; Gson reads and writes it by
 * field name through LoginedUserModel.
 */
package com.cybeno.greatwall.shared;

import java.util.List;

public class UserInfo {
    private long uid;
    private String token;
    private String userName;
    private String fcmToken;
    private long mobile;
    private int countryCode;
    private String regionCode;

    private List<String> srvs;

    /**
     * Alias that returns the same countryCode as getCountrycode.
     */
    public int getCountryInt() {
        return getCountrycode();
    }

    public int getCountrycode() {
        return this.countryCode;
    }

    public String getFcmToken() {
        return this.fcmToken;
    }

    /**
     * Returns the uid as a decimal string, so 1024 gives "1024" and an unset uid gives "0".
     */
    public String getLoginId() {
        return "" + this.uid;
    }

    public long getMobile() {
        return this.mobile;
    }

    public String getRegionCode() {
        return this.regionCode;
    }

    /**
     * Returns the stored list itself, which is null when it was never set.
     */
    public List<String> getSrvs() {
        return srvs;
    }

    public String getToken() {
        return this.token;
    }

    public long getUid() {
        return this.uid;
    }

    public String getUserName() {
        return this.userName;
    }

    public void setCountrycode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
    }

    public void setMobile(long mobile) {
        this.mobile = mobile;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setSrvs(List<String> srvs) {
        this.srvs = srvs;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
